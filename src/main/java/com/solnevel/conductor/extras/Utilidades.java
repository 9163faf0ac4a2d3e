/*
 * Gathers the helpers the driver app shares: toasts, device, battery and network queries, clock
 * and GPS-time formatting, great-circle distance, icons and backgrounds for request cards, a
 * taximeter frame parser, advertising-file download, and JSON persistence of
 * ConfiguracionesAdicionales in three SharedPreferences files. Most members are instance methods
 * that take what they need as arguments, so a Utilidades object holds no mutable state and its
 * methods can be called in any order. A few methods build on others: getImei falls back to
 * idDispositivoUni, statusGPS and getTimeDeLocation rely on comprobarGPS, dosDecimales on
 * formatDecimales, tiempoDistancia on round, SHA256 on bytesToHex, and writeResponseBodyToDisk on
 * createImageFile.
 */
package com.solnevel.conductor.extras;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solnevel.conductor.R;
import com.solnevel.conductor.boletines.BadgeDrawable;
import com.solnevel.conductor.modelo.ConfiguracionesAdicionales;
import com.solnevel.conductor.modelo.RespuestaConfiguracion;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.service.FloatingViewService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import okhttp3.ResponseBody;

/**
 * Contiene clases y utilidades genericas de en toda la aplicacion
 *
 */
public class Utilidades {
    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = Utilidades.class.getCanonicalName();
    /**
     * Name of the SharedPreferences file that holds the ConfiguracionesAdicionales written by
     * guardarConfiguracionesAdicionales; public so other classes can open the same file.
     */
    public static final String preferenceConfiguraciones = "configuracionesAdicionales";
    /**
     * Name of a separate SharedPreferences file used by guardarEstadoGps and obtenerEstadoGps,
     * which keeps that copy of ConfiguracionesAdicionales apart from the main one.
     */
    public static final String preferenceEstadoGps = "estadoZoomGps";
    /**
     * Name of a third SharedPreferences file used by the zoom save, load and clear methods.
     */
    public static final String preferenceZoomMapa = "zooMapa";
    /**
     * Key under which each of the three preference files stores its JSON; the same key is reused
     * in all three files because they are different files.
     */
    private final String preferenceConfig = "config";
    /**
     * Return codes of getConnectivityStatus; they are plain static ints rather than final, so code
     * elsewhere could reassign them.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    /**
     * Muestra un toast corto
     *
     * @param activity actividad desde donde se llama
     * @param texto    mensaje tipo toast
     */
    public void mostrarMensajeCorto(Activity activity, String texto) {
        // Uses the activity's base context instead of the activity itself.
        Toast toast1 = Toast.makeText(activity.getBaseContext(), texto, Toast.LENGTH_SHORT);
        toast1.show();
    }

    /**
     * Shows a message for the long duration, centered vertically, inside the custom_toast layout;
     * any RuntimeException from inflating or showing it is logged and the toast is dropped instead
     * of crashing the caller.
     */
    public void customToast(Activity activity, String mensaje) {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Passing the activity's toast_layout_root as the parent lets the inflater use it for
            // layout parameters and attach the inflated view to it; when that id is not in the
            // current screen the parent is null and the view is inflated alone.
            View layout = inflater.inflate(R.layout.custom_toast,
                    activity.findViewById(R.id.toast_layout_root));
            TextView texto = layout.findViewById(R.id.text_toast);
            texto.setText(mensaje);
            Toast toast = new Toast(activity.getBaseContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(layout);
            toast.show();
        } catch (RuntimeException e) {
            Log.e(TAG, "customToast: ", e);
        }
    }

    /**
     * Builds a toast from the cutom_toast_error layout, with caller-supplied resource ids for the
     * background and the icon, shown near the top of the screen for a short time. Unlike the other
     * custom toasts it does not catch RuntimeException, so a missing view id or a bad resource id
     * reaches the caller.
     */
    public void customToastSolicitud(Activity activity, String mensaje, int icono, int fondo) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.cutom_toast_error,
                activity.findViewById(R.id.toast_layout_root));
        LinearLayout linearLayout = layout.findViewById(R.id.toast_layout_root);
        linearLayout.setBackgroundResource(fondo);
        ImageView imageView = layout.findViewById(R.id.imv_icon);
        imageView.setImageResource(icono);
        TextView text = layout.findViewById(R.id.text);
        text.setText(mensaje);
        final Toast toast = new Toast(activity);
        // Top gravity with a vertical offset of 100 pixels keeps the toast below the status area.
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as customToast but with the short duration.
     */
    public void customToastCorto(Activity activity, String mensaje) {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    activity.findViewById(R.id.toast_layout_root));
            TextView texto = layout.findViewById(R.id.text_toast);
            texto.setText(mensaje);
            Toast toast = new Toast(activity.getBaseContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(layout);
            toast.show();
        } catch (RuntimeException e) {
            Log.e(TAG, "customToastCorto: ", e);
        }
    }

    /**
     * Obtener la versión de la aplicacion
     */
    public String obtenerVersion(Context context) {
        try {
            // Reads this app's own package information; flags 0 asks for no extra data beyond the
            // basic fields.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for "version unknown"; callers that show it get a blank field
            // instead of an exception.
            return "";
        }
    }

    /**
     * Returns the integer version code, or 0 when the package lookup fails.
     */
    public int obtenerVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Moves p1 on a flat plane: d is added straight to the latitude and longitude values, and
     * heading goes to Math.cos and Math.sin, so it is read as radians. For example, heading 0 and
     * d 0.01 raise the latitude by 0.01 and leave the longitude unchanged.
     */
    public LatLng calcularP2(double heading, double d, LatLng p1) {
        Log.e(TAG, "calcularP2: Angulo:" + heading + "distancia:" + d);
        double xDest = p1.getLatitude() + d * Math.cos(heading);
        double yDest = p1.getLongitude() + d * Math.sin(heading);
        return new LatLng(xDest, yDest);

    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371. Example: two
     * points on the same meridian one degree of latitude apart give dLat of about 0.017453 rad, a
     * of about 7.615e-5, c of about 0.017453, so the result is about 111.19 km. Only valueResult
     * is returned.
     */
    public double calculationByDistance(LatLng StartP, LatLng EndP) {
        double Radius = 6371;// radius of earth in Km
        double lat1 = StartP.getLatitude();
        double lat2 = EndP.getLatitude();
        double lon1 = StartP.getLongitude();
        double lon2 = EndP.getLongitude();
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // c is the central angle in radians; asin of the square root is equivalent to the atan2
        // form of the haversine formula for a between 0 and 1.
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        return valueResult;
    }

    /**
     * Dismisses the dialog only when it is not null and is showing, so it can be called safely
     * with a null reference or an already closed dialog.
     */
    public void neutralizarDialogos(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Compruebo la longitud de la clave
     *
     * @param cadena cadena que tiene la clave a ingresada.
     * @return boolean
     */
    public boolean comprobarTamanioClave(String cadena) {
        // A key is accepted when it has at least 6 characters; "12345" fails and "123456" passes.
        // A null argument throws NullPointerException.
        return cadena.length() >= 6;
    }

    /**
     * Obtiene el IMEI o identificador del dispositivo
     *
     * @param context recibe el contexto de la aplicación
     * @return IMEI o ANDROID_ID del dispositivo
     */
    @SuppressLint("HardwareIds")
    public String getImei(Context context) {
        // The IMEI path needs READ_PHONE_STATE; without it the method returns ANDROID_ID from
        // idDispositivoUni instead, so callers always get some identifier string.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return idDispositivoUni(context);
        }
        // getDeviceId is called twice: once to test for null and once for the return value.
        if (telephonyManager.getDeviceId() != null) {
            return telephonyManager.getDeviceId();
        } else {
            return idDispositivoUni(context);
        }
    }

    /**
     * Verifica si la hora actual se encuentra dentro del horario
     *
     * @param horaFin recibe la hora Final
     */
    public boolean compararHorasFin(String horaFin, String horaInicio) {
        // The default window 06:00 to 19:00 applies only when both arguments are null. Each
        // argument must otherwise be "H:MM" or "HH:MM", because split(":") indexes [0] and [1] and
        // parseInt throws on anything else.
        if (horaInicio == null && horaFin == null) {
            horaInicio = "06:00";
            horaFin = "19:00";
        }
        int horaInicial = Integer.parseInt(horaInicio.split(":")[0]);
        int minutoInicial = Integer.parseInt(horaInicio.split(":")[1]);

        int horaFinal = Integer.parseInt(horaFin.split(":")[0]);
        int minutoFinal = Integer.parseInt(horaFin.split(":")[1]);

        // HOUR_OF_DAY is already on a 24-hour clock and is 12 or more in PM, so validar returns it
        // unchanged and hora is the current 24-hour hour.
        Calendar calendar = new GregorianCalendar();
        int amPm = calendar.get(Calendar.AM_PM); // A.M. o P.M.
        String tipo = "PM";
        if (amPm == Calendar.PM) {
            tipo = "PM";
        } else {
            tipo = "AM";
        }
        int hora = validar(tipo, calendar.get(Calendar.HOUR_OF_DAY));
        int minuto = calendar.get(Calendar.MINUTE);
        // Order matters: the start hour is decided by minutes first, then the end hour, and only
        // then the general range. With 06:00 and 19:00: at 06:15 the first test gives true; at
        // 19:30 the second gives false; at 19:00 exactly also false; at 12:00 the range check 6 <=
        // 12 <= 19 gives true.
        if (hora == horaInicial && minuto >= minutoInicial) {
            return true;
        } else if ((hora == horaInicial && minuto < minutoInicial) || (hora == horaFinal && minuto >= minutoFinal)) {
            return false;
        } else {
            return hora >= horaInicial && hora <= horaFinal;
        }
    }

    /**
     * Turns an hour into 24-hour form when tipo is "PM" in any case: "PM" with 3 gives 15, "PM"
     * with 15 stays 15, and any other tipo returns the hour unchanged.
     */
    public int validar(String tipo, int hora) {
        if (tipo.toUpperCase().equalsIgnoreCase("PM")) {
            if (hora < 12) {
                return hora + 12;
            } else {
                return hora;
            }
        } else {
            return hora;
        }
    }

    /**
     * Reondear un numero a los decimales enviados
     *
     * @param value     numero a redondear
     * @param precision numero de decimales
     * @return double
     */
    public double round(double value, int precision) {
        // Rounds to precision decimals by scaling, rounding half up with Math.round, and scaling
        // back. Example: 3.14159 with precision 2 gives factor 100, 314.159, rounded 314, result
        // 3.14. Because a double scaled by a power of ten is not exact, values that look like a
        // half can round down. Negative precision is rejected.
        if (precision < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, precision);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Cierra el dialogo si se esta mostrando
     */
    public void neutralizarDialogo(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Verifica si el GPS se encuentra activo
     *
     * @return boolean
     */
    public boolean comprobarGPS(Context context) {
        // Asks LocationManager whether the GPS provider is on. Any exception, including a missing
        // service, is logged and reported as enabled, so callers such as statusGPS and
        // getTimeDeLocation treat an unknown state as GPS on.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            Log.e(TAG, "comprobarGPS: " + e);
            return true;
        }
    }

    public boolean estaConectado(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts the network as usable when it is connected or merely available; a null active
        // network (airplane mode, no links) gives false.
        return activeNetwork != null && (activeNetwork.isConnected() || activeNetwork.isAvailable());
    }

    /**
     * Returns true when no dialog is visible, that is when the reference is null or the dialog is
     * not showing, so a caller can create and show a new dialog.
     */
    public boolean isVerificarDialogo(Dialog dialog) {
        if (dialog != null) {
            return !dialog.isShowing();
        } else {
            return true;
        }
    }

    public String obtenerVersionSo() {
        return Build.VERSION.RELEASE;
    }

    public String obtenerModelo() {
        return Build.MODEL;
    }

    /**
     * Builds a display name for the device. When the model string already starts with the
     * manufacturer, only the capitalized model is returned, so the brand is not repeated;
     * otherwise the capitalized manufacturer is prefixed. Example: manufacturer "abc" and model
     * "x1" give "Abc x1"; model "abc x1" gives "Abc X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character as it is; a non-letter after a space keeps the flag set until the next letter, so
     * " 2nd" stays " 2nd" and "a b" becomes "A B". Null or empty input is returned as is.
     */
    private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    public String modeloDispositivo() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public String idDispositivoUni(Context context) {
        // ANDROID_ID from the secure settings; this is the fallback identifier used by getImei.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens the app's store page through the market: scheme first; when no activity can handle it,
     * retries with the https store page URL. A Context that is not an Activity may need
     * FLAG_ACTIVITY_NEW_TASK to start either intent.
     */
    public void calificarApp(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Permite retornar una coordenada inicial para cada empresa
     *
     * @param empresa ID de la empresa del cual se desea obtener las coordenadas.
     * @return LatLngCiudad de la empresa seleccionada por parametro
     */
    public LatLngCiudad getDefinirLocalizacionInicial(int empresa) {
        // Starting map coordinates per company id. Only the listed ids have their own point; every
        // other id, including 0 and negative values, falls to the default case.
        LatLngCiudad pos = new LatLngCiudad();
        switch (empresa) {
            case 1:
                pos.setLatitud(-4.00863220);
                pos.setLongitud(-79.2068151);
                break;
            case 2:
                pos.setLatitud(-0.151061840);
                pos.setLongitud(-78.46744537);
                break;
            case 3:
                pos.setLatitud(-4.06418966);
                pos.setLongitud(-78.95123005);
                break;
            case 4:
                pos.setLatitud(6.281173480);
                pos.setLongitud(-75.59005737);
                break;
            case 7:
                pos.setLatitud(-3.826402860);
                pos.setLongitud(-78.76150131);
                break;
            case 9:
                pos.setLatitud(0.357053350);
                pos.setLongitud(-78.10146332);
                break;
            case 10:
                pos.setLatitud(-1.019614760);
                pos.setLongitud(-79.46411133);
                break;
            case 12:
                pos.setLatitud(-1.248051160);
                pos.setLongitud(-78.62588882);
                break;
            case 13:
                pos.setLatitud(-0.250968130);
                pos.setLongitud(-79.17537689);
                break;
            case 15:
                pos.setLatitud(-3.258092250);
                pos.setLongitud(-79.95471954);
                break;
            case 16:
                pos.setLatitud(0.967094270);
                pos.setLongitud(-79.65568542);
                break;
            case 18:
                pos.setLatitud(-3.451308700);
                pos.setLongitud(-79.96210098);
                break;
            case 20:
                pos.setLatitud(-1.779499000);
                pos.setLongitud(-79.57946777);
                break;
            case 21:
                pos.setLatitud(3.441627370);
                pos.setLongitud(-76.53213501);
                break;
            case 22:
                pos.setLatitud(0.820770800);
                pos.setLongitud(-77.71290779);
                break;
            case 23:
                pos.setLatitud(-2.903953060);
                pos.setLongitud(-79.00611877);
                break;
            case 25:
                pos.setLatitud(-0.951646920);
                pos.setLongitud(-80.71938515);
                break;
            default:
                pos.setLatitud(-1.362265);
                pos.setLongitud(-77.418327);
                break;
        }
        return pos;
    }

    /**
     * Permite obtener el año actual del dispositivo
     *
     * @return int
     */
    public int getAnio() {
        // Date.getYear counts years from 1900, so 1900 is added to get the calendar year.
        Date date = new Date();
        return date.getYear() + 1900;
    }

    /**
     * Permite obtener el mes actual
     *
     * @return mes actual, de 0 a 11
     */
    public int getMes() {
        Date date = new Date();
        // Month from Date.getMonth, zero-based: January is 0 and December is 11, the range
        // getMesString accepts.
        return date.getMonth();
    }

    /**
     * Returns the full month name in the default locale for a zero-based index; indexes outside 0
     * to 11 return the literal "wrong" instead of throwing.
     */
    public String getMesString(int mes) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (mes >= 0 && mes <= 11) {
            return months[mes];
        } else {
            return "wrong";
        }

    }

    /**
     * Same scale, round and unscale logic as round, used by dosDecimales.
     */
    public double formatDecimales(double valor, int numeroDecimales) {
        if (numeroDecimales < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, numeroDecimales);
        valor = valor * factor;
        long tmp = Math.round(valor);
        return (double) tmp / factor;
    }

    /**
     * Fomatear los valores a dos decimales
     *
     * @param context contexto
     * @param valor   numero a formatear.
     * @return String
     */
    public String dosDecimales(Context context, double valor) {
        // The number of decimals comes from RespuestaConfiguracion for this context, so output can
        // have more than two decimals even though the method pads to two.
        double v = formatDecimales(valor, RespuestaConfiguracion.numeroDecimales(context));
        String val = v + "";
        // Double's string form is split at the dot; a single digit after the dot is padded with a
        // zero. Example with two decimals: 3.5 gives "3.5", split ["3","5"], result "3.50"; 3.456
        // rounds to 3.46 and stays "3.46". Without exactly one dot the fallback is "00.00".
        String[] splitDecimal = val.split("\\.");
        String res = "00.00";
        if (splitDecimal.length == 2) {
            res = splitDecimal[0] + "." + splitDecimal[1] + (splitDecimal[1].length() == 1 ? "0" : "");
        }
        return res;
    }

    /**
     * Returns this app's total network traffic since boot in MiB, received plus sent bytes divided
     * by 1048576. Example: 2097152 bytes in and 1048576 out give 3.0. Returns -1.0 when the app's
     * own package cannot be found.
     */
    public double getPakagesUsoDatos(Context context) {
        double mb = 1048576;
        int uid = -1;
        try {
            uid = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).uid;
            // TrafficStats returns UNSUPPORTED, which is -1, when per-uid counters are not
            // available on the device, so the result can then be slightly negative.
            double recibidos = TrafficStats.getUidRxBytes(uid) / mb;
            double enviados = TrafficStats.getUidTxBytes(uid) / mb;
            return recibidos + enviados;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1.0;
        }
    }

    public int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only Wi-Fi and mobile types are mapped; any other active type, such as Ethernet or VPN,
        // and no network at all both give TYPE_NOT_CONNECTED.
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

    public int getTipoRed(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Returns the TelephonyManager NETWORK_TYPE_* code of the current radio data network, for
        // example LTE.
        return telephonyManager.getNetworkType();
    }

    public String getNameOperator(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String name = telephonyManager.getNetworkOperatorName();
        // An empty operator name, as on a device without a SIM, is replaced with "SN".
        if (!name.equalsIgnoreCase("")) {
            return name;
        } else {
            return "SN";
        }
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast without registering a real receiver. The
     * percentage is level divided by scale, times 100: level 45 and scale 100 give 45. If either
     * extra is missing the fallback of 50 is returned.
     */
    public int getBatteryLevel(Context context) {
        int resBateria = 50;
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level != -1 && scale != -1) {
            resBateria = (int) ((level / (float) scale) * 100.0f);
        }
        return resBateria;
    }

    /**
     * Maps comprobarGPS to an int: 1 when GPS is reported on, otherwise 0.
     */
    public int statusGPS(Context context) {
        int status = 0;
        if (comprobarGPS(context)) status++;
        return status;
    }

    /**
     * Extra la trama de taxistmetro deacuerdo al separador ;
     *
     * @param tramaTaximetro trama a separar
     * @return ArrayList<String>
     */
    public ArrayList<String> extraerTramaTaximetro(String tramaTaximetro) {
        // A ';' is appended so the last field is also flushed into the list. Example: "#12$34;56"
        // becomes "#12$34;56;", '#' is skipped, and the fields are ["12","34","56"]. Consecutive
        // separators give empty fields, and an empty input gives [""].
        String datosDeTaximetro = tramaTaximetro + ';';
        String campo = "";
        ArrayList<String> campos = new ArrayList<String>();
        for (int x = 0; x < datosDeTaximetro.length(); x++) {
            char caracter = datosDeTaximetro.charAt(x);
            switch (caracter) {
                case '#':
                    // '#' se ignora
                    break;
                case '$':
                    campos.add(campo);
                    campo = "";
                    break;
                case ';':
                    campos.add(campo);
                    campo = "";
                    break;
                default:
                    campo += caracter;
                    break;
            }
        }
        return campos;
    }

    /**
     * Abre la configuracion de optimizacion de bateria para la aplicacion.
     *
     * @param context contexto de la aplicacion
     */
    @SuppressLint("BatteryLife")
    public void abrirIntentBatery(Context context) {
        // On API 23 and up, asks to ignore battery optimizations for this package, or opens the
        // general optimization list when it is already ignored. If no activity handles that
        // intent, falls back to battery saver settings. On API 22 only battery saver settings are
        // opened, and below API 22 nothing is shown.
        Intent intent = new Intent();
        Log.e(TAG, "abrirIntentBatery: 1");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Log.e(TAG, "abrirIntentBatery: 2");
                    String packageName = context.getPackageName();
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm.isIgnoringBatteryOptimizations(packageName)) {
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    } else {
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                    }
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "abrirIntentBatery: 3", e);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        context.startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Log.e(TAG, "abrirIntentBatery: 4");
                context.startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
            }
        } catch (ActivityNotFoundException e) {
            // Any ActivityNotFoundException outside the inner handler, including one thrown by the
            // inner fallback itself, ends here with a long toast asking the user to turn off power
            // saving.
            Toast.makeText(context, "Por favor desactive modo ahorro de energia", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initial great-circle bearing from begin to end in degrees, between -180 and 180, with 0
     * meaning north and positive values east. The local names la* hold longitudes and lo* hold
     * latitudes, both converted to radians.
     */
    private double getBearing(LatLng begin, LatLng end) {
        double la1rd = begin.getLongitude() * (Math.PI / 180);
        double la2rd = end.getLongitude() * (Math.PI / 180);

        double lo1rd = begin.getLatitude() * (Math.PI / 180);
        double lo2rd = end.getLatitude() * (Math.PI / 180);

        double dLon = la2rd - la1rd;

        double y = Math.sin(dLon) * Math.cos(lo2rd);
        double x = Math.cos(lo1rd) * Math.sin(lo2rd) - Math.sin(lo1rd) * Math.cos(lo2rd) * Math.cos(dLon);

        return (Math.atan2(y, x) * (180 / Math.PI));
    }

    /**
     * Permite obtener la hora actual del dispositivo
     *
     * @return Time Actual
     */
    public String getTimeDeLocation(Location mLastLocation, Context context) {
        Date fecha;
        if (mLastLocation != null) {
            // The fix time is used only when it is nonzero and comprobarGPS reports GPS on;
            // otherwise the device clock is used. The result uses the pattern yyyy-MM-dd HH:mm:ss
            // in the default time zone.
            fecha = mLastLocation.getTime() != 0 && comprobarGPS(context) ? new Date(mLastLocation.getTime()) : new Date();
        } else {
            fecha = new Date();
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fecha);
    }

    public String getDateGps(Location location) {
        // A null location or a time of 0 falls back to the current device time; only the date part
        // is formatted.
        Date hora = location != null ? location.getTime() != 0 ? new Date(location.getTime()) : new Date() : new Date();
        return new SimpleDateFormat("yyyy-MM-dd").format(hora);
    }

    public String getHourGps(Location location) {
        // Same fallback as getDateGps, but returns only HH:mm:ss.
        Date hora = location != null ? location.getTime() != 0 ? new Date(location.getTime()) : new Date() : new Date();
        return new SimpleDateFormat("HH:mm:ss").format(hora);
    }

    /**
     * Checks reachability by running the system ping binary with a single packet and blocking the
     * calling thread until the process exits. Exit code 0 gives true; an interrupt or an
     * IOException, for example when the binary is missing, is logged and gives false. Because it
     * blocks, it belongs off the main thread.
     */
    public boolean pingGoogle() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int mExitValue = mIpAddrProcess.waitFor();
            return mExitValue == 0;
        } catch (InterruptedException ignore) {
            Log.e(TAG, "pingGoogle: ", ignore);
        } catch (IOException e) {
            Log.e(TAG, "pingGoogle: ", e);
        }
        return false;
    }

    /**
     * Same haversine formula as calculationByDistance but with raw degrees as input and the result
     * in metres, radius 6371000. Example: one degree of latitude on a meridian gives about 111195
     * m.
     */
    public double getDistance(double lat1, double lng1, double lat2, double lng2) {
        int R = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) *
                Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return R * c;
    }

    public String obtenerHora() {
        java.util.Date fecha = new GregorianCalendar().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(fecha);
    }

    /**
     * Returns only the current hour on a 24-hour clock, zero-padded, such as "07".
     */
    private String obtenerHoraUnica() {
        java.util.Date fecha = new GregorianCalendar().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        return sdf.format(fecha);
    }

    public String getTimeFormat(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.format(time);
    }

    /**
     * Parses the date with the given pattern and returns true only when it is strictly later than
     * the current moment. An unparseable string is logged and gives false; an invalid pattern
     * throws IllegalArgumentException from the SimpleDateFormat constructor before the try block.
     */
    public boolean compararFechas(String Fecha_A_Evaluar, String parttern) {
        boolean isMajor = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat(parttern);
        try {
            Date Fecha_A_Comparar = dateFormat.parse(Fecha_A_Evaluar);
            if (Fecha_A_Comparar.compareTo(new Date()) > 0) {
                isMajor = true;
            } else {
                isMajor = false;
            }
        } catch (ParseException e) {
            Log.e(TAG, "compararFechas: ", e);
        }
        return isMajor;
    }

    /**
     * Installed when PackageManager knows the package; the GET_ACTIVITIES flag only adds data to
     * the lookup, and NameNotFoundException means not installed.
     */
    public boolean isInstaladaAplicacion(String packageName, Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system app-details screen for an installed package. A null activity or a package
     * that is not installed makes it return without doing anything. NO_HISTORY and
     * EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents list.
     */
    public void startInstalledAppDetailsActivity(final Activity context, String packageName) {
        if (context == null || !isInstaladaAplicacion(packageName, context)) {
            return;
        }
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + packageName));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(i);
    }

    /**
     * Checks whether any currently running service belongs to the given package; Integer.MAX_VALUE
     * asks for the whole list. Newer Android versions restrict getRunningServices mostly to the
     * caller's own services.
     */
    public boolean verificarEjecucionApp(String nombrePaquete, Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String nombre = service.service.getPackageName();
            if (nombre != null && nombre.equals(nombrePaquete)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Permite verificar si esta instalda una aplicacion por medo de su nobre de paquete.
     *
     * @param nombrePaquete nombre del paquete
     * @param context       contexto desde el cual se lo llama
     * @return boolean
     */
    public boolean estaInstaladaAplicacion(String nombrePaquete, Context context) {
        // Same check as isInstaladaAplicacion; the package is looked up twice and either lookup
        // throwing NameNotFoundException gives false.
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(
                    nombrePaquete, PackageManager.GET_ACTIVITIES);
            // Esta instalado, continuar con la lógica
            context.getPackageManager().getPackageInfo(nombrePaquete, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isActividadRun(Activity activity) {
        // An activity counts as running until finish() has been called on it.
        return !activity.isFinishing();
    }

    /**
     * Hashes the UTF-8 bytes of the text with SHA-256 and returns 64 lowercase hex characters from
     * bytesToHex.
     */
    public String SHA256(String texto) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] hash = md.digest(texto.getBytes(Charset.forName("UTF-8")));
        return bytesToHex(hash);
    }

    /**
     * Current time as epoch milliseconds in decimal form.
     */
    public String getTimeStanD() {
        Calendar c = Calendar.getInstance();
        return String.valueOf(c.getTime().getTime());
    }

    /**
     * Converts each byte to two lowercase hex digits. The 0xFF mask turns a negative byte into 0
     * to 255 so toHexString gives no sign-extended ffffff prefix; one-digit results get a leading
     * zero, so byte 0x0A becomes "0a".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) result.append('0');
            result.append(hex);
        }
        return result.toString();
    }

    public boolean isDesarrolloPorduccion(Context context) {
        SharedPreferences shared = context.getSharedPreferences("configuraciones_nuevas", Context.MODE_PRIVATE);
        // Reads the "ambiente" flag from the configuraciones_nuevas preferences; when it has never
        // been written the result is true.
        return shared.getBoolean("ambiente", true);
    }

    /**
     * Context.getColor exists from API 23; older versions use the Resources method, which gives
     * the same color without a theme.
     */
    public int getColorWrapper(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(id);
        }
    }

    /**
     * Wraps an icon with a badge showing texto, reusing the icon as the badge when it already is a
     * BadgeDrawable. The returned LayerDrawable draws the icon first and the badge on top, so each
     * call builds a new layered drawable.
     */
    public Drawable setBadgeCount(String texto, Drawable icon) {
        BadgeDrawable badge;
        if (icon != null && icon instanceof BadgeDrawable) {
            badge = (BadgeDrawable) icon;
            Log.e(TAG, "setBadgeCount: 1");
        } else {
            badge = new BadgeDrawable();
            Log.e(TAG, "setBadgeCount: 2");
        }
        badge.setLetter(texto);

        Drawable[] layers = {icon, badge};

        return new LayerDrawable(layers);

    }

    /**
     * Permite formatear el tiempo y la distancia que recorrerá el vehiculo hasta la solicitud, en km o m.
     *
     * @param solicitud Objeto de la solicitud
     * @return String con el resultado: 2 min / 465.0 m ó 1 min / 1.56 Km
     */
    public String tiempoDistancia(Solicitud solicitud) {
        // Distance is kept in kilometres. Below 1 km it is shown in metres cut to whole metres,
        // and the int cast is stored back into a double, so 0.4653 gives "465.0 m". From 1 km it
        // is rounded to two decimals, so 1.5639 gives "1.56 Km". A time below 1 is always shown as
        // "1 min".
        double valor = solicitud.getDistancia();
        double m = (valor * 1000);
        double distancia = round(valor, 2);
        if (solicitud.getDistancia() < 1) {
            m = (int) (m);
            if (solicitud.getTiempo() < 1) {
                return "1 min / " + m + " m";
            } else {
                return solicitud.getTiempo() + " min / " + m + " m";
            }
        } else {
            if (solicitud.getTiempo() < 1) {
                return "1 min / " + distancia + " Km";
            } else {
                return solicitud.getTiempo() + " min / " + distancia + " Km";
            }
        }
    }

    /**
     * Determina si se deben ocultar los campos.
     *
     * @param texto texto el cual verificará, si es igual a NONE, retorna false.
     * @return boolean
     */
    public boolean ocularMostrarCampos(String texto) {
        // Fields are shown unless the trimmed text is exactly "NONE"; the match is case-sensitive
        // and a null text throws.
        return !(texto.trim().equals("NONE"));
    }

    /**
     * Obtiene el icono de la Forma de pago.
     *
     * @param forma_pago forma de pago que se tomará como base para sacar el icono.
     * @return int icono
     */
    public int iconFormaPagoSolicitud(int forma_pago) {
        // Forms 6 and 7 share the credit card icon; forms 4, 0 and every other value use the
        // generic sol_pago icon.
        switch (forma_pago) {
            case 1:
                return R.mipmap.voucherapp;
            case 2:
                return R.mipmap.ic_dinero_electronico;
            case 3:
                return R.mipmap.ic_icon_payphone;
            case 5:
                return R.mipmap.vouchercall;
            case 6:
                return R.mipmap.ic_icon_tarjeta_credito;
            case 7:
                return R.mipmap.ic_icon_tarjeta_credito;
            default:
                return R.mipmap.sol_pago;
        }
    }

    /**
     * Obtiene el icono del Estado del GPS
     *
     * @param estado_gps estado del GPS que se tomará como base para sacar el icono.
     * @return int icono
     */
    public int iconEstadoGpsEnSolicitud(int estado_gps) {
        // States 0 to 2 show the red location icon; every other value, including negatives and
        // values above 4, shows the normal one.
        if (estado_gps >= 0 && estado_gps <= 2) {
            return R.mipmap.sol_location_rojo;
        } else if (estado_gps > 2 && estado_gps <= 4) {
            return R.mipmap.sol_location;
        }
        return R.mipmap.sol_location;
    }

    /**
     * Obtiene el icono de Market de acuerdo al estado del GPS
     *
     * @param estado_gps estado devuelto del GPS.
     * @return int icono
     */
    public int iconEstadoGpsEnSolicitudMarket(int estado_gps) {
        // States 0 to 3 have their own marker; 4 and every other value, including negatives, use
        // ic_solicitud4.
        switch (estado_gps) {
            case 0:
                return R.mipmap.ic_solicitud0;
            case 1:
                return R.mipmap.ic_solicitud1;
            case 2:
                return R.mipmap.ic_solicitud2;
            case 3:
                return R.mipmap.ic_solicitud3;
            default:
                return R.mipmap.ic_solicitud4;
        }
    }

    /**
     * Generar el icono de acuerdo al tipo de servicio que se maneje.
     *
     * @param tipoServicio 1: Pedido, 2: Encomienda.
     * @return int icono.
     */
    public int iconTipoSolitud(int tipoServicio) {
        // Any type other than 1 or 2 shows the generic user icon.
        switch (tipoServicio) {
            case 1:
                return R.mipmap.sol_pedido;
            case 2:
                return R.mipmap.sol_encomienda;
            default:
                return R.mipmap.sol_user;
        }
    }

    /**
     * Definir drawable al fondo dependiendo de la forma de pago
     *
     * @return drawable
     */
    public Drawable drawableFondoSolicitud(boolean servicio_comprobar, int forma_pago, boolean isServicioTrabajar, int tipoServicio, Context context) {
        // Order of checks: servicio_comprobar wins over everything; otherwise isServicioTrabajar
        // selects by tipoServicio; otherwise the payment form picks the style. Forms 1 and 5 get
        // the voucher background, 2 the electronic money one, and every other form the cash
        // background.
        if (servicio_comprobar) {
            return ContextCompat.getDrawable(context, R.drawable.style_solicitud_quiosco);
        } else {
            if (!isServicioTrabajar) {
                switch (forma_pago) {
                    case 1: // Voucher
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_normal_vaucher);
                    case 2: // Dinero Electronico
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_normal_dinero_electronico);
                    case 3:
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_normal_efectivo);
                    case 5:
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_normal_vaucher);
                    case 6:
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_normal_efectivo);
                    case 7:
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_normal_efectivo);
                    default:
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_normal_efectivo);
                }
            } else {
                // Only tipoServicio 2 gets the pedido background; every other type, including 1,
                // gets the encomienda one.
                switch (tipoServicio) {
                    case 2:
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_pedido_efectivo);
                    default:
                        return ContextCompat.getDrawable(context, R.drawable.style_solicitud_encomienda_efectivo);
                }
            }
        }
    }

    /**
     * Este valor debe corresponder a un valor multiplo de 0,01, 0,02, 0,05, 0,10 o cualquier decimal 0,nn
     *
     * @param valorUnitario valor que se necesita modificar
     * @param enMoneda      valor de reduccion
     * @return double
     */
    public double valorDecimalTaximetro(double valorUnitario, double enMoneda) {
        // Splits the value's string form into integer and fraction parts and snaps the fraction to
        // the nearest multiple of enMoneda. Example with 2.37 and 0.05: fraction 0.37, 0.37 / 0.05
        // is 7.4, rounded to 7, times 0.05 is about 0.35, result about 2.35. A fraction that
        // rounds up to 1.0 carries into the total, so 2.98 with 0.05 gives about 3.0.
        String valor = String.valueOf(valorUnitario);
        double valorEntero = Double.parseDouble(valor.split("\\.")[0]);
        double valorDecimal1 = Double.parseDouble("0." + valor.split("\\.")[1]);
        double decimalReducido = Math.round(valorDecimal1 / enMoneda);
        double valorParaReducir = decimalReducido * enMoneda;
        return valorEntero + valorParaReducir;
    }

    public void showFloatingView(Context context, boolean isMapa) {
        // The floating button is shown unless the configuracionBotonFlotante flag in
        // configuracion_app_new was set to false.
        SharedPreferences preferencesFloating = context.getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE);
        boolean isShow = preferencesFloating.getBoolean("configuracionBotonFlotante", true);
        if (isShow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up, drawing over other apps needs the user's permission. Without
                // it, this call only opens the permission screen and does not start the service,
                // so the caller must call again after the user grants it.
                if (!Settings.canDrawOverlays(context)) {
                    //If the draw over permission is not available open the settings screen
                    //to grant the permission.
                    Toast.makeText(context, "Por favor de los permisos para mostrar la ventana emergente.",
                            Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } else {
                    Intent service = new Intent(context.getApplicationContext(), FloatingViewService.class);
                    // The isMapa extra tells FloatingViewService which screen started it.
                    service.putExtra("isMapa", isMapa);
                    context.startService(service);
                }
            } else {
                Intent service = new Intent(context.getApplicationContext(), FloatingViewService.class);
                service.putExtra("isMapa", isMapa);
                context.startService(service);
            }
        }
    }

    /**
     * Stops FloatingViewService; stopping a service that is not running has no effect.
     */
    public void hideFloatingView(Context context) {
        Intent service = new Intent(context.getApplicationContext(), FloatingViewService.class);
        context.stopService(service);
    }

    public void cargarImagenPublicitaria(final ImageView imageView, String urlImagen, Context context, final ProgressBar progressBar) {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, with no alpha channel, and
        // cacheOnDisk keeps downloaded ads on disk between loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();
        ImageLoader loader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so init runs on the shared instance at every
        // call, not once per image.
        loader.init(ImageLoaderConfiguration.createDefault(context));
        loader.displayImage(urlImagen, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The progress bar is hidden only when loading succeeds; on failure or
                // cancellation it stays visible.
                imageView.setImageBitmap(loadedImage);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Permite verificar la oriacion de la pantalla
     *
     * @param context contexto desde el que se llamo
     * @return boolean
     */
    public boolean isVertical(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // ORIENTATION_UNDEFINED is counted as vertical, so only an explicit landscape orientation
        // gives false.
        return orientation == Configuration.ORIENTATION_UNDEFINED || orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Streams an HTTP response body into a new file in the public Downloads folder and returns its
     * absolute path, or null on any IOException, including failure to create the file. Data is
     * copied in 4 KB chunks until read returns -1. fileSize is used only for the log and is -1
     * when the length is unknown.
     */
    public String writeResponseBodyToDisk(ResponseBody body, int tipo) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                File directorio = null;
                directorio = createImageFile(tipo);
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(directorio);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                return directorio.getAbsolutePath();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Picks the extension from tipo: 1 is .mp4, 3 is .gif, and 2 and every other value are .jpg.
     * createTempFile adds a generated part between the "publicidad-" prefix and the suffix, so
     * each download gets a new name instead of replacing an earlier one.
     */
    private File createImageFile(int tipo) throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String suffix;
        switch (tipo) {
            case 1:
                suffix = ".mp4";
                break;
            case 2:
                suffix = ".jpg";
                break;
            case 3:
                suffix = ".gif";
                break;
            default:
                suffix = ".jpg";
                break;
        }
        return File.createTempFile("publicidad-", suffix, storageDir);
    }

    /**
     * Define el nombre del servicio.
     *
     * @param solicitudLiberada solicitud a liberar
     * @param textViewServicio  TextView donde se definira el nombre del servicio.
     */
    public void definirNombreServicio(Solicitud solicitudLiberada, TextView textViewServicio) {
        // Shows the request's service name in upper case; without one, the text is set to the
        // upper-case default and the view is also hidden.
        if (solicitudLiberada.getServicio() != null) {
            textViewServicio.setText(solicitudLiberada.getServicio().toUpperCase());
        } else {
            textViewServicio.setText(("Solicitud taxi").toUpperCase());
            textViewServicio.setVisibility(View.GONE);
        }
    }

    /**
     * Subrayar un texto
     *
     * @param str  Texto a subrayar
     * @param view view donde se mostrara
     */
    public void subrayarTextoConAcciones(String str, TextView view) {
        SpannableString content = new SpannableString(str);
        // The UnderlineSpan covers the whole text, from 0 to length, with no span flags.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        view.setText(content);
    }

    public LatLng puntoMedioDosPuntos(double xMarker, double yMarker, double xMarketUser, double yMarkerUser) {
        // Plain average of the two coordinate pairs, not a great-circle midpoint. Example: (0, 0)
        // and (2, 4) give (1, 2).
        return new LatLng((xMarker + xMarketUser) / 2, (yMarker + yMarkerUser) / 2);
    }

    public String obtenerNumero(String numeroLimpio) {
        // Drops the first character and prefixes "593": "0123" becomes "593123". An empty string
        // makes substring(1) throw.
        String limpio = numeroLimpio.substring(1);
        return "593".concat(limpio);
    }

    public String getHoraActual() {
        Date date = new Date();
        DateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
        return hourFormat.format(date);
    }

    /**
     * Expects a string with at least three parts separated by '-', such as "yyyy-03-15", and
     * returns month number, Spanish month name and day: "03 Marzo. 15". The first part is dropped,
     * a month outside "01" to "12" gives an empty string, and fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String SepararPalabrasPorEspacio(String str) {
        String[] aFecha = str.split("-");
        String nombre_mes = "";
        if (aFecha[1].equalsIgnoreCase("01")) {
            nombre_mes = aFecha[1] + " Enero. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("02")) {
            nombre_mes = aFecha[1] + " Febrero. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("03")) {
            nombre_mes = aFecha[1] + " Marzo. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("04")) {
            nombre_mes = aFecha[1] + " Abril. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("05")) {
            nombre_mes = aFecha[1] + " Mayo. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("06")) {
            nombre_mes = aFecha[1] + " Junio. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("07")) {
            nombre_mes = aFecha[1] + " Julio. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("08")) {
            nombre_mes = aFecha[1] + " Agosto. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("09")) {
            nombre_mes = aFecha[1] + " Septiembre. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("10")) {
            nombre_mes = aFecha[1] + " Octubre. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("11")) {
            nombre_mes = aFecha[1] + " Noviembre. " + aFecha[2];
        } else if (aFecha[1].equalsIgnoreCase("12")) {
            nombre_mes = aFecha[1] + " Diciembre. " + aFecha[2];
        }
        return nombre_mes;
    }

    /**
     * Saves the object as JSON under preferenceConfig in the configuracionesAdicionales file.
     * apply writes in the background, so a read right after still sees the new value in memory.
     */
    public void guardarConfiguracionesAdicionales(ConfiguracionesAdicionales configuracionesAdicionales, Context context) {
        SharedPreferences.Editor configuracionesAdicionalesSharedPrefences = context.getSharedPreferences(preferenceConfiguraciones, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        configuracionesAdicionalesSharedPrefences.putString(preferenceConfig, gson.toJson(configuracionesAdicionales));
        configuracionesAdicionalesSharedPrefences.apply();
    }

    public ConfiguracionesAdicionales obtenerConfiguracionesAdicionales(Context context) {
        SharedPreferences configuracionesAdicionalesSharedPrefences = context.getSharedPreferences(preferenceConfiguraciones, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key gives "", and Gson returns null for empty input, so a first read gets a
        // new ConfiguracionesAdicionales with its default field values instead of null.
        ConfiguracionesAdicionales configuracionesAdicionales = gson.fromJson(configuracionesAdicionalesSharedPrefences.getString(preferenceConfig, ""), ConfiguracionesAdicionales.class);
        if (configuracionesAdicionales == null) {
            configuracionesAdicionales = new ConfiguracionesAdicionales();
        }
        return configuracionesAdicionales;
    }

    public void clearConfiguracionesAdicionales(Context context) {
        // Clears every key in the file, not just preferenceConfig; commit writes synchronously, so
        // the data is gone when the call returns.
        context.getSharedPreferences(preferenceConfiguraciones, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Same JSON save as guardarConfiguracionesAdicionales, but into the estadoZoomGps file, so the
     * two copies are independent.
     */
    public void guardarEstadoGps(ConfiguracionesAdicionales configuracionesAdicionales, Context context) {
        SharedPreferences.Editor configuracionesAdicionalesSharedPrefences = context.getSharedPreferences(preferenceEstadoGps, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        configuracionesAdicionalesSharedPrefences.putString(preferenceConfig, gson.toJson(configuracionesAdicionales));
        configuracionesAdicionalesSharedPrefences.apply();
    }

    /**
     * Loads the copy from the estadoZoomGps file, with the same default for a missing or empty
     * value.
     */
    public ConfiguracionesAdicionales obtenerEstadoGps(Context context) {
        SharedPreferences configuracionesAdicionalesSharedPrefences = context.getSharedPreferences(preferenceEstadoGps, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        ConfiguracionesAdicionales configuracionesAdicionales = gson.fromJson(configuracionesAdicionalesSharedPrefences.getString(preferenceConfig, ""), ConfiguracionesAdicionales.class);
        if (configuracionesAdicionales == null) {
            configuracionesAdicionales = new ConfiguracionesAdicionales();
        }
        return configuracionesAdicionales;
    }

    public void clearEstadoGps(Context context) {
        context.getSharedPreferences(preferenceEstadoGps, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Saves the object as JSON into the zooMapa file.
     */
    public void guardarZoomMapa(ConfiguracionesAdicionales configuracionesAdicionales, Context context) {
        SharedPreferences.Editor configuracionesAdicionalesSharedPrefences = context.getSharedPreferences(preferenceZoomMapa, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        configuracionesAdicionalesSharedPrefences.putString(preferenceConfig, gson.toJson(configuracionesAdicionales));
        configuracionesAdicionalesSharedPrefences.apply();
    }

    /**
     * Loads the copy from the zooMapa file, with the same default for a missing or empty value.
     */
    public ConfiguracionesAdicionales obtenerZoomMapa(Context context) {
        SharedPreferences configuracionesAdicionalesSharedPrefences = context.getSharedPreferences(preferenceZoomMapa, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        ConfiguracionesAdicionales configuracionesAdicionales = gson.fromJson(configuracionesAdicionalesSharedPrefences.getString(preferenceConfig, ""), ConfiguracionesAdicionales.class);
        if (configuracionesAdicionales == null) {
            configuracionesAdicionales = new ConfiguracionesAdicionales();
        }
        return configuracionesAdicionales;
    }

    public void clearZoomMapa(Context context) {
        context.getSharedPreferences(preferenceZoomMapa, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Returns the product of the two arguments.
     */
    public double distancia(double latitud, double longitud) {
        return latitud * longitud;
    }

    /**
     * Obtiene el rango de trama de traking
     */
    public int getAcuryTramaEnvio(double distancia) {
        // Maps a distance to a bucket from 1 to 9 using upper bounds 50, 100, 250, 500, 650, 1000,
        // 2000 and 4000; each bound belongs to the lower bucket. Example: 300 gives 4 and exactly
        // 50 gives 1. Negative values give 1; only NaN fails every test and reaches 0.
        if (distancia <= 50) {
            return 1;
        } else if (distancia > 50 && distancia <= 100) {
            return 2;
        } else if (distancia > 100 && distancia <= 250) {
            return 3;
        } else if (distancia > 250 && distancia <= 500) {
            return 4;
        } else if (distancia > 500 && distancia <= 650) {
            return 5;
        } else if (distancia > 650 && distancia <= 1000) {
            return 6;
        } else if (distancia > 1000 && distancia <= 2000) {
            return 7;
        } else if (distancia > 2000 && distancia <= 4000) {
            return 8;
        } else if (distancia > 4000) {
            return 9;
        }
        return 0;
    }

    /**
     * Returns the larger argument; when they are equal, a is returned.
     */
    public int valorMaximo(int a, int b) {
        int valor = 0;
        if (a < b) {
            valor = b;

        } else {
            valor = a;
        }
        return valor;
    }

    /**
     * Mutable latitude and longitude holder returned by getDefinirLocalizacionInicial. It is a
     * non-static inner class, so creating one outside this class needs an existing Utilidades
     * instance.
     */
    public class LatLngCiudad {
        /**
         * Fields are package-private and set only through the setters here; both default to 0.0
         * until set.
         */
        double latitud;
        double longitud;

        public double getLatitud() {
            return latitud;
        }

        public void setLatitud(double latitud) {
            this.latitud = latitud;
        }

        public double getLongitud() {
            return longitud;
        }

        public void setLongitud(double longitud) {
            this.longitud = longitud;
        }

        /**
         * Gives a readable form for logging, for example LatLngCiudad{latitud=0.0, longitud=0.0}.
         */
        @Override
        public String toString() {
            return "LatLngCiudad{" +
                    "latitud=" + latitud +
                    ", longitud=" + longitud +
                    '}';
        }
    }
}
