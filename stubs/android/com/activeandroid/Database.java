// Stand-in for the ActiveAndroid ORM (com.activeandroid), which is not served here: the one open
// SQLite database, opened by content.ContentProvider from its Configuration, with a table per
// model class ("Id" primary key plus the @Column fields). Model and the queries reach it here.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class Database {
    private static SQLiteOpenHelper helper;

    private Database() {
    }

    public static synchronized void abrir(final Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null,
                configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                crearTablas(db, configuration);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On a version change this stub only creates the tables that are missing, whereas
                // ActiveAndroid runs the migration scripts from the app's assets.
                crearTablas(db, configuration);
            }
        };
        helper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase get() {
        if (helper == null) {
            throw new IllegalStateException("The database provider has not been created");
        }
        return helper.getWritableDatabase();
    }

    private static void crearTablas(SQLiteDatabase db, Configuration configuration) {
        for (Class<? extends Model> modelo : configuration.getModelClasses()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(tabla(modelo)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field campo : columnas(modelo)) {
                Class<?> tipo = campo.getType();
                sql.append(", ").append(campo.getAnnotation(Column.class).name()).append(
                        tipo == String.class ? " TEXT" : tipo == double.class || tipo == Double.class ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    public static String tabla(Class<?> modelo) {
        return modelo.getAnnotation(Table.class).name();
    }

    public static List<Field> columnas(Class<?> modelo) {
        List<Field> campos = new ArrayList<>();
        for (Field campo : modelo.getDeclaredFields()) {
            if (campo.isAnnotationPresent(Column.class)) {
                campo.setAccessible(true);
                campos.add(campo);
            }
        }
        return campos;
    }
}
