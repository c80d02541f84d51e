// Stand-in for ActiveAndroid's Cache (com.activeandroid.Cache): holds the app's SQLite database and
// creates a table per @Table model class the first time the class is used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Cache {
    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sCreated = new HashSet<>();

    private Cache() {}

    /** Opens (again) the database "Application.db" of the given app, with foreign keys enforced. */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sCreated.clear();
        // Name and version are fixed in this stub; ActiveAndroid reads them from the manifest's
        // AA_DB_NAME and AA_DB_VERSION meta-data.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
    }

    public static synchronized SQLiteDatabase openDatabase() {
        return sHelper.getWritableDatabase();
    }

    /** The table of a model class, created first when this is its first use since initialize. */
    public static synchronized String getTableName(Class<? extends Model> type) {
        String name = type.getAnnotation(Table.class).name();
        if (sCreated.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumns(type)) {
                Column column = field.getAnnotation(Column.class);
                Class<?> t = field.getType();
                sql.append(", ").append(column.name());
                if (Model.class.isAssignableFrom(t)) {
                    @SuppressWarnings("unchecked")
                    String referenced = getTableName((Class<? extends Model>) t);
                    sql.append(" INTEGER REFERENCES ").append(referenced).append("(Id) ON DELETE ")
                            .append(column.onDelete().name().replace('_', ' '));
                } else if (t == String.class) {
                    sql.append(" TEXT");
                } else {
                    // Any other field type gets INTEGER here, while ActiveAndroid stores double
                    // and float columns as REAL.
                    sql.append(" INTEGER");
                }
            }
            openDatabase().execSQL(sql.append(")").toString());
        }
        return name;
    }

    /** The @Column fields of a model class and of its model superclasses. */
    static List<Field> getColumns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
