/*
 * Starts the database provider that the manifest registers and then uses the models' own save,
 * read and delete calls against it. The first test checks that taximeter data is saved, read back
 * and deleted. The second stores ride history for two users and two months, then checks which rows
 * each day, month and user query returns and which rows a month delete removes.
 */
package com.solnevel.conductor.extras;

import android.content.pm.ProviderInfo;

import com.google.gson.Gson;
import com.solnevel.conductor.modelo.DatosEnvioTaximetro;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The app's database, as DataBaseConfig (the provider registered in the manifest) sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseConfigTest {

    @Before
    public void setUp() {
        // Robolectric starts no provider of the manifest by itself (on a device the system does):
        // start the one the manifest registers.
        ProviderInfo registrado = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.solnevel.conductor", 0);
        // Fails early if the authority resolves to any class other than DataBaseConfig.
        assertEquals(DataBaseConfig.class.getName(), registrado.name);
        // Creates the provider and runs its onCreate, which sets up the database the models below
        // use.
        Robolectric.setupContentProvider(DataBaseConfig.class, registrado.authority);
    }

    @Test
    public void datosDelTaximetroGuardadosSeLeenYSeBorran() {
        DatosEnvioTaximetro datos = new DatosEnvioTaximetro();
        datos.setHoraInicio("10:15:00");
        datos.setDistanciaRecorrida("4.2");
        datos.setTotalCarrera("3.75");
        // Robolectric gives each test a fresh application, so this row is the only one in the
        // table.
        datos.save();

        List<DatosEnvioTaximetro> filas = DatosEnvioTaximetro.getAll();
        assertEquals(1, filas.size());
        assertEquals("10:15:00", filas.get(0).getHoraInicio());
        assertEquals("4.2", filas.get(0).getDistanciaRecorrida());
        assertEquals("3.75", filas.get(0).getTotalCarrera());

        // Deleting all rows must leave an empty table, not fail on the rows just read.
        DatosEnvioTaximetro.deleteAll();
        assertEquals(0, DatosEnvioTaximetro.getAll().size());
    }

    @Test
    public void historialGuardadoPorMesYUsuario() {
        // Driver 7 gets two rides in month 5, one on day 7 and one on day 20; driver 8 gets day 7
        // of month 5; driver 7 also gets day 7 of month 6.
        guardar("[{\"callePrincipal\":\"Av. Loja\",\"fecha\":\"2026-05-07\",\"tipo\":1,\"pin\":\"4321\"},"
                + "{\"callePrincipal\":\"Sucre\",\"fecha\":\"2026-05-20\"}]", 7, 5, 2026);
        guardar("[{\"callePrincipal\":\"Bolivar\",\"fecha\":\"2026-05-07\"}]", 8, 5, 2026);
        guardar("[{\"callePrincipal\":\"Olmedo\",\"fecha\":\"2026-06-07\"}]", 7, 6, 2026);

        // The month query filters on month, year and user together, so of the four rows only the
        // two of driver 7 in month 5 count.
        assertEquals(2, ItemHistorialSolicitud.getAllMesAnio(5, 2026, 7).size());
        // The arguments are day, month, year and user; driver 8's ride on the same day is not
        // returned.
        List<ItemHistorialSolicitud> dia = ItemHistorialSolicitud.getAllDia(7, 5, 2026, 7);
        assertEquals(1, dia.size());
        assertEquals("Av. Loja", dia.get(0).getCallePrincipal());
        // tipo and pin survive a save and read, so the pin shown in history can come from the
        // database.
        assertEquals(1, dia.get(0).getTipo());
        assertEquals("4321", dia.get(0).getPin());
        assertEquals(0, ItemHistorialSolicitud.getAllDia(8, 5, 2026, 7).size());
        assertEquals(0, ItemHistorialSolicitud.getAllMesAnio(7, 2026, 7).size());

        // Removes only driver 7's rows for month 5; the next two checks show that month 6 and
        // driver 8 keep theirs.
        ItemHistorialSolicitud.deleteAllMesAnio(5, 2026, 7);
        assertEquals(0, ItemHistorialSolicitud.getAllMesAnio(5, 2026, 7).size());
        assertEquals("Olmedo", ItemHistorialSolicitud.getAllMesAnio(6, 2026, 7).get(0).getCallePrincipal());
        assertEquals("Bolivar", ItemHistorialSolicitud.getAllMesAnio(5, 2026, 8).get(0).getCallePrincipal());
    }

    /** As the history screen does with the server's list of a month. */
    private static void guardar(String json, int idUsuario, int mes, int anio) {
        // Month, year and user come from the arguments, not the JSON, as the history screen sets
        // them on each item before saving.
        for (ItemHistorialSolicitud item : new Gson().fromJson(json, ItemHistorialSolicitud[].class)) {
            item.setIdCliente(idUsuario);
            item.setMes(mes);
            item.setAnio(anio);
            item.save();
        }
    }
}
