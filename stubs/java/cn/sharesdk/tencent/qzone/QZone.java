// Stand-in for the ShareSDK platform class cn.sharesdk.tencent.qzone.QZone (an outside SDK that no registry serves).
// The app only reads its platform name and passes it to OnekeyShare.setPlatform.
package cn.sharesdk.tencent.qzone;

public final class QZone {

    public static final String NAME = "QZone";

    private QZone() {
    }
}
