/*
 * Response for a bulb rename: the resulting Bulb, a success flag and a reason.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.model.Bulb;

public class ApiResultRenameBulb {
    public Bulb bulb;

    public boolean success;
    public String reason;
}
