// Stand-in for ActiveAndroid's @Column (com.activeandroid.annotation.Column): names a model field's
// column; onDelete is the foreign key action of a Model-typed column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Fewer actions than ActiveAndroid, which also has SET_NULL, SET_DEFAULT and RESTRICT.
     */
    enum ForeignKeyAction { NO_ACTION, CASCADE }

    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
