package com.solnevel.conductor.extras;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;
import com.solnevel.conductor.mapagestion.SerialesMapBox;
import com.solnevel.conductor.modelo.CalendarHistorial;
import com.solnevel.conductor.modelo.CorazonMalvado;
import com.solnevel.conductor.modelo.DatosEnvioTaximetro;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.modelo.PosicionNueva;
import com.solnevel.conductor.modelo.VideosPropaganda;

/**
 * Supplies the ActiveAndroid configuration for this content provider, so the database and its
 * tables are set up from this method.
 */
public class DataBaseConfig extends ContentProvider {
    @Override
    protected Configuration getConfiguration() {
        Configuration.Builder builder = new Configuration.Builder(getContext());
        // Each app id gets its own database file and schema version; any id not listed here uses
        // the default pair.
        switch (VariablesGlobales.NUM_ID_APLICATIVO){
            case 2:
                builder.setDatabaseName("azutaxi_conductor_data_v36b");
                // Raising a version lets ActiveAndroid upgrade existing installs, while renaming
                // the database starts a fresh empty file.
                builder.setDatabaseVersion(13);
                break;
            case 5:
                builder.setDatabaseName("fedotaxi_conductor_data_v4b"); //Nombre de la base de datos
                builder.setDatabaseVersion(23); //Version de la base de datos
                break;
            case 9:
                builder.setDatabaseName("mitaxi_conductor_data_v3b"); //Nombre de la base de datos
                builder.setDatabaseVersion(13); //Version de la base de datos
                break;
            case 13:
                builder.setDatabaseName("Chiclayo_conductor_dasta_v4b"); //Nombre de la base de datos
                builder.setDatabaseVersion(3); //Version de la base de datos
                break;
            case 14:
                builder.setDatabaseName("pinosseguro_conductor_data_v3b"); //Nombre de la base de datos
                builder.setDatabaseVersion(3); //Version de la base de datos
                break;
            default:
                builder.setDatabaseName("ktaxi_conductor_data_v38b"); //Nombre de la base de datos
                builder.setDatabaseVersion(15); //Version de la base de datos
                break;
        }
        // Only the listed model classes get tables, so a new model must be added here.
        builder.addModelClass(ItemHistorialSolicitud.class);
        builder.addModelClass(CorazonMalvado.class);
        builder.addModelClass(ItemHistorialCompras.class);
        builder.addModelClass(CalendarHistorial.class);
        builder.addModelClass(SerialesMapBox.class);
        builder.addModelClass(PosicionNueva.class);
        builder.addModelClass(VideosPropaganda.class);
        builder.addModelClass(DatosEnvioTaximetro.class);
        return builder.create();
    }
}
