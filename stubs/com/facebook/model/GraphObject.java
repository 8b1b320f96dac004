/*
 * Stand-in for the Facebook Android SDK (not served by any registry): a Graph API object backed by
 * its JSON. Factory.create wraps a JSONObject (see GraphUser).
 */
package com.facebook.model;

import java.util.Map;
import org.json.JSONObject;

public interface GraphObject {

    Map<String, Object> asMap();

    JSONObject getInnerJSONObject();

    final class Factory {

        private Factory() {
        }

        public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
            return graphObjectClass.cast(new JsonGraphUser(json));
        }
    }
}
