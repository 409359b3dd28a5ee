/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.model;

import org.json.JSONObject;

/** One answer of the SDK's server: a JSON object read by key. */
public class ResultItem {

    private final JSONObject json;

    public ResultItem(JSONObject json) {
        this.json = json;
    }

    public int getIntValue(String key) {
        return json.optInt(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }
}
