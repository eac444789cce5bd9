/*
 * Sign-up request body that nests phone, password and code under a user object.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiSignUp {
    public InnerClass user;

    public ApiSignUp(String phone, String password, String verificationCode) {
        user = new InnerClass(phone, password, verificationCode);
    }

    public static class InnerClass {
        public String phone;
        public String password;
        public String auth_code;

        public InnerClass(String phone, String password, String verificationCode) {
            this.phone = phone;
            this.password = password;
            // The verificationCode argument is stored under the field name auth_code, so the
            // constructor parameter name and the field name differ.
            this.auth_code = verificationCode;
        }
    }
}
