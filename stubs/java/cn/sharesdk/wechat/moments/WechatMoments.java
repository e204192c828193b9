// Stand-in for the ShareSDK platform class cn.sharesdk.wechat.moments.WechatMoments (an outside SDK that no registry serves).
// The app only reads its platform name and passes it to OnekeyShare.setPlatform.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
