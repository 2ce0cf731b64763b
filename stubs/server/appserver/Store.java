// Stand-in of the app's server (stubs/server): its one in-memory store. Kinds of records, each a
// JSON object (a map) with an id, loaded from stubs/server/data.json at start and on reset().
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Records are plain JDK maps and lists: Robolectric loads the test classes once per sandbox, and
 * the store is kept once per JVM (in the system properties), so every sandbox's copy of this
 * class and the running server see the same records.
 */
public final class Store {

    static final String DATA_FILE = "stubs/server/data.json";
    private static final String KEY = "appserver.store";

    private Store() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> root() {
        Map<Object, Object> properties = System.getProperties();
        synchronized (properties) {
            return (Map<String, Object>) properties.computeIfAbsent(KEY, k -> new LinkedHashMap<String, Object>());
        }
    }

    /** Empties the store and loads data.json again. */
    public static void load() {
        Map<String, Object> root = root();
        synchronized (root) {
            root.clear();
            root.put("#seq", new AtomicLong(1000));
            try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
                JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> kind : data.entrySet()) {
                    List<Map<String, Object>> records = list(kind.getKey());
                    for (JsonElement record : kind.getValue().getAsJsonArray()) {
                        records.add(plain(record.getAsJsonObject()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The live records of a kind, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String kind) {
        Map<String, Object> root = root();
        synchronized (root) {
            return (List<Map<String, Object>>) root.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
        }
    }

    /** The records of a kind that pass the filter, oldest first. */
    public static List<Map<String, Object>> where(String kind, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : list(kind)) {
            if (filter.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The records of a kind whose field equals the value (compared as text). */
    public static List<Map<String, Object>> where(String kind, String field, Object value) {
        return where(kind, r -> Objects.equals(text(r.get(field)), text(value)));
    }

    /** The record of a kind with the id, or null. */
    public static Map<String, Object> find(String kind, Object id) {
        List<Map<String, Object>> found = where(kind, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A copy of the records, newest first. */
    public static List<Map<String, Object>> newest(List<Map<String, Object>> records) {
        List<Map<String, Object>> copy = new ArrayList<>(records);
        java.util.Collections.reverse(copy);
        return copy;
    }

    /** Adds a record: gives it a new id (unless it has one) and the time, and returns it. */
    public static Map<String, Object> add(String kind, Map<String, Object> record) {
        record.putIfAbsent("id", newId());
        record.putIfAbsent("time", now());
        list(kind).add(record);
        return record;
    }

    /** Removes the record of a kind with the id; false when there is none. */
    public static boolean remove(String kind, Object id) {
        return list(kind).removeIf(r -> Objects.equals(text(r.get("id")), text(id)));
    }

    public static String newId() {
        return String.valueOf(((AtomicLong) root().get("#seq")).incrementAndGet());
    }

    /** The server's time format, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** A value as text: numbers without a needless ".0", null as null. */
    public static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : String.valueOf(value);
    }

    /** A value as a number; 0 for none or for text that is no number. */
    public static double number(Object value) {
        try {
            return Double.parseDouble(text(value));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A map field of a record, made when missing. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> child(Map<String, Object> record, String field) {
        return (Map<String, Object>) record.computeIfAbsent(field, k -> new LinkedHashMap<String, Object>());
    }

    /** A list field of a record, made when missing. */
    @SuppressWarnings("unchecked")
    public static List<Object> items(Map<String, Object> record, String field) {
        return (List<Object>) record.computeIfAbsent(field, k -> new ArrayList<>());
    }

    /** A deep copy of a record (a JSON round trip), to answer or change without touching the store; empty for none. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> copy(Object record) {
        Object copy = plain(new Gson().toJsonTree(record));
        return copy instanceof Map ? (Map<String, Object>) copy : new LinkedHashMap<>();
    }

    /** A map of alternating keys and values, in that order. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A JSON tree as JDK maps, lists, strings, booleans and numbers (whole numbers as Long). */
    @SuppressWarnings("unchecked")
    static <T> T plain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), plain(e.getValue()));
            }
            return (T) map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) element) {
                list.add(plain(e));
            }
            return (T) list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return (T) Boolean.valueOf(primitive.getAsBoolean());
        }
        if (primitive.isNumber()) {
            double d = primitive.getAsDouble();
            return (T) (d == Math.rint(d) && !primitive.getAsString().contains(".") ? (Object) primitive.getAsLong() : (Object) d);
        }
        return (T) primitive.getAsString();
    }
}
