/*
 * Turns one dictation result into text by joining, in order, the first candidate word of each
 * entry in its ws array.
 */
package app.dkd.com.dikuaidi.xunfeispeech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 讯飞语音听写结果的解析
 */
public class JsonParser {

    /**
     * 把听写结果拼成文字，例如
     * {"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"w":"138","sc":0}]},...]}
     * 每个词取第一个候选结果
     *
     * @return 识别出的文字，结果格式不对时返回空串
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // An empty cw array throws here, and like any JSON error it discards the words
                // gathered so far and returns "". For example, ws entries whose first w values are
                // "a" and "b" give "ab".
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return ret.toString();
    }
}
