/*
 * Request body for registering a push registration id: the platform, the registration id, tags and
 * an alias. The two-argument constructor fixes the platform to "android" and uses the user's
 * unique id as the alias; neither constructor sets tags.
 */
package com.alvefen.phantom.android.api.model.request;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushRegistration {
    public static final String DEFAULT_PLATFORM = "android";
    public String platform;
    public String registration_id;
    public String tags;
    public String mobile_alias;

    public JpushRegistration(String regId, String platform, String mobileAlias) {
        this.registration_id = regId;
        this.platform = platform;
        this.mobile_alias = mobileAlias;
    }

    public JpushRegistration(String regId, String userUniqId) {
        this.platform = DEFAULT_PLATFORM;
        this.registration_id = regId;
        this.mobile_alias = userUniqId;
    }

    /**
     * Builds a JSON object with a single "user_uniq_id" key; if put throws, the trace is printed
     * and the object's text is returned as it stands.
     */
    private String getJsonTags(String userUniqId) {
        JSONObject jbTags = new JSONObject();
        try {
            jbTags.put("user_uniq_id", userUniqId);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        return jbTags.toString();
    }

}
