/*
 * Carries a server reply as public fields; FenvavelUtil reads success and play_list.
 */
package com.alvefen.phantom.ui.fenvavel;

public class FenvavelResponse {

    public boolean success;
    public String error;
    public FenvavelThumbnail thumbnail;
    public FenvavelVideos play_list;
    public String url;
    public FenvavelUser fenvavel_user;
}
