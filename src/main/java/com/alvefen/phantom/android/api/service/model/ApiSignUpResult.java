/*
 * Sign-up response. Its Errors object holds a separate list of messages for each field.
 */
package com.alvefen.phantom.android.api.service.model;

import java.util.ArrayList;

public class ApiSignUpResult {
    public static class Errors {
        public ArrayList<String> phone;
        public ArrayList<String> email;
        public ArrayList<String> password;
        public ArrayList<String> auth_code;
    }

    public Errors errors;
    public String phone;
    /**
     * Success requires both that errors is null and that phone is present. For example, if errors
     * is null but phone is also null, the result is false.
     */
    public boolean success() {
        return errors == null && phone != null;
    }
}
