/*
 * Runs the screen where a driver records one bank deposit that pays one or more debts passed in
 * through the launching intent. onCreate adds up the amounts and asks the presenter for financial
 * entities, and respuestaEntidadFinanciera fills the spinner and enables the register button. The
 * user enters a ticket number and a date and attaches a gallery image or a camera photo, which is
 * stamped with red text and shown in imgVaucher. Registering checks the form, shows a summary
 * dialog and then a yes/no prompt, and then calls registrar_pago. The server answers form a chain:
 * respuestaRegistrarpago saves and uploads the image, respuestaEnviarImagen registers the ticket
 * with the returned URL, and respuestaRegistrarTicket closes the screen, while one wait dialog
 * stays open across the whole chain.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.solnevel.conductor.adaptadoreslista.AdaptadorEntidadFinanciera;
import com.solnevel.conductor.adaptadoreslista.AdaptadorTablaRegistrarPago;
import com.solnevel.conductor.extras.TratarImagenesGiro;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComunicacionRegistroPago;
import com.solnevel.conductor.modelo.EntidadFinanciera;
import com.solnevel.conductor.modelo.ItemRegistrarPago;
import com.solnevel.conductor.modelo.PagosConductor;
import com.solnevel.conductor.presentador.PresentadorRegistrarPago;
import com.solnevel.conductor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrarPagoActivity extends AppCompatActivity implements OnComunicacionRegistroPago {

    private static final String TAG = RegistrarPagoActivity.class.getCanonicalName();
    /**
     * The two request codes tell onActivityResult whether a result came from the camera or from
     * the gallery picker.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;

    /**
     * Used both by the resume-time request and by the photo button; onRequestPermissionsResult
     * reacts only to this code.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    /**
     * Stays null until respuestaEntidadFinanciera gets a successful answer; the spinner listener
     * and dialogoReafirmacion read it, and the register button stays disabled until it is set.
     */
    AdaptadorEntidadFinanciera adaptadorEntidadFinanciera;
    private SharedPreferences spLogin;
    private SharedPreferences spParametrosConfiguracion;

    private PresentadorRegistrarPago registrarPago;

    @BindView(R.id.et_numero_ticket)
    EditText etNumeroTicket;
    @BindView(R.id.et_fecha_pago)
    EditText etFechaPago;
    @BindView(R.id.et_monto_pago)
    EditText etMontoPago;
    @BindView(R.id.sp_entidad_financiera)
    Spinner spnEntidadFinanciera;
    @BindView(R.id.btn_registrar)
    Button btnRegistrar;

    @BindView(R.id.btn_archivo)
    Button btnArchivo;
    @BindView(R.id.img_btn_foto)
    ImageButton imgBtnFoto;
    @BindView(R.id.img_vaucher)
    ImageView imgVaucher;
    @BindView(R.id.tr_numero_cuenta)
    TableRow trNumeroCuenta;

    /**
     * The debts being paid, read from the "datosPago" extra. Every l* list builder and the summary
     * dialog go through it in the same order, so the positions in the lists sent to the server
     * match each other.
     */
    private ArrayList<PagosConductor.LD> datosPago;
    /**
     * Both hold amounts already formatted by dosDecimales; dialogoReafirmacion and
     * respuestaEnviarImagen turn them back into doubles with Double.parseDouble.
     */
    private String montoDecuento, montoPago;
    /**
     * Becomes true only after a picked or captured image has been stamped and shown; registering
     * needs it, and the back key takes it into account.
     */
    private boolean isImagenSeleccionada;
    // Asked once on resume: closing the permission prompt resumes the screen again.
    private boolean isPermisoCamaraPedido;
    /**
     * Each mostrarEspera call replaces it with a new progress dialog; ocultarEspera dismisses
     * whichever dialog is current.
     */
    public Dialog pDialogo;
    /**
     * Kept in a field so the dialog's own Cancelar and Aceptar buttons can dismiss it.
     */
    private Dialog dialogoVerificaPago;

    @BindView(R.id.tv_numero_cuenta)
    TextView tvNumeroCuenta;
    @BindView(R.id.tv_documento)
    TextView tvDocumento;
    /**
     * A "file:" path to the file most recently made by createImageFile, also stored in the
     * "IMAGEN" preferences so the camera result can still find it when this field has been reset.
     */
    public String mCurrentPhotoPath;
    private Utilidades utilidades;

    private Window win;

    /**
     * Set from a successful registrar_pago answer and passed to registrar_tikect after the upload.
     */
    public int idEntidadRegistro = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_pago);
        ButterKnife.bind(this);
        // Must be assigned before cambiarPantallaEncendido, which adds flags to this window.
        win = getWindow();
        // Read before the extras block because ejecutarMoneda, called there, parses these
        // preferences.
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        Bundle bParametro = getIntent().getExtras();
        utilidades = new Utilidades();
        cambiarPantallaEncendido();
        // Without extras the debt list and the amount strings stay unset and the amount field
        // stays empty.
        if (bParametro != null) {
            this.datosPago = bParametro.getParcelableArrayList("datosPago");
            double montoPago = 0, totalDescuento = 0;
            for (PagosConductor.LD dp : this.datosPago)
            {
                // Amount due per debt is the debt minus its discount plus its mora taxes. For
                // example, a debt of 50 with a discount of 5 and mora taxes of 2.5 gives 47.5, and
                // two such debts give 95. The discounts are added up separately and sent as
                // montoDecuento.
                montoPago = montoPago + (dp.getDeuda() - dp.getObtenerPagoDescuento()) + dp.getMoraImpuestos();
                totalDescuento = totalDescuento + dp.getObtenerPagoDescuento();
            }
            montoDecuento = utilidades.dosDecimales(this,totalDescuento);
            // The local double montoPago hides the field here, so the field has to be reached
            // through this.
            this.montoPago = utilidades.dosDecimales(this,montoPago);
            // The field shows the two-decimal total followed by the currency suffix, which is "
            // Usd" unless a currency is set in the configuration.
            this.etMontoPago.setText(utilidades.dosDecimales(this,montoPago).concat(ejecutarMoneda()));
        }

        // Supplies idCiudad and idUsuario for every request; each falls back to 0 when the key is
        // missing.
        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        registrarPago = new PresentadorRegistrarPago(this);
        // The answer comes back through respuestaEntidadFinanciera, which calls ocultarEspera.
        // Because ocultarEspera checks the dialog only after 100 ms, the wait dialog opened next
        // still gets dismissed even if the answer arrives at once.
        registrarPago.getListarEntidades(VariablesGlobales.NUM_ID_APLICATIVO, spLogin.getInt("idCiudad", 0), spLogin.getInt("idUsuario", 0));
        mostrarEspera("Cargando entidades bancarias.");

        // Choosing an entity shows the account row and fills in that entity's account number and
        // document label.
        spnEntidadFinanciera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                Log.e(TAG, "onItemSelected: " + adaptadorEntidadFinanciera.getEntidadFinanciera(i));
                trNumeroCuenta.setVisibility(View.VISIBLE);
                tvNumeroCuenta.setText(adaptadorEntidadFinanciera.getEntidadFinanciera(i).getCuenta());
                tvDocumento.setText(adaptadorEntidadFinanciera.getEntidadFinanciera(i).getLabel());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        });
        // Keeps registration blocked until the entities have loaded and the adapter exists.
        btnRegistrar.setEnabled(false);
    }

    /**
     * Lets the screen appear over the lock screen, dismisses the keyguard and keeps the display on
     * while this window is visible.
     */
    public void cambiarPantallaEncendido(){
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @Override
    public void respuestaEntidadFinanciera(final EntidadFinanciera entidadFinanciera)
    {
        // Closes the "loading entities" dialog whatever the result is.
        ocultarEspera();
        if(entidadFinanciera != null)
        {
            // en equal to 1 is the success mark; the label of the first entity is shown right
            // away, so the list is expected to have at least one entry.
            if(entidadFinanciera.getEn() == 1)
            {
                tvDocumento.setText(entidadFinanciera.getLT().get(0).getLabel());
                adaptadorEntidadFinanciera = new AdaptadorEntidadFinanciera(this, entidadFinanciera.getLT());
                spnEntidadFinanciera.setAdapter(adaptadorEntidadFinanciera);
                btnRegistrar.setEnabled(true);
            }else{
                // On a failed answer the server message m appears in a dialog that can't be
                // dismissed by tapping outside it, and accepting it closes the screen.
                new AlertDialog.Builder(this)
                .setMessage(entidadFinanciera.getM())
                    .setTitle("Información")
                    .setCancelable(false)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    }).show();

            }
        }else{
            // A null answer only shows a toast; the screen stays open with registration still
            // disabled.
            Toast.makeText(this, "No se pueden obtener las entidades financieras, intente mas tarde", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            // The toolbar Up button closes the screen at once, without the confirmation the back
            // key may ask for.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the summary dialog: a header row, then one row per debt worked out with the same
     * formula as onCreate, then the ticket, date and amount copied from the form. Aceptar moves on
     * to dialogoReafirmacion and Cancelar only closes it. The caller stores the result in
     * dialogoVerificaPago so the buttons can dismiss it.
     */
    public AlertDialog createDialogoVerifica(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialogo_registrar_pago,null);
        ListView listaVerifica = dialoglayout.findViewById(R.id.lista_verifica_pago);
        TextView tvNumeroTicket = dialoglayout.findViewById(R.id.tv_numero_ticket);
        TextView tvFechaPago = dialoglayout.findViewById(R.id.tv_fecha_pago);
        TextView tvMontoPago = dialoglayout.findViewById(R.id.tv_monto_pago);
        Button btnCancelar = dialoglayout.findViewById(R.id.btn_cancelar);
        Button btnAceptar = dialoglayout.findViewById(R.id.btn_aceptar);

        ArrayList<ItemRegistrarPago> itemRegistrarPagos = new ArrayList<>();
        // The first item works as the table's column header row.
        itemRegistrarPagos.add(new ItemRegistrarPago("Pagaré de","Monto"));

        for (PagosConductor.LD dp : this.datosPago)
        {
            double montoPago = (dp.getDeuda() - dp.getObtenerPagoDescuento()) + dp.getMoraImpuestos();
            itemRegistrarPagos.add(new ItemRegistrarPago(dp.getDescripccion(), utilidades.dosDecimales(this, montoPago).concat(ejecutarMoneda())));
        }
        listaVerifica.setAdapter(new AdaptadorTablaRegistrarPago(this, itemRegistrarPagos));

        tvNumeroTicket.setText(etNumeroTicket.getText().toString());
        tvFechaPago.setText(etFechaPago.getText().toString());
        tvMontoPago.setText(etMontoPago.getText().toString());
        // A single listener serves both buttons and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_cancelar:
                        if (dialogoVerificaPago != null && dialogoVerificaPago.isShowing()) {
                            dialogoVerificaPago.dismiss();
                        }
                        break;
                    case R.id.btn_aceptar:
                        if (dialogoVerificaPago != null && dialogoVerificaPago.isShowing()) {
                            dialogoVerificaPago.dismiss();
                        }
                        dialogoReafirmacion();
                        break;
                }
            }
        };

        btnCancelar.setOnClickListener(listener);
        btnAceptar.setOnClickListener(listener);
        builder.setView(dialoglayout);
        return builder.create();
    }

    /**
     * Called from onResume. The flag is never reset, so after a denial the permission is asked for
     * again only when the photo button is tapped.
     */
    public void  provarPersmisosCamara(){
        if (!isPermisoCamaraPedido && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isPermisoCamaraPedido = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    utilidades.customToast(this,"Ahora puede tomar una foto.");
                } else {
                    utilidades.customToast(this,"Si no activa el permiso de la cámara no podra adjuntar un archivo de imagen.");
                }
            }
        }
    }

    /**
     * The last yes/no prompt. Yes sends the whole payment to registrar_pago and opens the wait
     * dialog that stays up until the server chain ends or fails.
     */
    public void dialogoReafirmacion(){
        new AlertDialog.Builder(this)
                .setMessage("Esta seguro de registrar su pago.")
                .setTitle("Alerta")
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Log.e(TAG, "onClick: "+lIdpago() );
                        // The entity id comes from the spinner's selected position, the tax value
                        // comes from the first debt only, and the two amounts are parsed from
                        // their strings. The six lists are comma-joined in debt order, for example
                        // ids 7 and 9 give "7,9".
                        registrarPago.registrar_pago(
                                VariablesGlobales.NUM_ID_APLICATIVO,
                                spLogin.getInt("idCiudad",0),
                                etNumeroTicket.getText().toString(),
                                spLogin.getInt("idUsuario",0),
                                adaptadorEntidadFinanciera.getEntidadFinanciera(spnEntidadFinanciera.getSelectedItemPosition()).getIdEntidad(),
                                Double.parseDouble(montoDecuento),
                                datosPago.get(0).getImpuestos(),
                                Double.parseDouble(montoPago),
                                lIdpago(),
                                lMeses(),
                                lMora(),
                                lMoraImpuesto(),
                                lDescuento(),
                                lPago()
                        );
                        mostrarEspera("Registrando su pago en el sistema.\nEspere por favor.");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void respuestaRegistrarpago(String result)
    {
        if(result != null)
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("en"))
                {
                    if(jsonObject.getInt("en") == 1)
                    {
                        idEntidadRegistro = jsonObject.getInt("idEntidadRegistro");
                        // The drawable is the bitmap set in onActivityResult; registration can't
                        // start without an image there because isImagenSeleccionada is checked
                        // first.
                        persistImage(((BitmapDrawable ) imgVaucher.getDrawable()).getBitmap());
                    }else{
                        ocultarEspera();
                        mensajeDialogo(jsonObject.getString("m"));
                    }
                }else{
                    ocultarEspera();
                    mensajeDialogo("No se pudo enviar intente nuevamente.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ocultarEspera();
                mensajeDialogo("No se pudo enviar intente nuevamente.");
            }
        }else{
            ocultarEspera();
            mensajeDialogo("No se pudo enviar intente nuevamente.");
        }
    }

    @Override
    public void respuestaEnviarImagen(String result, String urlImagen) {
        if(result != null)
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("en"))
                {
                    if(jsonObject.getInt("en") == 1)
                    {
                        registrarPago.registrar_tikect(idEntidadRegistro,etNumeroTicket.getText().toString(),urlImagen,Double.parseDouble(montoPago),spLogin.getString("placaVehiculo",""),spLogin.getString("nombres","")+" "+spLogin.getString("apellidos",""));
                    }else{
                        ocultarEspera();
                        mensajeDialogo(jsonObject.getString("m"));
                    }
                }else{
                    ocultarEspera();
                    mensajeDialogo("No se pudo enviar intente nuevamente.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ocultarEspera();
                mensajeDialogo("No se pudo enviar intente nuevamente.");
            }
        }else{
            ocultarEspera();
            mensajeDialogo("No se pudo enviar intente nuevamente.");
        }

    }

    @Override
    public void respuestaRegistrarTicket(String result) {
        ocultarEspera();
        if(result != null)
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("en"))
                {
                    if(jsonObject.getInt("en") == 1)
                    {
                        new AlertDialog.Builder(this)
                                .setMessage(jsonObject.getString("m"))
                                .setCancelable(false)
                                .setTitle("Información")
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        finish();
                                    }
                                }).show();
                    }else{
                        mensajeDialogo(jsonObject.getString("m"));
                    }
                }else{
                    mensajeDialogo("No se pudo enviar intente nuevamente.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mensajeDialogo("No se pudo enviar intente nuevamente.");
            }
        }else{
            mensajeDialogo("No se pudo enviar intente nuevamente.");
        }

    }

    /**
     * Uses the support AlertDialog; it only informs and never closes the screen.
     */
    public void mensajeDialogo(String message){
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle("Información")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }


    /**
     * Joins the debt ids with commas and then drops the last comma: ids 7 and 9 build "7,9," and
     * return "7,9". The other comma-list builders below work the same way. All of them need at
     * least one debt, because with an empty list substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    private String lIdpago() {
        String lista = "";
        for (PagosConductor.LD dp : this.datosPago) {
            lista = lista.concat(String.valueOf(dp.getIdDeuda()).concat(","));
        }
        return lista.substring(0, lista.length() - 1);
    }

    /**
     * Builds an underscore-joined name with a "P_" prefix: ids 7 and 9 give "P_7_9". It is used as
     * the prefix of the temp file and as the upload name; a single id such as 7 gives "P_7", which
     * meets createTempFile's minimum prefix length of three characters.
     */
    private String lIdpagoImagen() {
        String lista = "P_";
        for (PagosConductor.LD dp : this.datosPago) {
            lista = lista.concat(String.valueOf(dp.getIdDeuda()).concat("_"));
        }
        return lista.substring(0, lista.length() - 1);
    }

    /**
     * Months per debt, taken as their raw string values without formatting.
     */
    private String lMeses() {
        String lista = "";
        for (PagosConductor.LD dp : this.datosPago) {
            lista = lista.concat(String.valueOf(dp.getMeses()).concat(","));
        }
        return lista.substring(0, lista.length() - 1);
    }

    /**
     * Mora per debt, each formatted to two decimals.
     */
    private String lMora() {
        String lista = "";
        for (PagosConductor.LD dp : this.datosPago) {
            lista = lista.concat(utilidades.dosDecimales(this,dp.getMora()).concat(","));
        }
        return lista.substring(0, lista.length() - 1);
    }

    /**
     * Mora taxes per debt, the same values that are added into each amount due.
     */
    private String lMoraImpuesto()
    {
        String lista = "";
        for (PagosConductor.LD dp : this.datosPago) {
            lista = lista.concat(utilidades.dosDecimales(this,dp.getMoraImpuestos()).concat(","));
        }
        return lista.substring(0, lista.length() - 1);
    }

    /**
     * Discount per debt; these add up to montoDecuento.
     */
    private String lDescuento() {
        String lista = "";
        for (PagosConductor.LD dp : this.datosPago) {
            lista = lista.concat(utilidades.dosDecimales(this,dp.getObtenerPagoDescuento()).concat(","));
        }
        return lista.substring(0, lista.length() - 1);
    }

    /**
     * Amount due per debt, using the same formula as onCreate and the summary dialog, so each
     * entry matches one summary row and together they add up to the total sent as montoPago.
     */
    private String lPago() {
        String lista = "";
        for (PagosConductor.LD dp : this.datosPago) {
            double montoPago = (dp.getDeuda() - dp.getObtenerPagoDescuento()) + dp.getMoraImpuestos();
            lista = lista.concat(utilidades.dosDecimales(this,montoPago).concat(","));
        }
        return lista.substring(0, lista.length() - 1);
    }

    @OnClick({R.id.btn_registrar, R.id.btn_archivo, R.id.img_btn_foto, R.id.et_fecha_pago})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_archivo:
                if(etNumeroTicket.getText().toString().isEmpty())
                {
                    Toast.makeText(this, "Ingrese el número de documento para adjuntar un archivo.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Clears the previous image first, so a cancelled pick leaves no image and blocks
                // registering until a new one is chosen.
                isImagenSeleccionada = false;
                imgVaucher.setImageBitmap(null);
                mCurrentPhotoPath = null;
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RegistrarPagoActivity.SELECT_PICTURE);
                break;
            case R.id.img_btn_foto:

                // The photo button asks for the permission directly and ignores
                // isPermisoCamaraPedido; after a grant the user taps again to take the picture.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            MY_CAMERA_REQUEST_CODE);
                }else{
                    if(etNumeroTicket.getText().toString().isEmpty())
                    {
                        Toast.makeText(this, "Ingrese el número de documento para tomar la foto.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    isImagenSeleccionada = false;
                    imgVaucher.setImageBitmap(null);
                    lanzarCamara(RegistrarPagoActivity.TAKE_PICTURE);
                }

                break;

            case R.id.et_fecha_pago:
                definirTiempo();
                break;

            case R.id.btn_registrar:
               // Builds every list only to write it to the log.
               Log.e(TAG, "LISTAS A ENVIAR : "+ lIdpago() + "***" + lMeses() + "***" + lMora() + "***" + lMoraImpuesto()+ "***" + lDescuento() + "***" + lPago());
                if(etNumeroTicket.getText().toString().isEmpty())
                {
                    mensajeDialogo("Por favor primero ingrese el numero de ticket del deposito.");
                    etNumeroTicket.requestFocus();
                    return;
                }
                if(etFechaPago.getText().toString().isEmpty())
                {
                    mensajeDialogo("Por favor primero elija la fecha en que realizo el deposito.");
                    etFechaPago.requestFocus();
                    return;
                }
                // When compararFechas returns true, the date is rejected: the field is cleared and
                // the picker opens again.
                if(utilidades.compararFechas(etFechaPago.getText().toString(), "yyyy/MM/dd"))
                {
                    Toast.makeText(this, "Defina una fecha anterior o igual a la actual.", Toast.LENGTH_LONG).show();
                    etFechaPago.setText("");
                    definirTiempo();
                    etFechaPago.requestFocus();
                    return;
                }
                // The image is the last check; after it come the summary dialog and then the
                // yes/no prompt.
                if(isImagenSeleccionada)
                {
                    dialogoVerificaPago = createDialogoVerifica();
                    dialogoVerificaPago.show();
                    Log.e(TAG, "onViewClicked: " + montoDecuento);
                }else{
                    mensajeDialogo("Por favor primero elija la imagen o foto del recibo de pago.");
                }
                break;
        }
    }

    /**
     * The picker starts at the current moment in 24-hour mode; a chosen date is written with
     * getTimeFormat, and cancelling leaves the field as it was and shows a toast.
     */
    public void definirTiempo(){
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        etFechaPago.setText(new Utilidades().getTimeFormat(date));
                    }
                    @Override
                    public void onDateTimeCancel() {
                        Toast.makeText(RegistrarPagoActivity.this, "Usted no a escojido aun una fecha y hora de compromiso.", Toast.LENGTH_LONG).show();
                    }
                }).setInitialDate(new Date())
                .setIs24HourTime(true)
                .build()
                .show();
    }

    /**
     * Opens the default camera and scans its supported picture sizes. It starts with the first one
     * and switches only to a size smaller in both width and height. For example, 4000x3000,
     * 1920x1080 and 640x480 end at 640x480, while 1280x720 after 1024x768 keeps 1024x768. The
     * camera is released before returning so the capture app can open it.
     */
    public Camera.Size obtenerResolucion() {
        Camera camera = Camera.open();
        Camera.Size resolucion = null;
        boolean isPrimero = true;
        for (Camera.Size tamanio : camera.getParameters().getSupportedPictureSizes()) {
            if (isPrimero){
                resolucion = tamanio;
                isPrimero = false;
            }else{
                if (resolucion.width > tamanio.width && resolucion.height > tamanio.height){
                    resolucion = tamanio;
                }
            }
        }
        camera.stopPreview();
        camera.release();
        Log.e(TAG, "obtenerResolucion: "+resolucion.width+" "+resolucion.height);
        return resolucion;
    }

    public void lanzarCamara(int reqiestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle the capture intent.
        if (cameraIntent.resolveActivity(getPackageManager()) != null)
        {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.i(TAG, "IOException");
            }
            // If createImageFile failed, the error is only logged and the camera is not launched.
            if (photoFile != null) {
                Camera.Size resolucion = obtenerResolucion();
                // The size limit is width times height of the chosen size, such as 640*480 =
                // 307200. The capture is written to the temp file whose path createImageFile has
                // already recorded.
                cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, resolucion.width * resolucion.height);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(cameraIntent, reqiestCode);
            }
        }
    }

    /**
     * Keeps the photo path under "ruta" in the "IMAGEN" preferences, which the camera result reads
     * back when mCurrentPhotoPath is null.
     */
    public void guardarDatoImagen(String value)
    {
        SharedPreferences.Editor editor = getSharedPreferences("IMAGEN", MODE_PRIVATE).edit();
        editor.putString("ruta", value);
        editor.apply();
    }

    public String obtenerDatoImagen()
    {
        SharedPreferences prefs = getSharedPreferences("IMAGEN", MODE_PRIVATE);
        return prefs.getString("ruta", null);
    }

    /**
     * Makes a new file in the public Pictures folder, named with lIdpagoImagen as the prefix and
     * ".jpg" as the suffix; createTempFile adds digits, so every call gets a new file. It is
     * called for a camera capture and again by persistImage for the upload copy, and each call
     * replaces the stored path.
     */
    private File createImageFile() throws IOException
    {
        String nombreIdpago = lIdpagoImagen();
        Log.e(TAG, "createImageFile: " + nombreIdpago);
        File image = File.createTempFile(nombreIdpago, ".jpg",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        guardarDatoImagen(mCurrentPhotoPath);
        return image;
    }
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent Data) {
        if (requestCode == RegistrarPagoActivity.SELECT_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Uri imagens = Data.getData();
                                if (imagens != null)
                                {
                                    String textoMarcaAgua = textoMarcaAgua();
                                    try
                                    {
                                        Bitmap bitmap = new TratarImagenesGiro().handleSamplingAndRotationBitmap(RegistrarPagoActivity.this, imagens);
                                        Bitmap  bitmapMarcaAgua = marcaDeAguaText(textoMarcaAgua, bitmap);
                                        imgVaucher.setImageBitmap(bitmapMarcaAgua);
                                        isImagenSeleccionada = true;
                                    } catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                } else
                                {
                                    Toast.makeText(RegistrarPagoActivity.this, "No se selecciono ningun archivo de imagen", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            }
            // Only a cancel shows a toast; other result codes are ignored.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "No se selecciono ningun archivo de imagen", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == RegistrarPagoActivity.TAKE_PICTURE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Falls back to the stored path when the field is null, so the
                                // capture can still be found.
                                if (mCurrentPhotoPath == null){
                                    mCurrentPhotoPath = obtenerDatoImagen();
                                }
                                if (mCurrentPhotoPath != null) {
                                    // Parsing the "file:" string gives a file URI that points at
                                    // the file the camera wrote to.
                                    Uri imagens = Uri.parse(mCurrentPhotoPath);
                                    String textoMarcaAgua = textoMarcaAgua();
                                    try
                                    {
                                        Bitmap bitmap = new TratarImagenesGiro().handleSamplingAndRotationBitmap(RegistrarPagoActivity.this, imagens);
                                        Bitmap  bitmapMarcaAgua = marcaDeAguaText(textoMarcaAgua, bitmap);
                                        imgVaucher.setImageBitmap(bitmapMarcaAgua);
                                        isImagenSeleccionada = true;
                                    } catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                } else
                                {
                                    Toast.makeText(RegistrarPagoActivity.this, "No se a tomado ninguna imagen", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "No se a tomado ninguna imagen", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the stamp text as cedula:plate:, a newline, nombres apellidos:, another newline, then
     * the ticket number; a missing preference turns into a single space.
     */
    private String textoMarcaAgua()
    {
        String nombresConductor = spLogin.getString("cedula", " ").concat(":");
        return nombresConductor.concat(spLogin.getString("placaVehiculo", " ").concat(":\n").concat(spLogin.getString("nombres", " ")).concat(" ").concat(spLogin.getString("apellidos", " ").concat(":\n").concat(etNumeroTicket.getText().toString())));
    }

    private Bitmap marcaDeAguaText(String gText, Bitmap bmp)
    {
        // Draws on a mutable ARGB_8888 copy, so the bitmap passed in is left unchanged.
        Bitmap alteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(alteredBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint mTxtPaint = new Paint();
        mTxtPaint.setColor(Color.BLACK);
        mTxtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(56);

        Rect textRect = new Rect();
        textPaint.getTextBounds(gText, 0, gText.length(), textRect);
        // Draws the text in red at 56 px, with its baseline at x 20 and y 60 from the top left
        // corner.
        canvas.drawText(gText, 20, 60, textPaint);
        return alteredBitmap;
    }

    /**
     * Saves the stamped bitmap as a JPEG at quality 60 into a new temp file and uploads it under
     * the lIdpagoImagen name; the result comes back through respuestaEnviarImagen. If the file
     * can't be created, the chain stops with a retry message.
     */
    private void persistImage(Bitmap bitmap)
    {
        File filesDir = null;
        try {
            filesDir = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            ocultarEspera();
            mensajeDialogo("No se pudo enviar intente nuevamente.");
            return;
        }
        try (OutputStream os = new FileOutputStream(filesDir)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            os.flush();
        } catch (Exception e) {
            // A write failure is only logged; the upload call below still runs.
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        // A second presenter is built for the upload endpoint, and its callbacks still reach this
        // activity.
        PresentadorRegistrarPago presentadorRegistrarPago = new PresentadorRegistrarPago("http://archivo.servicio.example/archivos/tikects/subir-tikect", this);
        presentadorRegistrarPago.uploadImagen(filesDir.getAbsolutePath(), lIdpagoImagen());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(!etNumeroTicket.getText().toString().isEmpty())
                {
                    confirmacionSalir();
                   return true;
                }else if(!etFechaPago.getText().toString().isEmpty()){
                    confirmacionSalir();
                    return  true;
                }else if(!etMontoPago.getText().toString().isEmpty()){
                    confirmacionSalir();
                    return  true;
                }else if(isImagenSeleccionada){
                    confirmacionSalir();
                    return  true;
                }else{
                    finish();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving; Si closes the screen and drops whatever was typed, No keeps the form.
     */
    public void confirmacionSalir(){
        new AlertDialog.Builder(this)
                .setMessage("La información que ingreso se perderá y tendrá que volver a realizar el proceso de ingreso de los datos, desea salir ahora.")
                .setTitle("Alerta")
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Each call makes a new dialog that can't be cancelled and shows the message as its title; the
     * field always points to the latest one.
     */
    public void mostrarEspera(String mensaje)
    {
        pDialogo = new ProgressDialog(this);
        pDialogo.setCancelable(false);
        pDialogo.setTitle(mensaje);
        pDialogo.show();
    }

    /**
     * Posts to the UI thread and waits 100 ms before dismissing, skipping the dismiss when the
     * dialog is already hidden or the activity is finishing.
     */
    public void ocultarEspera()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if (pDialogo != null && pDialogo.isShowing() && !isFinishing()) {
                            pDialogo.dismiss();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * The currency suffix defaults to " Usd". The method scans the configuration JSON array for an
     * object with id 12 whose h equals 1 and uses a space plus its nb value. A later match
     * overrides an earlier one, and a parse error keeps whatever value was set before it.
     */
    public String ejecutarMoneda(){
        String moneda = " Usd";
        final String valorConfiguracion = spParametrosConfiguracion.getString("datos_configuracion", "");
        if (valorConfiguracion.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(valorConfiguracion);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("id")) {
                        int id = jsonObject.getInt("id");
                        if (id == 12) {
                            if (jsonObject.getInt("h") == 1) {
                                moneda = " ".concat(jsonObject.getString("nb"));
                            }
                        }
                    }
                }
            } catch (JSONException e)
            {
                Log.e(TAG, "presentarValorCobro: ", e);
            }
        }
        return moneda;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the debt list is stored by this code, under "lista", and onRestoreInstanceState
        // reads it back.
        outState.putParcelableArrayList("lista", datosPago);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        datosPago = savedInstanceState.getParcelableArrayList("lista");
    }

    @Override
    protected void onResume() {
        // On every resume it hides the floating view and checks the camera permission.
        super.onResume();
        new Utilidades().hideFloatingView(this);
        provarPersmisosCamara();
    }

    /**
     * Does nothing; registering is handled by the switch in onViewClicked(View).
     */
    @OnClick(R.id.btn_registrar)
    public void onViewClicked() {}
}
