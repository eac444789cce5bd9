/*
 * A sign-in response: a success flag and the resulting user's identifiers and tokens.
 */
package com.alvefen.phantom.models;

public class ThirdLoginResult {
    public boolean success;

    public UserResult user;

    public static class UserResult {
        public long id;
        public String email;
        public String user_uniq_id;
        public String name;
        public String nickname;
        public String access_token;
        public String refresh_token;
        /**
         * An int here, while ThirdLogin keeps its expiration as a String.
         */
        public int expiration;
        public String auth_token;
    }
}
