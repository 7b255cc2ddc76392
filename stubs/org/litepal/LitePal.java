// Stand-in for LitePal (org.litepal): Android's SQLite, a table per model class with its fields as columns.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    /** The row id column; its name is kept apart from the models' own fields. */
    public static final String ROW_ID = "litepal_row_id";

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // Opens a fixed litepal.db with no schema, and tables are made lazily by table(), whereas
        // LitePal reads its database name and mapped classes from litepal.xml.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor c = table(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, ROW_ID)) {
            Field rowId = LitePalSupport.class.getDeclaredField("baseObjId");
            rowId.setAccessible(true);
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                rowId.setLong(model, c.getLong(c.getColumnIndexOrThrow(ROW_ID)));
                for (Field f : fields(modelClass)) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> type = f.getType();
                    if (c.isNull(i)) continue;
                    if (type == String.class) f.set(model, c.getString(i));
                    else if (type == int.class) f.setInt(model, c.getInt(i));
                    else if (type == long.class) f.setLong(model, c.getLong(i));
                    else f.setBoolean(model, c.getInt(i) != 0);
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /** The database, with the model's table created the first time it is needed. */
    public static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                .append(" (").append(ROW_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    /** The stored fields: the class's own String, int, long and boolean fields that are not static. */
    public static List<Field> fields(Class<?> modelClass) {
        // Only String, int, long and boolean fields become columns here, while LitePal also maps
        // float, double, Date and other types.
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            Class<?> t = f.getType();
            boolean stored = t == String.class || t == int.class || t == long.class || t == boolean.class;
            if (stored && !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
