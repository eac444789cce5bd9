/*
 * Request body holding a wall switch's bulb ids as one string.
 */
package com.alvefen.phantom.android.api.service.model;

import com.alvefen.phantom.android.api.ApiUtils;

public class ApiSetWallSwitchBulbIds {
    public String bulb_ids;

    public ApiSetWallSwitchBulbIds(long[] bulbIds) {
        bulb_ids = ApiUtils.numbersToStringSplitByComma(bulbIds);
        // Replaces a null result with an empty string, so bulb_ids is never null.
        if (bulb_ids == null) {
            bulb_ids = "";
        }
    }
}
