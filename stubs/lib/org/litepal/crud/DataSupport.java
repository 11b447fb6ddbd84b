// Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal 1.x), a small replacement written
// from this app's callers. Models are mapped by reflection over Android's SQLite: the table is the
// lower-case simple class name, each field a lower-case column, plus an auto "id" primary key that
// fills a model field named "id". Tables and columns come from assets/litepal.xml.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataSupport {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    long baseObjId;
    private final Set<String> fieldsToSetToDefault = new HashSet<>();

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /** Deletes the rows matching conditions[0] with the rest as bound arguments; all rows when none. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        // Only rows of this model's table are deleted; LitePal's deleteAll also removes the rows
        // of other tables that reference the deleted ones.
        return db().delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        // As with deleteAll, rows of other tables that reference this one are left in place, where
        // LitePal removes them too.
        return db().delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Inserts a new row, or updates this model's row once it has been saved. */
    public synchronized boolean save() {
        try {
            ContentValues values = new ContentValues();
            // Only the model's own mapped columns are written; unlike LitePal, associated models
            // and their foreign keys are not saved along with it.
            for (Field f : fields(getClass())) {
                boolean toDefault = fieldsToSetToDefault.contains(f.getName().toLowerCase(Locale.ROOT));
                put(values, columnName(f), toDefault ? defaultValue(f.getType()) : f.get(this));
            }
            SQLiteDatabase db = db();
            if (isSaved()) {
                db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insertOrThrow(tableName(getClass()), null, values);
                assignId(id);
            }
            fieldsToSetToDefault.clear();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The named field is written with its type's default value (0, false or null) on the next save. */
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName.toLowerCase(Locale.ROOT));
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    void assignId(long id) throws IllegalAccessException {
        baseObjId = id;
        for (Class<?> c = getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // LitePal also treats a field named _id as the id, while here such a field is
                // mapped as an ordinary column and never filled with the key.
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) f.set(this, (int) id);
                    else f.set(this, id);
                    return;
                }
            }
        }
    }

    // ---- mapping and database, shared with ClusterQuery ----

    static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            helperContext = context;
            helper = openHelper(context);
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteOpenHelper openHelper(Context context) {
        String name = null;
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                // The cases setting of litepal.xml is not read, so names are always lower-case,
                // which matches only LitePal's default.
                if (p.getName().equals("dbname")) name = p.getAttributeValue(null, "value");
                else if (p.getName().equals("version")) version = Integer.parseInt(p.getAttributeValue(null, "value"));
                else if (p.getName().equals("mapping")) classes.add(p.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read assets/litepal.xml", e);
        }
        if (!name.endsWith(".db")) name += ".db";
        return new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A version bump here only adds tables and columns; LitePal's upgrade also drops
                // tables and columns that are no longer mapped and changes altered column types.
                createTables(db, classes);
            }
        };
    }

    /** Creates missing tables and adds missing columns; nothing is dropped. */
    private static void createTables(SQLiteDatabase db, List<String> classes) {
        for (String className : classes) {
            Class<?> c;
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("litepal.xml maps a missing class: " + className, e);
            }
            String table = tableName(c);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> existing = new HashSet<>();
            try (Cursor cur = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (cur.moveToNext()) existing.add(cur.getString(1).toLowerCase(Locale.ROOT));
            }
            for (Field f : fields(c)) {
                if (!existing.contains(columnName(f))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName(f) + " " + sqlType(f.getType()));
                }
            }
        }
    }

    static String tableName(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    static String columnName(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Mapped fields of a model: non-static, non-transient, of a supported type, "id" left out. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> list = FIELDS.get(modelClass);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // No @Column annotation is consulted, so a field that LitePal would skip through
                // its ignore setting is still mapped here.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null || f.getName().equalsIgnoreCase("id")) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        FIELDS.put(modelClass, list);
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        // char and Character get no type here and so stay unmapped, whereas LitePal stores them as
        // TEXT.
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) return "INTEGER";
        return null;
    }

    private static Object defaultValue(Class<?> t) {
        if (t == boolean.class) return Boolean.FALSE;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == short.class) return (short) 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Date) values.put(column, ((Date) value).getTime());
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof byte[]) values.put(column, (byte[]) value);
        else if (value instanceof String) values.put(column, (String) value);
        else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
        else values.put(column, ((Number) value).longValue());
    }

    static <T> T fromCursor(Class<T> modelClass, Cursor cur) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field f : fields(modelClass)) {
                int i = cur.getColumnIndex(columnName(f));
                if (i >= 0) f.set(model, read(cur, i, f.getType()));
            }
            ((DataSupport) model).assignId(cur.getLong(cur.getColumnIndexOrThrow("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + modelClass.getName() + " from a row", e);
        }
    }

    private static Object read(Cursor cur, int i, Class<?> t) {
        if (cur.isNull(i)) return defaultValue(t);
        if (t == String.class) return cur.getString(i);
        if (t == byte[].class) return cur.getBlob(i);
        if (t == Date.class) return new Date(cur.getLong(i));
        if (t == boolean.class || t == Boolean.class) return cur.getInt(i) != 0;
        if (t == int.class || t == Integer.class) return cur.getInt(i);
        if (t == long.class || t == Long.class) return cur.getLong(i);
        if (t == short.class || t == Short.class) return cur.getShort(i);
        if (t == float.class || t == Float.class) return cur.getFloat(i);
        return cur.getDouble(i);
    }
}
