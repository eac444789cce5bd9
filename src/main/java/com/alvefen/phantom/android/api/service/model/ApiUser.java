/*
 * User profile response covering identity, device count, home info, home coordinates, and the home
 * coming and leaving scenario ids.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUser {
    public String deprecated_token;

    public long user_uniq_id;
    public String email;
    public int device_count;
    public String name;

    /**
     * Deprecated coordinate pair; home_gaode_long and home_gaode_lat are the other, non-deprecated
     * pair.
     */
    @Deprecated
    public Double home_long;
    @Deprecated
    public Double home_lat;
    public String home_info;

    public Double home_gaode_long;
    public Double home_gaode_lat;

    public Long home_coming_scenario_id;
    public Long home_leaving_scenario_id;
}
