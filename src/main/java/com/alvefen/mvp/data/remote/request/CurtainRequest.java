/*
 * Builds small JSON objects with one property each, sent as curtain commands: stop, absolute
 * percent, step, coarse and fine tuning, reversal and pull_and_launch. Every public JSON builder
 * goes through makeJsonObject, which picks the Gson addProperty overload from the runtime type of
 * the value.
 */
package com.alvefen.mvp.data.remote.request;

import com.google.gson.JsonObject;

public class CurtainRequest {

    /**
     * The four step codes: begin=true selects the first pair and begin=false selects the last
     * pair, with up choosing within each pair.
     */
    public static final String BEGIN_DOWN = "sd";
    public static final String BEGIN_UP = "su";
    public static final String END_DOWN = "down";
    public static final String END_UP = "up";

    public static JsonObject stop() {
        return makeJsonObject("action", "stop");
    }

    public static JsonObject percent(Integer percent) {
        return makeJsonObject("percent", percent);
    }

    /**
     * Picks a step code from the two flags; for example begin=true, up=false gives {"step":"sd"}
     * and begin=false, up=true gives {"step":"up"}.
     */
    public static JsonObject step(boolean begin, boolean up) {
        String s;
        if (begin && up) {
            s = BEGIN_UP;
        } else if (begin) {
            s = BEGIN_DOWN;
        } else if (up) {
            s = END_UP;
        } else {
            s = END_DOWN;
        }

        return makeJsonObject("step", s);
    }

    /**
     * Uses the same mapping as step but returns the bare code, not wrapped in JSON, for callers
     * that build their own payload.
     */
    public static String step2(boolean begin, boolean up) {
        if (begin && up) {
            return BEGIN_UP;
        } else if (begin) {
            return BEGIN_DOWN;
        } else if (up) {
            return END_UP;
        } else {
            return END_DOWN;
        }
    }

    public static JsonObject tune(boolean up) {
        return makeJsonObject("tuning", up ? "up" : "down");
    }

    public static JsonObject tinyTune(boolean up) {
        return makeJsonObject("fine_tuning", up ? "up" : "down");
    }

    public static JsonObject reverse(Boolean reverse) {
        return makeJsonObject("reverse", reverse);
    }

    public static JsonObject pull_and_launch(Boolean pull_and_launch) {
        return makeJsonObject("pull_and_launch", pull_and_launch);
    }

    /**
     * A value that is not a String, Integer or Boolean, including null, matches no branch and
     * yields an empty object, so percent(null) returns {}.
     */
    private static JsonObject makeJsonObject(String key, Object value) {
        JsonObject jsonObject = new JsonObject();
        if (value instanceof String) {
            jsonObject.addProperty(key, (String) value);
        } else if (value instanceof Integer) {
            jsonObject.addProperty(key, (Integer) value);
        } else if (value instanceof Boolean) {
            jsonObject.addProperty(key, (Boolean) value);
        }

        return jsonObject;
    }
}
