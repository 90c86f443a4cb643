package com.daldelia.sdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-process key/value store the channels keep their ad state in.
 */
public class Redis {
    /**
     * Kept in process memory, so values are lost when the process ends. The HashMap is not
     * synchronized.
     */
    private static final Map<String, Object> mValues = new HashMap<>();

    public static void setKey(String key, Object value) {
        mValues.put(key, value);
    }

    public static Object getKey(String key) {
        return mValues.get(key);
    }
}
