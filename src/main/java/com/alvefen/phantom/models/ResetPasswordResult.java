package com.alvefen.phantom.models;

/**
 * Plain holder for a success flag and message; it is not Parcelable, so it cannot go into a Bundle
 * directly.
 */
public class ResetPasswordResult {
    public boolean success;
    public String msg;
}
