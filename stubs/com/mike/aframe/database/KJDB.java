// Stand-in for aframe's KJDB (com.mike.aframe.database): keeps objects in SQLite, one table per class and
// one column per field (numbers, booleans and strings); the @Id field is the row's primary key. Values
// always go in as parameters; the where clauses are the callers' own.
package com.mike.aframe.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mike.aframe.database.annotate.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KJDB {

	private static final String DB_NAME = "kjdb.db";

	private final SQLiteDatabase db;
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

	private KJDB(Context context) {
		db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static KJDB create(Context context) {
		return new KJDB(context);
	}

	/** Inserts the object; an @Id field left at 0 takes the new row id. */
	public void save(Object entity) {
		Class<?> type = entity.getClass();
		createTable(type);
		ContentValues values = toValues(entity, true);
		long rowId = db.insert(tableName(type), null, values);
		Field id = idField(type);
		if (rowId != -1 && id != null && isZero(read(id, entity))) {
			write(id, entity, rowId);
		}
	}

	/** Writes every field but the @Id into the rows the where clause picks. */
	public void update(Object entity, String where) {
		Class<?> type = entity.getClass();
		createTable(type);
		db.update(tableName(type), toValues(entity, false), where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> type, String where) {
		createTable(type);
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName(type), null, where, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(type);
				for (Field field : fields(type)) {
					int column = cursor.getColumnIndex(field.getName());
					if (column >= 0) {
						write(field, entity, cursor.isNull(column) ? null : columnValue(cursor, column, field.getType()));
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private void createTable(Class<?> type) {
		if (!checkedTables.add(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
		boolean first = true;
		for (Field field : fields(type)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(field.getName()).append(' ').append(columnType(field.getType()));
			if (field.isAnnotationPresent(Id.class)) {
				sql.append(" PRIMARY KEY");
				if (field.getType() == int.class || field.getType() == Integer.class
						|| field.getType() == long.class || field.getType() == Long.class) {
					sql.append(" AUTOINCREMENT");
				}
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	private ContentValues toValues(Object entity, boolean withId) {
		ContentValues values = new ContentValues();
		for (Field field : fields(entity.getClass())) {
			Object value = read(field, entity);
			if (field.isAnnotationPresent(Id.class) && (!withId || isZero(value))) {
				continue;
			}
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(name, ((Number) value).longValue());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	/** The fields kept: not static or transient, of a number, boolean or String type. */
	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| columnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	private static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static Object columnValue(Cursor cursor, int column, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(column);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(column);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(column);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(column);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(column);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(column) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(column);
		}
		return cursor.getDouble(column);
	}

	private static Field idField(Class<?> type) {
		for (Field field : fields(type)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		return null;
	}

	private static boolean isZero(Object value) {
		return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_').replace('$', '_');
	}

	private static Object read(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a field; a null leaves a primitive field at its default, a row id is narrowed to the field's type. */
	private static void write(Field field, Object entity, Object value) {
		try {
			Class<?> type = field.getType();
			if (value == null) {
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
			} else if (value instanceof Long && (type == int.class || type == Integer.class)) {
				field.set(entity, ((Long) value).intValue());
			} else {
				field.set(entity, value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> type) {
		try {
			java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("KJDB needs a no-argument constructor in " + type, e);
		}
	}
}
