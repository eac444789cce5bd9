/*
 * Request body asking for a verification code for a phone number.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiRequestVerificationCode {
    public String phone;
    public String reason;

    public ApiRequestVerificationCode(String phone) {
        // The one-argument form delegates to the two-argument constructor with reason set to null.
        this(phone, null);
    }

    public ApiRequestVerificationCode(String phone, String reason) {
        this.phone = phone;
        this.reason = reason;
    }
}
