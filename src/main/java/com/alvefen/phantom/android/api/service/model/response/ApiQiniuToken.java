package com.alvefen.phantom.android.api.service.model.response;

/** The cloud's upload token for one file on Qiniu (the voice message of the Sonos React module). */
public class ApiQiniuToken extends Response {

    private String uptoken;

    public String getUptoken() {
        return uptoken;
    }
}
