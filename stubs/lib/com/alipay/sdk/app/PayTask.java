// Stand-in for Alipay's PayTask (the payment SDK is not served). No payment service is here: pay
// answers at once with a result that is not a success (status 4000, memo "not available").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String RESULT_NOT_AVAILABLE =
            "resultStatus={4000};memo={payment service not available};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return RESULT_NOT_AVAILABLE;
    }
}
