// Stand-in for the ActiveAndroid ORM (com.activeandroid), which is not served here: the table and
// condition of a Select or Delete. Values go to SQLite as parameters (the "?" in the condition).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Database;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> tipo;
    private final boolean borrar;
    private String condicion;
    private String[] valores;

    From(Class<T> tipo, boolean borrar) {
        this.tipo = tipo;
        this.borrar = borrar;
    }

    public From<T> where(String condicion, Object... valores) {
        this.condicion = condicion;
        this.valores = new String[valores.length];
        for (int i = 0; i < valores.length; i++) {
            this.valores[i] = String.valueOf(valores[i]);
        }
        return this;
    }

    /** The rows found, in Id order (a Delete deletes them and returns an empty list). */
    public List<T> execute() {
        List<T> filas = new ArrayList<>();
        String tabla = Database.tabla(tipo);
        if (borrar) {
            Database.get().delete(tabla, condicion, valores);
            return filas;
        }
        // Rows always come in Id order, and this stub has no orderBy(); ActiveAndroid's From has
        // orderBy() and adds no ordering without it.
        Cursor cursor = Database.get().query(tabla, null, condicion, valores, null, null, "Id");
        try {
            while (cursor.moveToNext()) {
                filas.add(Model.leer(tipo, cursor));
            }
        } finally {
            cursor.close();
        }
        return filas;
    }
}
