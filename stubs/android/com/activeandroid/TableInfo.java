// Stand-in for ActiveAndroid, written for this project because no package registry serves the
// library. Internal to the stand-in: the query classes use it, the app does not.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table name and @Column fields of one Model class, plus the registry of known classes and the
 * identity cache that keeps one live instance per (class, row id).
 *
 * The cache holds instances weakly. A cached instance is returned as it is, never refilled from the
 * row: every write goes through an instance, so the instance is the newest state of its row. No
 * Java lock is held during database calls (a transaction on another thread would deadlock).
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<Long, WeakReference<Model>>> CACHE = new HashMap<>();

    public final String name;
    final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<?> type) {
        name = tableName(type);
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Fields of other types (e.g. String[]) are skipped silently.
                if (f.isAnnotationPresent(Column.class) && !Modifier.isStatic(f.getModifiers())
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    /** Registers the class and creates its table (and those it references) if missing. */
    public static TableInfo of(Class<?> type) {
        TableInfo info = TABLES.get(type);
        if (info != null) {
            return info;
        }
        info = new TableInfo(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(ActiveAndroid.quote(info.name))
                .append(" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        List<Class<?>> referenced = new ArrayList<>();
        for (Field f : info.fields) {
            sql.append(", ").append(ActiveAndroid.quote(columnName(f))).append(' ')
                    .append(sqlType(f.getType()));
            if (isModel(f.getType())) {
                Column column = f.getAnnotation(Column.class);
                referenced.add(f.getType());
                sql.append(" REFERENCES ").append(ActiveAndroid.quote(tableName(f.getType())))
                        .append("(\"Id\") ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
            }
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
        // Registered before the referenced tables are made, so a cycle of references ends here.
        TableInfo known = TABLES.putIfAbsent(type, info);
        for (Class<?> ref : referenced) {
            of(ref);
        }
        return known != null ? known : info;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** For a newly opened database: forgets known tables and all cached instances. */
    static void reset() {
        TABLES.clear();
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    /** After a rollback: forgets known tables; models inserted in it lose their ids. */
    static void rolledBack(List<Model> inserted) {
        TABLES.clear();
        synchronized (CACHE) {
            for (Model m : inserted) {
                Map<Long, WeakReference<Model>> rows = CACHE.get(m.getClass());
                if (rows != null && m.mId != null) {
                    rows.remove(m.mId);
                }
                m.mId = null;
            }
        }
    }

    static String columnName(Field f) {
        String name = f.getAnnotation(Column.class).name();
        return name.isEmpty() ? f.getName() : name;
    }

    private static boolean isModel(Class<?> t) {
        return Model.class.isAssignableFrom(t) && t != Model.class;
    }

    /** SQLite type of a supported field type, or null when fields of this type are skipped. */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || isModel(t)) {
            return "INTEGER";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        } else if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        return null;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field f : fields) {
            String key = ActiveAndroid.quote(columnName(f));
            Object value = ActiveAndroid.toSqlValue(get(f, model));
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Double) {
                values.put(key, (Double) value);
            } else {
                values.put(key, (String) value);
            }
        }
        return values;
    }

    /** Sets the @Column fields from the cursor's current row; Model fields are loaded by id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fill(Model model, Cursor cursor) {
        for (Field f : fields) {
            int i = cursor.getColumnIndex(columnName(f));
            if (i < 0) {
                continue;
            }
            Class<?> t = f.getType();
            Object value;
            if (cursor.isNull(i)) {
                if (t.isPrimitive()) {
                    continue;
                }
                value = null;
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getLong(i) != 0;
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(i);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(i);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(i);
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(i);
            } else if (t == String.class) {
                value = cursor.getString(i);
            } else if (t.isEnum()) {
                value = Enum.valueOf((Class) t, cursor.getString(i));
            } else {
                value = Model.load((Class) t, cursor.getLong(i));
            }
            try {
                f.set(model, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One instance per row of the cursor (which must include the Id column), from the cache when
     * one is live, else made with the no-arg constructor, cached, then filled. Closes the cursor.
     */
    public static <T extends Model> List<T> readAll(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            TableInfo info = of(type);
            int idIndex = cursor.getColumnIndexOrThrow("Id");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                T model = cached(type, id);
                if (model == null) {
                    T fresh = newInstance(type);
                    fresh.mId = id;
                    model = cache(type, fresh);
                    if (model == fresh) {
                        info.fill(fresh, cursor);
                    }
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Model> T cached(Class<T> type, long id) {
        synchronized (CACHE) {
            Map<Long, WeakReference<Model>> rows = CACHE.get(type);
            WeakReference<Model> ref = rows == null ? null : rows.get(id);
            return ref == null ? null : (T) ref.get();
        }
    }

    /** Caches the saved model under its id unless a live one is there; returns the cached one. */
    @SuppressWarnings("unchecked")
    static <T extends Model> T cache(Class<? extends Model> type, T model) {
        synchronized (CACHE) {
            Map<Long, WeakReference<Model>> rows = CACHE.get(type);
            if (rows == null) {
                rows = new HashMap<>();
                CACHE.put(type, rows);
            }
            WeakReference<Model> ref = rows.get(model.mId);
            Model live = ref == null ? null : ref.get();
            if (live != null) {
                return (T) live;
            }
            rows.put(model.mId, new WeakReference<Model>(model));
            return model;
        }
    }

    /**
     * After rows were deleted: their live instances leave the cache and get a null id, and the
     * ON DELETE action SQLite applied to referencing rows is mirrored on cached instances (SET_NULL
     * and SET_DEFAULT clear the field, CASCADE forgets the referencing instance the same way).
     */
    public static void forgetDeleted(Class<? extends Model> type, Collection<Long> ids) {
        List<Model> gone = new ArrayList<>();
        List<Model> live = new ArrayList<>();
        synchronized (CACHE) {
            Map<Long, WeakReference<Model>> rows = CACHE.get(type);
            for (Long id : ids) {
                WeakReference<Model> ref = rows == null ? null : rows.remove(id);
                if (ref != null && ref.get() != null) {
                    gone.add(ref.get());
                }
            }
            for (Map<Long, WeakReference<Model>> map : CACHE.values()) {
                for (Iterator<WeakReference<Model>> it = map.values().iterator(); it.hasNext(); ) {
                    Model m = it.next().get();
                    if (m == null) {
                        it.remove();
                    } else {
                        live.add(m);
                    }
                }
            }
        }
        Set<Model> dead = Collections.newSetFromMap(new IdentityHashMap<Model, Boolean>());
        while (!gone.isEmpty()) {
            for (Model m : gone) {
                m.mId = null;
            }
            dead.addAll(gone);
            List<Model> cascaded = new ArrayList<>();
            for (Model m : live) {
                if (dead.contains(m)) {
                    continue;
                }
                for (Field f : of(m.getClass()).fields) {
                    if (isModel(f.getType()) && dead.contains(get(f, m))) {
                        Column.ForeignKeyAction action = f.getAnnotation(Column.class).onDelete();
                        if (action == Column.ForeignKeyAction.CASCADE) {
                            synchronized (CACHE) {
                                Map<Long, WeakReference<Model>> rows = CACHE.get(m.getClass());
                                if (rows != null) {
                                    rows.remove(m.mId);
                                }
                            }
                            cascaded.add(m);
                            break;
                        } else if (action == Column.ForeignKeyAction.SET_NULL
                                || action == Column.ForeignKeyAction.SET_DEFAULT) {
                            try {
                                f.set(m, null);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
            gone = cascaded;
        }
    }
}
