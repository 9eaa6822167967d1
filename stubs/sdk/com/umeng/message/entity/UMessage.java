// Stand-in for the Umeng push SDK (written for this project).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 推送消息：{"msg_id":..., "body":{"title","text","ticker","sound","after_open","custom"}, "extra":{...}}
 */
public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    public String sound;
    public String after_open;
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        sound = body.optString("sound");
        after_open = body.optString("after_open");
        custom = body.optString("custom");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            for (Iterator<String> keys = extraJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }
}
