package cn.dallevan.base.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game SDK (a sign-in and billing service): named values handed to and from it.
 */
public class SDKParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value's text, or defaultValue where the key has none. */
    public String get(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
