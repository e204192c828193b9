// Stand-in for the ShareSDK platform class cn.sharesdk.tencent.qq.QQ (an outside SDK that no registry serves).
// The app only reads its platform name and passes it to OnekeyShare.setPlatform.
package cn.sharesdk.tencent.qq;

public final class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
