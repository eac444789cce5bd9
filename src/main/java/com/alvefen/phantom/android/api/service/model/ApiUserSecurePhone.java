/*
 * Request body pairing a secure phone number with its auth code. The constructor takes the code
 * first.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUserSecurePhone {

    public String auth_code;
    public String secure_phone;

    public ApiUserSecurePhone(String phoneAuthCode, String securePhone) {
        auth_code = phoneAuthCode;
        secure_phone = securePhone;
    }
}
