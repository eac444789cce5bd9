// Stand-in for Umeng share's SHARE_MEDIA (the share SDK is not served): the platforms callers name.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    SINA,
    QQ
}
