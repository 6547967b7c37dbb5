// Stand-in for ActiveAndroid, written for this project because no package registry serves the
// library. Only what the app's models use is here.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Model field as a table column. onDelete/onUpdate only matter for fields whose type is a
 * Model subclass: they become the ON DELETE / ON UPDATE actions of the column's REFERENCES clause.
 * onUniqueConflict(s) are accepted for the models' sake but have no effect, since no column is
 * declared unique.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ForeignKeyAction { SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION }

    enum ConflictAction { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }

    /** Column name; the field name when empty. */
    String name() default "";

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    ConflictAction onUniqueConflicts() default ConflictAction.FAIL;
}
