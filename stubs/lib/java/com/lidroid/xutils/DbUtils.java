// Stand-in for xUtils 2's DbUtils (not served by any registry): keeps entity objects in an SQLite database, one
// table per class and one column per field, keyed by the "id" field.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
    private static final List<String> OPS = Arrays.asList("=", "!=", "<", ">", "<=", ">=", "like");

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One instance per database file, opened (and created) under the app's databases folder. */
    public static synchronized DbUtils create(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        // Instances are cached under the database file's path and reopened when closed; xUtils
        // caches them by the database name it is given.
        DbUtils utils = OPEN.get(file.getPath());
        if (utils == null || !utils.db.isOpen()) {
            file.getParentFile().mkdirs();
            utils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            OPEN.put(file.getPath(), utils);
        }
        return utils;
    }

    public void save(Object entity) throws DbException {
        saveAll(Arrays.asList(entity), false);
    }

    public void saveAll(List<?> entities) throws DbException {
        saveAll(entities, false);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        saveAll(Arrays.asList(entity), true);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        saveAll(entities, true);
    }

    public void delete(Object entity) throws DbException {
        deleteAll(Arrays.asList(entity));
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object e : entities) {
                Class<?> type = e.getClass();
                table(type);
                Object id = field(type, "id").get(e);
                db.delete(tableName(type), "id=?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            db.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            // The table is created here when missing, so a query on a new entity gives an empty
            // list, whereas xUtils's findAll returns null when the entity's table does not exist.
            table(type);
            String sql = "SELECT * FROM " + tableName(type);
            String[] args = null;
            if (selector.getColumn() != null) {
                field(type, selector.getColumn());
                // Only these seven operators and the single condition a Selector holds are
                // accepted; xUtils builds its where clause from any operator, including in and
                // between, and chains and/or conditions.
                if (!OPS.contains(selector.getOp())) {
                    throw new DbException("operator not allowed: " + selector.getOp());
                }
                sql += " WHERE \"" + selector.getColumn() + "\" " + selector.getOp() + " ?";
                args = new String[]{String.valueOf(selector.getValue())};
            }
            c = db.rawQuery(sql, args);
            Constructor<?> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            while (c.moveToNext()) {
                Object e = make.newInstance();
                for (Field f : fields(type)) {
                    read(c, c.getColumnIndex(f.getName()), f, e);
                }
                list.add((T) e);
            }
        } catch (DbException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private synchronized void saveAll(List<?> entities, boolean replace) throws DbException {
        db.beginTransaction();
        try {
            for (Object e : entities) {
                Class<?> type = e.getClass();
                table(type);
                List<Field> fields = fields(type);
                StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ");
                sql.append(tableName(type)).append(" (");
                Object[] args = new Object[fields.size()];
                for (int i = 0; i < args.length; i++) {
                    sql.append(i > 0 ? ", \"" : "\"").append(fields.get(i).getName()).append('"');
                    // Every field, id included, is written with its current value, so a new entity
                    // whose int id is 0 is stored under 0; xUtils leaves an integer id out of the
                    // insert and lets SQLite's autoincrement assign it.
                    args[i] = sqlValue(fields.get(i).get(e));
                }
                sql.append(") VALUES (");
                for (int i = 0; i < args.length; i++) {
                    sql.append(i > 0 ? ", ?" : "?");
                }
                db.execSQL(sql.append(')').toString(), args);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            db.endTransaction();
        }
    }

    private void table(Class<?> type) {
        if (tables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (");
        List<Field> fields = fields(type);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f.getName().equals("id")) {
                // Only a field named id becomes the key; xUtils also takes _id or a field marked
                // with its @Id annotation.
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(')').toString());
        tables.add(type);
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field field(Class<?> type, String name) throws DbException {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new DbException("no column " + name + " in " + type.getName());
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static Object sqlValue(Object v) {
        if (v == null || v instanceof Integer || v instanceof Long) {
            return v;
        } else if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        } else if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return v.toString();
    }

    private static void read(Cursor c, int i, Field f, Object e) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (i < 0 || (c.isNull(i) && !t.isPrimitive())) {
            return;
        }
        if (t == int.class || t == Integer.class) {
            f.set(e, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(e, c.getLong(i));
        } else if (t == float.class || t == Float.class) {
            f.set(e, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(e, c.getDouble(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(e, c.getInt(i) != 0);
        } else if (t == String.class) {
            f.set(e, c.getString(i));
        }
    }
}
