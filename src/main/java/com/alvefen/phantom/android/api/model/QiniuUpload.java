/*
 * Holds an upload token, the target file name and a success flag for a Qiniu upload, plus the
 * avatar name constant.
 */
package com.alvefen.phantom.android.api.model;

public class QiniuUpload {

    public static final String EXTENSION_AVATAR = "avatar";

    public String uptoken;
    public String file_name;
    public boolean success;

}
