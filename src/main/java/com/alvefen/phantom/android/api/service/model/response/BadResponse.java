package com.alvefen.phantom.android.api.service.model.response;

/**
 * The API returned data : {"success":"NO", "message":"..."}.
 */
public class BadResponse {

    // Data response format:
    //   {"success": "YES", ...},
    //   {"success": "NO", "message": "..."}

    public static final String FAILED = "NO";
    public static final String SUCCESS = "YES";
    protected String success;
    public String message; // failed reason.

    /**
     * A null success, or any value other than an exact, case-sensitive "YES", counts as failure,
     * so "yes" fails too.
     */
    public boolean isSuccess(){
        return success != null && success.equals(SUCCESS);
    }
}
