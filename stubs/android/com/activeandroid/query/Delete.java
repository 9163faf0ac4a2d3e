// Stand-in for the ActiveAndroid ORM (com.activeandroid), which is not served here: starts a
// deletion of rows: new Delete().from(Modelo.class).where("col = ?", valor).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public <T extends Model> From<T> from(Class<T> tipo) {
        return new From<>(tipo, true);
    }
}
