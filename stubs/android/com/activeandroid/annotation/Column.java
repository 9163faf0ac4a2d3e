// Stand-in for the ActiveAndroid ORM (com.activeandroid), which is not served here: marks a field
// of a Model class as a column of its table (String, int, long, double or boolean).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Required here; optional in ActiveAndroid.
     */
    String name();
}
