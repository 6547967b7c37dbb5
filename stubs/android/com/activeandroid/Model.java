// Stand-in for ActiveAndroid, written for this project because no package registry serves the
// library. Only what the app calls is here.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class of stored models: one row of the table named by the subclass's @Table, with its
 * @Column fields as columns and "Id" INTEGER PRIMARY KEY AUTOINCREMENT as key. There is one live
 * instance per row (see TableInfo): loading a row that already has one returns that instance.
 */
public abstract class Model {
    /** Row id; null until saved, and again after delete(). Transient so Gson leaves it alone. */
    transient Long mId;

    /** Touches no database, so Gson and Parcelable code can create models freely. */
    public Model() {}

    public Long getId() {
        return mId;
    }

    /**
     * Inserts the row when unsaved (then caches this instance under its new id), else updates it.
     * A field referencing another Model stores that model's id, or NULL when it is unsaved: the
     * referenced model is not saved here.
     */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = info.toValues(this);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId != null && (values.size() == 0 || db.update(ActiveAndroid.quote(info.name), values,
                "\"Id\" = ?", new String[] {mId.toString()}) > 0)) {
            return mId;
        }
        mId = db.insertOrThrow(ActiveAndroid.quote(info.name), "\"Id\"", values);
        TableInfo.cache(getClass(), this);
        ActiveAndroid.inserted(this);
        return mId;
    }

    /**
     * Deletes the row; SQLite applies the ON DELETE actions of rows referencing it, and they are
     * mirrored on cached instances. Afterwards getId() is null. Does nothing when unsaved.
     */
    public void delete() {
        if (mId == null) {
            return;
        }
        Long id = mId;
        ActiveAndroid.getDatabase().delete(ActiveAndroid.quote(TableInfo.of(getClass()).name),
                "\"Id\" = ?", new String[] {id.toString()});
        mId = null;
        TableInfo.forgetDeleted(getClass(), Collections.singletonList(id));
    }

    /** Rows of type whose column foreignKey holds this model's id; empty when unsaved. */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (mId == null) {
            return new ArrayList<>();
        }
        return new Select().from(type).where(ActiveAndroid.quote(foreignKey) + " = ?", mId).execute();
    }

    /** The row with this id (the live instance when there is one), or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        T model = TableInfo.cached(type, id);
        if (model != null) {
            return model;
        }
        List<T> rows = TableInfo.readAll(type, ActiveAndroid.rawQuery("SELECT * FROM "
                + ActiveAndroid.quote(TableInfo.of(type).name) + " WHERE \"Id\" = ?",
                new Object[] {id}));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
