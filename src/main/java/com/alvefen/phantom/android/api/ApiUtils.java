/*
 * Static helpers for the API layer: a lazily built shared Gson, comma-joined number lists, array
 * and Bundle conversions, and reading a stream into text. The only state is the cached Gson, which
 * gson() builds on its first call while holding the class lock. The number helpers round-trip, as
 * ModelUtils uses them for long[] columns: joining {1, 2, 3} gives "1,2,3", and strToLongList
 * reads that back as [1, 2, 3]. Parts that do not parse are dropped silently and raise no error.
 */
package com.alvefen.phantom.android.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.alvefen.phantom.android.api.annotation.JsonField;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the API models and the provider contracts.
 */
public class ApiUtils {

    /**
     * Null until the first gson() call. It is only read and written inside the synchronized
     * gson(), so concurrent first calls still build a single instance.
     */
    private static Gson gson;

    /**
     * The Gson every API call uses. A field marked {@link JsonField} is read and written under
     * that name (e.g. "read?"); Gson's own {@code @JsonAdapter} and transient rules apply; dates
     * are ISO 8601 text as the server sends them (numbers are taken as milliseconds).
     */
    public static synchronized Gson gson() {
        // Built once; every later caller gets this same instance, with the same naming strategy
        // and Date adapter.
        if (gson == null) {
            gson = new GsonBuilder()
                    .setFieldNamingStrategy(new FieldNamingStrategy() {
                        @Override
                        public String translateName(Field f) {
                            // Unmarked fields give null here and keep their Java name as written,
                            // so a field apk_url maps to the key "apk_url".
                            JsonField jsonField = f.getAnnotation(JsonField.class);
                            return jsonField != null ? jsonField.value() : f.getName();
                        }
                    })
                    .registerTypeAdapter(Date.class, new DateAdapter())
                    .create();
        }
        return gson;
    }

    /**
     * Registered for Date.class, so it handles fields declared as Date.
     */
    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // The true argument keeps milliseconds in the written text, and ISO8601Utils formats
            // in UTC.
            return new JsonPrimitive(ISO8601Utils.format(src, true));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A JSON null gives a null Date instead of an error.
            if (json == null || json.isJsonNull()) {
                return null;
            }
            // Throws IllegalStateException when the element is an object or array, so a date sent
            // as a nested structure fails here.
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            // A number such as 1500 becomes the Date 1.5 seconds after the epoch.
            if (primitive.isNumber()) {
                return new Date(primitive.getAsLong());
            }
            String text = primitive.getAsString();
            // An empty string is treated like a missing date.
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            try {
                // Parsing starts at position 0. A failure is rethrown as JsonParseException
                // carrying the text, so Gson reports it like any other parse error.
                return ISO8601Utils.parse(text, new ParsePosition(0));
            } catch (ParseException e) {
                throw new JsonParseException(text, e);
            }
        }
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Gives "1,2,3"; null for a null or empty argument.
     */
    public static String numbersToStringSplitByComma(long... numbers) {
        // Returns null rather than an empty string, so a caller can tell that there were no
        // numbers.
        if (numbers == null || numbers.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            // A comma goes before every element but the first: {7, 42} gives "7,42".
            if (i > 0) {
                builder.append(',');
            }
            builder.append(numbers[i]);
        }
        return builder.toString();
    }

    /**
     * Gives "1,2,3"; null for a null or empty collection.
     */
    public static String numbersToStringSplitByComma(Collection<Long> numbers) {
        if (numbers == null || numbers.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<Long> iterator = numbers.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            // A comma is added only when another element follows, so there is no trailing comma. A
            // null element is appended as the text "null".
            if (iterator.hasNext()) {
                builder.append(',');
            }
        }
        return builder.toString();
    }

    /**
     * Reads "1,2,3" (spaces allowed) into a list; an empty list for null or empty text. Parts that
     * are not numbers are skipped.
     */
    public static List<Long> strToLongList(String text) {
        List<Long> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // For "1, ,x,3" the parts are "1", " ", "x" and "3". The blank part is skipped, "x" fails
        // to parse and is skipped, and the result is [1, 3].
        for (String part : text.split(",")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            try {
                list.add(Long.parseLong(trimmed));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return list;
    }

    /**
     * The elements of a followed by those of b; either may be null.
     */
    public static String[] concatStringArray(String[] a, String[] b) {
        // When one side is null, the other array itself is returned rather than a new one, so the
        // caller shares it. When both are null, the result is null.
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // For ["x"] and ["y", "z"], a fills index 0 and b starts at a.length, which gives ["x",
        // "y", "z"].
        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * A null map gives an empty Bundle. Entries with null values are left out, so they do not come
     * back from getStringIntegerMapFromBundle.
     */
    public static Bundle putStringIntegerMapToBundle(Map<String, Integer> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    bundle.putInt(entry.getKey(), entry.getValue());
                }
            }
        }
        return bundle;
    }

    public static Map<String, Integer> getStringIntegerMapFromBundle(Bundle bundle) {
        Map<String, Integer> map = new HashMap<>();
        if (bundle != null) {
            // A key whose value is not an int reads as 0 from getInt.
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getInt(key));
            }
        }
        return map;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        // A null stream gives null, not an empty string.
        if (in == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Decodes as UTF-8 whatever the platform default charset is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
        try {
            char[] buffer = new char[4096];
            int read;
            // Copies up to 4096 chars per read until read returns -1 at the end of the stream.
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        } finally {
            // Closing the reader also closes the stream, even when a read throws.
            reader.close();
        }
        return builder.toString();
    }
}
