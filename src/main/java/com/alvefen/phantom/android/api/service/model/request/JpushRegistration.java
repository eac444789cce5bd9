/*
 * Holds push registration details for one device, with platform and app type filled in by the
 * constructor.
 */
package com.alvefen.phantom.android.api.service.model.request;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushRegistration {

    public String registration_id;
    public String mobile_alias;
    public String version;
    public String app_type;
    public String platform;
    public String tags;

    public static final String DEFAULT_PLATFORM = "android";

    /**
     * app_type is fixed to "phantom" and platform to DEFAULT_PLATFORM, while tags stays null.
     */
    public JpushRegistration(String registration_id, String mobile_alias, String version) {
        this.registration_id = registration_id;
        this.mobile_alias = mobile_alias;
        this.app_type = "phantom";
        this.version = version;
        this.platform = DEFAULT_PLATFORM;
    }

    /**
     * Builds a JSON object with the single key user_uniq_id. If put throws, the stack trace is
     * printed and the object built so far is returned as text.
     */
    private String getJsonTags(String userUniqId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_uniq_id", userUniqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
