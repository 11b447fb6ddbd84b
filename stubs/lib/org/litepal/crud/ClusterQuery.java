// Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal 1.x), a small replacement written
// from this app's callers: the where/order/limit/offset chain ending in find or count.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    String[] mConditions;
    String mOrderBy;
    String mLimit;
    String mOffset;

    ClusterQuery() {
    }

    /** conditions[0] is passed to SQLite as the WHERE clause, the rest are its bound arguments. */
    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    public synchronized <T> List<T> find(Class<T> modelClass) {
        String limit = mLimit == null ? null : mOffset == null ? mLimit : mOffset + "," + mLimit;
        List<T> list = new ArrayList<>();
        try (Cursor cur = DataSupport.db().query(DataSupport.tableName(modelClass), null,
                DataSupport.whereClause(mConditions), DataSupport.whereArgs(mConditions), null, null, mOrderBy, limit)) {
            while (cur.moveToNext()) list.add(DataSupport.fromCursor(modelClass, cur));
        }
        return list;
    }

    public synchronized int count(Class<?> modelClass) {
        try (Cursor cur = DataSupport.db().query(DataSupport.tableName(modelClass), new String[]{"count(1)"},
                DataSupport.whereClause(mConditions), DataSupport.whereArgs(mConditions), null, null, null)) {
            return cur.moveToFirst() ? cur.getInt(0) : 0;
        }
    }
}
