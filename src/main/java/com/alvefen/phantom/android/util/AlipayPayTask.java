/*
 * Runs a payment through the PayTask SDK on a background thread and turns the SDK's result string
 * into a success flag. That flag is passed to OnPayFinish in onPostExecute, on the main thread.
 * The activity and the listener are held only weakly; if the listener has been collected, the
 * result is dropped.
 */
package com.alvefen.phantom.android.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlipayPayTask extends AsyncTask<String, Void, Boolean> {

    private static final String FAKE_HOST = "http://fake_host/";

    /**
     * Must match the whole part, for example resultStatus={9000}; group 1 holds the digits.
     */
    private static final Pattern STATUS_CODE = Pattern.compile("resultStatus=[{]([\\d]+)[}]");

    /**
     * Group 1 holds everything between the braces of result={...}.
     */
    private static final Pattern RESULT = Pattern.compile("result=[{]([\\w\\W]+)[}]");

    private final WeakReference<Activity> ref;
    private final WeakReference<OnPayFinish> listener;

    public AlipayPayTask(Activity activity, OnPayFinish onPayFinish) {
        ref = new WeakReference<>(activity);
        listener = new WeakReference<>(onPayFinish);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first parameter is used as the payment info. A call with no parameters reports
        // failure.
        if (params != null && params.length != 0) {
            String payInfo = params[0];
            Activity activity = ref.get();
            PayTask alipayTask = new PayTask(activity);
            String result = alipayTask.pay(payInfo);
            return parsePayResult(result);
        } else {
            return false;
        }
    }

    /**
     * The result must split on ';' into exactly three parts. The status part must be 9000 and the
     * result part must contain success="true". For example,
     * resultStatus={9000};memo={};result={...success="true"...} gives true, and a string with two
     * or four parts gives false. resultStatus is tested before result because it also starts with
     * "result".
     */
    private boolean parsePayResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            String[] arguments = result.split(";");
            if (arguments.length == 3) {
                boolean statusCodeEqual9000 = false;
                boolean resultSuccess = false;
                for (int i = 0; i < arguments.length; i++) {
                    String argument = arguments[i];
                    if (argument.startsWith("resultStatus")) {
                        Matcher matcher = STATUS_CODE.matcher(argument);
                        if (matcher.matches()) {
                            int statusCode = Integer.parseInt(matcher.group(1));
                            statusCodeEqual9000 = statusCode == 9000;
                        }
                        matcher.reset();
                    } else if (argument.startsWith("result")) {
                        Matcher matcher = RESULT.matcher(argument);
                        if (matcher.matches()) {
                            String payResultInfo = matcher.group(1);
                            resultSuccess = payResultInfo.contains("success=\"true\"");
                        }
                        matcher.reset();
                    }
                }
                return statusCodeEqual9000 && resultSuccess;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        OnPayFinish onPayFinish = listener.get();
        if (onPayFinish != null) {
            onPayFinish.onPayFinish(success);
        }
    }

    public interface OnPayFinish {
        void onPayFinish(boolean success);
    }
}
