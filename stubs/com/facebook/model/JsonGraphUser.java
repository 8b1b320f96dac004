/*
 * Stand-in for the Facebook Android SDK (not served by any registry): the GraphUser that
 * GraphObject.Factory.create makes over a JSONObject. asMap() gives the JSON's values as they are
 * (a nested object stays a JSONObject); a missing field reads as null.
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

class JsonGraphUser implements GraphUser {

    private final JSONObject mJson;

    JsonGraphUser(JSONObject json) {
        mJson = json;
    }

    @Override
    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = mJson.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, mJson.opt(key));
        }
        return map;
    }

    @Override
    public JSONObject getInnerJSONObject() {
        return mJson;
    }

    @Override
    public String getId() {
        return field("id");
    }

    @Override
    public String getName() {
        return field("name");
    }

    @Override
    public String getFirstName() {
        return field("first_name");
    }

    @Override
    public String getLastName() {
        return field("last_name");
    }

    private String field(String name) {
        return mJson.isNull(name) ? null : mJson.optString(name);
    }
}
