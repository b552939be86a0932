// Stand-in for the aym utility library, which no registry serves: only the members this app calls.
package aym.util.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed JSON object. The typed getters never throw: a missing or unreadable value gives
 * "", 0, false, an empty map or an empty list.
 */
public class JsonMap<K, V> extends HashMap<K, V> {

    public String getString(Object key) {
        Object value = get(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof List) {
            return new JSONArray((List<?>) value).toString();
        }
        return value.toString();
    }

    public String getStringNoNull(Object key) {
        return getString(key);
    }

    public int getInt(Object key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return (int) parseDouble(value);
    }

    public float getFloat(Object key) {
        return (float) getDouble(key);
    }

    public double getDouble(Object key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return parseDouble(value);
    }

    public boolean getBoolean(Object key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(Object key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true") || text.equals("1")) {
                return true;
            }
            if (text.equalsIgnoreCase("false") || text.equals("0")) {
                return false;
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public JsonMap<String, Object> getJsonMap(Object key) {
        Object value = get(key);
        if (value instanceof JsonMap) {
            return (JsonMap<String, Object>) value;
        }
        JsonMap<String, Object> map = new JsonMap<String, Object>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof String) {
            map = JsonParseHelper.getJsonMap((String) value);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public List<JsonMap<String, Object>> getList_JsonMap(Object key) {
        Object value = get(key);
        if (value instanceof List) {
            return (List<JsonMap<String, Object>>) value;
        }
        if (value instanceof String) {
            return JsonParseHelper.getList_JsonMap((String) value);
        }
        return new ArrayList<JsonMap<String, Object>>();
    }

    private static double parseDouble(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
