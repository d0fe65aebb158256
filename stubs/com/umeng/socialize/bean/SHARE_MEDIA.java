// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the sign-in platforms
// the app offers.
package com.umeng.socialize.bean;

/**
 * The real enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
