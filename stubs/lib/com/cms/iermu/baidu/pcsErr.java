// Stand-in for the camera SDK's pcsErr (not served): the error code and message of a cloud call.
package com.cms.iermu.baidu;

public class pcsErr {
    public int error_code;
    public String error_msg;

    public pcsErr(int errorCode, String errorMsg) {
        error_code = errorCode;
        error_msg = errorMsg;
    }
}
