/*
 * Parsed reply with a boolean success flag and a voice message URL string. Both fields are private
 * and are reached only through the getters and setters.
 */
package com.alvefen.phantom.android.api.service.model.response;

public class ApiVoiceUrl {

    private boolean success;
    private String voice_message_url;

    public String getVoice_message_url() {
        return voice_message_url;
    }

    public void setVoice_message_url(String voice_message_url) {
        this.voice_message_url = voice_message_url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
