// Stand-in for the camera SDK's cmsRecStruct (not served): one recording, start and end in seconds.
package com.cms.iermu.cms;

public class cmsRecStruct {
    public long rec_start_time;
    public long rec_end_time;
}
