// Stand-in for ActiveAndroid's From clause (com.activeandroid.query.From): runs a Select or Delete
// on the model's table, with the caller's where text as given and its arguments bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /** The rows selected; a Delete removes them and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> ArrayList<T> execute() {
        String table = Cache.getTableName(mType);
        ArrayList<T> rows = new ArrayList<>();
        if (mDelete) {
            Cache.openDatabase().delete(table, mWhere, mArgs);
            return rows;
        }
        String sql = "SELECT * FROM " + table + (mWhere == null ? "" : " WHERE " + mWhere);
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, mArgs)) {
            while (cursor.moveToNext()) {
                T row = (T) mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
