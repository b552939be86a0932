// Stand-in for the aym utility library, which no registry serves: only the members this app calls.
package aym.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses JSON text with org.json into JsonMap objects and lists. Bad or missing text gives an
 * empty map or list.
 */
public class JsonParseHelper {

    public static JsonMap<String, Object> getJsonMap(String json) {
        Object value = parse(json);
        return value instanceof JsonMap ? castMap(value) : new JsonMap<String, Object>();
    }

    public static List<JsonMap<String, Object>> getList_JsonMap(String json) {
        Object value = parse(json);
        return value instanceof List ? castList(value) : new ArrayList<JsonMap<String, Object>>();
    }

    public static JsonMap<String, Object> getJsonMap_JsonMap(String json, String key) {
        return getJsonMap(json).getJsonMap(key);
    }

    public static List<JsonMap<String, Object>> getJsonMap_List_JsonMap(String json, String key) {
        return getJsonMap(json).getList_JsonMap(key);
    }

    public static List<JsonMap<String, Object>> getJsonMap_JsonMap_List_JsonMap(String json,
            String key, String listKey) {
        return getJsonMap(json).getJsonMap(key).getList_JsonMap(listKey);
    }

    private static Object parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return convert(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    /** Turns org.json values into JsonMap (objects), List (arrays) and null (JSON null). */
    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    @SuppressWarnings("unchecked")
    private static JsonMap<String, Object> castMap(Object value) {
        return (JsonMap<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonMap<String, Object>> castList(Object value) {
        return (List<JsonMap<String, Object>>) value;
    }
}
