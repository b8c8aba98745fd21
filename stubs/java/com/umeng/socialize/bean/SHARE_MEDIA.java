// Stand-in for the Umeng share SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA): not the SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four of the SDK's platforms.
     */
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
