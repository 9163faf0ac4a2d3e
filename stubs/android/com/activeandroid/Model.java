// Stand-in for the ActiveAndroid ORM (com.activeandroid), which is not served here: a row of the
// table named by the subclass's @Table; save() inserts it (first time) or updates it by its Id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    // transient: not part of the server's JSON (Gson) nor of what Intents carry (Serializable).
    private transient Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    public final Long save() {
        ContentValues valores = new ContentValues();
        try {
            for (Field campo : Database.columnas(getClass())) {
                String nombre = campo.getAnnotation(Column.class).name();
                Object valor = campo.get(this);
                if (valor == null) {
                    valores.putNull(nombre);
                } else if (valor instanceof Boolean) {
                    valores.put(nombre, (Boolean) valor ? 1 : 0);
                } else if (valor instanceof Number) {
                    valores.put(nombre, valor instanceof Double ? (Double) valor : ((Number) valor).longValue());
                } else {
                    // Any other type, a related Model included, is stored as its toString() text;
                    // ActiveAndroid stores a related Model by its id.
                    valores.put(nombre, valor.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String tabla = Database.tabla(getClass());
        if (id == null) {
            id = Database.get().insertOrThrow(tabla, null, valores);
        } else {
            Database.get().update(tabla, valores, "Id = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    /** Fills this model from the cursor's current row (used by the queries). */
    final void cargar(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field campo : Database.columnas(getClass())) {
            int i = cursor.getColumnIndexOrThrow(campo.getAnnotation(Column.class).name());
            Class<?> tipo = campo.getType();
            if (cursor.isNull(i)) {
                if (!tipo.isPrimitive()) {
                    campo.set(this, null);
                }
            } else if (tipo == String.class) {
                campo.set(this, cursor.getString(i));
            } else if (tipo == int.class || tipo == Integer.class) {
                campo.set(this, cursor.getInt(i));
            } else if (tipo == long.class || tipo == Long.class) {
                campo.set(this, cursor.getLong(i));
            } else if (tipo == double.class || tipo == Double.class) {
                campo.set(this, cursor.getDouble(i));
            } else if (tipo == boolean.class || tipo == Boolean.class) {
                // Fields of other types, such as float or a related Model, keep their defaults
                // here; ActiveAndroid loads them too.
                campo.set(this, cursor.getInt(i) != 0);
            }
        }
    }

    public static <T extends Model> T leer(Class<T> tipo, Cursor cursor) {
        try {
            T modelo = tipo.getDeclaredConstructor().newInstance();
            modelo.cargar(cursor);
            return modelo;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
