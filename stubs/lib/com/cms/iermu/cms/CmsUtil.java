// Stand-in for the camera SDK's CmsUtil (not served): the Wi-Fi security type from a scan
// result's capabilities text. Codes of this stand-in: 0 open, 1 WEP, 2 WPA/WPA2 personal,
// 3 WPA/WPA2 enterprise (EAP).
package com.cms.iermu.cms;

public class CmsUtil {

    private CmsUtil() {
    }

    public static int getWifiType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        String c = capabilities.toUpperCase();
        if (c.contains("EAP")) {
            return 3;
        }
        if (c.contains("WPA")) {
            return 2;
        }
        if (c.contains("WEP")) {
            return 1;
        }
        return 0;
    }
}
