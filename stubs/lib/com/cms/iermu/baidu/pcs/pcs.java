// Stand-in for the camera SDK's cloud calls (com.cms.iermu.baidu.pcs.pcs, not served). The camera
// cloud is not here: every call answers "not available" (no cameras, no address, no recordings),
// which the callers report as a failed request.
package com.cms.iermu.baidu.pcs;

import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cmsUtils;

import java.util.ArrayList;

public class pcs {

    /** Error code set on pcsErr: the camera cloud is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private pcs() {
    }

    private static void notAvailable(pcsErr err) {
        if (err != null) {
            err.error_code = ERROR_NOT_AVAILABLE;
            err.error_msg = "camera cloud not available";
        }
    }

    public static cmsUtils.baiduDevStruct[] getMyCamList(String accessToken, pcsErr err) {
        notAvailable(err);
        return null;
    }

    public static String getLivePlayAddr(String accessToken, String devId, pcsErr err) {
        notAvailable(err);
        return null;
    }

    public static ArrayList<cmsRecStruct> getPlayList(String accessToken, String devId, long start, long end) {
        return null;
    }

    public static String getVodUrl(String accessToken, String devId, long start, long end) {
        return null;
    }
}
