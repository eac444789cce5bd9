package com.alvefen.phantom.android.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.alvefen.phantom.android.api.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Turns models into ContentValues and cursor rows back into models, through the public fields
 * that carry {@link Column}. The column name is the one the provider's tables (and the aliases of
 * its joined queries) use.
 */
public class ModelUtils {

    /**
     * Only fields that are not null are written, so a partly filled model updates just the
     * columns it holds. Boolean is stored as 0/1, Date as milliseconds and long[] as text split by
     * comma. Returns null when no field holds a value.
     */
    public static ContentValues toContentValues(Object model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        for (Field field : model.getClass().getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            String name = column.value();
            if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof long[]) {
                values.put(name, ApiUtils.numbersToStringSplitByComma((long[]) value));
            } else {
                values.put(name, value.toString());
            }
        }
        return values.size() == 0 ? null : values;
    }

    /**
     * Reads the cursor's current row into a new instance of the class (it needs a constructor
     * without arguments). Columns the cursor does not have leave their fields untouched; a NULL
     * column gives null to a boxed field.
     */
    public static <T> T cursorToPhantomModel(Cursor cursor, Class<T> clazz) {
        T model;
        try {
            model = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        }
        for (Field field : clazz.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null || Modifier.isStatic(field.getModifiers())
                    || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            int index = cursor.getColumnIndex(column.value());
            if (index < 0) {
                continue;
            }
            try {
                field.set(model, readValue(cursor, index, field.getType()));
            } catch (IllegalAccessException e) {
                // public fields only: cannot happen
            }
        }
        return model;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return type.isPrimitive() ? primitiveZero(type) : null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Boolean.class || type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == Float.class || type == float.class) {
            return cursor.getFloat(index);
        } else if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        } else if (type == Short.class || type == short.class) {
            return cursor.getShort(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == long[].class) {
            List<Long> list = ApiUtils.strToLongList(cursor.getString(index));
            long[] array = new long[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = list.get(i);
            }
            return array;
        }
        return cursor.getString(index);
    }

    private static Object primitiveZero(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    /**
     * Reads every row of the cursor, from the first, into a list. The cursor is left open: its
     * owner (usually a loader) closes it.
     */
    public static <T> List<T> cursorToPhantomModels(Cursor cursor, Class<T> clazz) {
        if (cursor == null || cursor.isClosed()) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>(cursor.getCount());
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            list.add(cursorToPhantomModel(cursor, clazz));
        }
        return list;
    }

    public interface OnCursorResolved<T> {
        void onCursorResolved(List<T> list);
    }

    /**
     * Reads a cursor into models off the main thread and hands the list to the callback on the
     * main thread.
     */
    public static class ResolveCursorTask<T> extends AsyncTask<Cursor, Void, List<T>> {

        private final OnCursorResolved<T> callback;
        private final Class<T> clazz;

        public ResolveCursorTask(OnCursorResolved<T> callback, Class<T> clazz) {
            this.callback = callback;
            this.clazz = clazz;
        }

        @Override
        protected List<T> doInBackground(Cursor... params) {
            Cursor cursor = params == null || params.length == 0 ? null : params[0];
            try {
                return cursorToPhantomModels(cursor, clazz);
            } catch (RuntimeException e) {
                // A loader closes its old cursor once it delivers a newer one, whose task brings
                // the list; this stale one is dropped.
                if (cursor.isClosed()) {
                    return null;
                }
                throw e;
            }
        }

        @Override
        protected void onPostExecute(List<T> list) {
            if (callback != null && list != null) {
                callback.onCursorResolved(list);
            }
        }
    }

    /**
     * The same task under the name some screens use.
     */
    public static class CursorResolveTask<T> extends ResolveCursorTask<T> {
        public CursorResolveTask(OnCursorResolved<T> callback, Class<T> clazz) {
            super(callback, clazz);
        }
    }
}
