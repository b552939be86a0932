// Stand-in for the aym utility library, which no registry serves: only the members this app calls.
package aym.util.json;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * Writes a list of maps back to JSON text; nested maps and lists become JSON objects and arrays.
 */
public class JsonMapOrListJsonMap2JsonUtil<K, V> {

    public String listJsonMap2Json(List<? extends Map<K, V>> list) {
        if (list == null) {
            return "[]";
        }
        return new JSONArray(list).toString();
    }
}
