// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间"),
    SINA("新浪微博"),
    WXWORK("企业微信"),
    ALIPAY("支付宝"),
    DINGTALK("钉钉"),
    BYTEDANCE_PUBLISH("抖音");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The name the share board shows. */
    public String getShowWord() {
        return showWord;
    }
}
