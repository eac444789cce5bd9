/*
 * Request body that stores an array of long bulb ids as one string.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.ApiUtils;

public class ApiCreateBulbGroup {
    public String bulb_ids;

    public ApiCreateBulbGroup(long[] bulbIds) {
        // Takes whatever ApiUtils.numbersToStringSplitByComma returns, with no substitute if that
        // result is null.
        this.bulb_ids = ApiUtils.numbersToStringSplitByComma(bulbIds);
    }
}
