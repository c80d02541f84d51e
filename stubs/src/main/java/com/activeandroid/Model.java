// Stand-in for ActiveAndroid's Model (com.activeandroid.Model): a row of the class's @Table, saved
// and loaded through Android's SQLite with every value bound as a parameter.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row (and so gets its id) the first time, updates it afterwards. */
    public final void save() {
        String table = Cache.getTableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.getColumns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value == null) {
                    values.putNull(name);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = Cache.openDatabase().insert(table, null, values);
        } else {
            Cache.openDatabase().update(table, values, "Id = ?", new String[] {mId.toString()});
        }
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        ArrayList<T> rows = new Select().from(type).where("Id = ?", id).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Fills this object from the current row; a Model-typed column loads the row it points at. */
    @SuppressWarnings("unchecked")
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : Cache.getColumns(getClass())) {
                int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (Model.class.isAssignableFrom(t)) {
                    field.set(this, load((Class<? extends Model>) t, cursor.getLong(i)));
                } else if (t == int.class || t == Integer.class) {
                    field.set(this, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(this, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(this, cursor.getInt(i) != 0);
                } else {
                    // Any other field type is read as text, so only int, long, boolean, String and
                    // Model fields load, while ActiveAndroid also reads float, double, byte[] and
                    // enum columns.
                    field.set(this, cursor.getString(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
