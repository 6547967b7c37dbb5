// Stand-in for ActiveAndroid, written for this project because no package registry serves the
// library. Only what the app calls is here.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's single SQLite database. Tables are not created here but by TableInfo.of, the
 * first time each Model class is used.
 */
public final class ActiveAndroid {
    public static final String DATABASE_NAME = "castpod.db";

    private static volatile SQLiteDatabase sDatabase;

    private ActiveAndroid() {}

    /**
     * Opens (creating if needed) castpod.db with foreign keys enforced, so the ON DELETE actions of
     * model references run in SQLite. Calling it again for the same file keeps the open database;
     * a different file (e.g. a new test's context) forgets known tables and cached rows.
     */
    public static synchronized void initialize(Context context) {
        String path = context.getDatabasePath(DATABASE_NAME).getPath();
        if (sDatabase != null && sDatabase.isOpen() && path.equals(sDatabase.getPath())) {
            return;
        }
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.setForeignKeyConstraintsEnabled(true);
        TableInfo.reset();
        sDatabase = db;
    }

    /** The open database; throws IllegalStateException before initialize(Context). */
    public static SQLiteDatabase getDatabase() {
        SQLiteDatabase db = sDatabase;
        if (db == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return db;
    }

    /**
     * Per thread: {nesting depth, 1 if the current level is marked successful, 1 if any level
     * ended without being marked}. Android rolls the whole transaction back in that last case.
     */
    private static final ThreadLocal<int[]> TRANSACTION = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[3];
        }
    };

    /** Models inserted by this thread inside the open transaction. */
    private static final ThreadLocal<List<Model>> INSERTED = new ThreadLocal<List<Model>>() {
        @Override
        protected List<Model> initialValue() {
            return new ArrayList<>();
        }
    };

    public static void beginTransaction() {
        getDatabase().beginTransaction();
        int[] state = TRANSACTION.get();
        state[0]++;
        state[1] = 0;
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
        TRANSACTION.get()[1] = 1;
    }

    /**
     * After a rollback, models inserted inside it become unsaved again (null id: SQLite will hand
     * their ids out again) and known tables are forgotten, since tables created inside it are gone
     * (they are re-created on next use). Other instances keep their in-memory state.
     */
    public static void endTransaction() {
        int[] state = TRANSACTION.get();
        if (state[1] == 0) {
            state[2] = 1;
        }
        state[1] = 0;
        getDatabase().endTransaction();
        if (--state[0] <= 0) {
            state[0] = 0;
            List<Model> inserted = INSERTED.get();
            if (state[2] == 1) {
                state[2] = 0;
                TableInfo.rolledBack(inserted);
            }
            inserted.clear();
        }
    }

    static void inserted(Model model) {
        if (TRANSACTION.get()[0] > 0) {
            INSERTED.get().add(model);
        }
    }

    /**
     * Value as bound to SQL: null; Boolean as 1/0; a Model as its id (null when unsaved); an enum
     * as name(); whole numbers as Long; float/double as Double; anything else as toString().
     */
    static Object toSqlValue(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        return value.toString();
    }

    /** Runs a query with its ? arguments bound by type (see toSqlValue); the caller closes it. */
    public static Cursor rawQuery(String sql, final Object[] args) {
        return getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /** Runs a statement that returns no rows, arguments bound as in rawQuery. */
    public static void execSQL(String sql, Object[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = toSqlValue(args[i]);
        }
        getDatabase().execSQL(sql, values);
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = toSqlValue(args[i]);
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Long) {
                program.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(i + 1, (Double) value);
            } else {
                program.bindString(i + 1, (String) value);
            }
        }
    }

    static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }
}
