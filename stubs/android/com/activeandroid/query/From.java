// Stand-in for ActiveAndroid, written for this project because no package registry serves the
// library. Only what the app calls is here.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Query on one model's table, built from a Select or a Delete. Clauses are joined as written, each
 * in parentheses: where(a).and(b).or(c) is "(a) AND (b) OR (c)". Arguments are bound by type:
 * Boolean as 1/0, a Model as its id, an enum as name(), numbers as numbers, others as toString().
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Same as and(): a second where() narrows the first. */
    public From where(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From and(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From or(String clause, Object... args) {
        return append(" OR ", clause, args);
    }

    private From append(String operator, String clause, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(operator);
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            Collections.addAll(mArgs, args);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        return offset(String.valueOf(offset));
    }

    public From offset(String offset) {
        mOffset = offset;
        return this;
    }

    /** Select: the matching rows, in order. Delete: deletes them and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            delete(mLimit);
            return new ArrayList<>();
        }
        return (List<T>) TableInfo.readAll(mType, ActiveAndroid.rawQuery(sql("*", mLimit), args()));
    }

    /** Select: the first matching row or null. Delete: deletes the first matching row, returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (mDelete) {
            delete("1");
            return null;
        }
        List<? extends Model> rows = TableInfo.readAll(mType, ActiveAndroid.rawQuery(sql("*", "1"), args()));
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** Number of rows execute() would return (limit and offset included). */
    public int count() {
        return (int) queryLong("SELECT COUNT(*) FROM (" + sql("1", mLimit) + ")");
    }

    public boolean exists() {
        return queryLong("SELECT EXISTS (" + sql("1", mLimit) + ")") != 0;
    }

    private long queryLong(String sql) {
        Cursor cursor = ActiveAndroid.rawQuery(sql, args());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private void delete(String limit) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = ActiveAndroid.rawQuery(sql("\"Id\"", limit), args());
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        // Exactly the selected rows, in chunks to keep each statement short.
        for (int start = 0; start < ids.size(); start += 500) {
            StringBuilder sql = new StringBuilder("DELETE FROM ").append(table()).append(" WHERE \"Id\" IN (");
            for (int i = start; i < Math.min(ids.size(), start + 500); i++) {
                sql.append(i == start ? "" : ",").append(ids.get(i));
            }
            ActiveAndroid.execSQL(sql.append(')').toString(), new Object[0]);
        }
        TableInfo.forgetDeleted(mType, ids);
    }

    private String table() {
        return "\"" + TableInfo.of(mType).name + "\"";
    }

    private String sql(String columns, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(table());
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null || mOffset != null) {
            sql.append(" LIMIT ").append(limit != null ? limit : "-1");
        }
        if (mOffset != null) {
            sql.append(" OFFSET ").append(mOffset);
        }
        return sql.toString();
    }

    private Object[] args() {
        return mArgs.toArray();
    }
}
