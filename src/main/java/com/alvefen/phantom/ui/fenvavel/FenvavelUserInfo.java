package com.alvefen.phantom.ui.fenvavel;

import java.util.List;

/**
 * Carries the same connect list shape as FenvavelUser, plus contact fields.
 */
public class FenvavelUserInfo {
    public String request_id;
    public String uid;
    public String username;
    public String mobile;
    public String email;
    public String avatar;
    public List<FenvavelConnectType> connect;
}
