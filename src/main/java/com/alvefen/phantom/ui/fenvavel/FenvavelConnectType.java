package com.alvefen.phantom.ui.fenvavel;

/**
 * One way the camera account connects (kept as JSON in the "fenvavel" preferences): the type, and the tokens of
 * its cloud.
 */
public class FenvavelConnectType {

    public int connect_type;
    public String user_token;
    public String init;
    public String access_token;

    /** Type 2 is the Lyy cloud (FenvavelUtil starts its service only for it). */
    public boolean isLyyType() {
        return connect_type == 2;
    }
}
