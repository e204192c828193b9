// Stand-in for the ShareSDK platform class cn.sharesdk.wechat.friends.Wechat (an outside SDK that no registry serves).
// The app only reads its platform name and passes it to OnekeyShare.setPlatform.
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
