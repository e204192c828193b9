// Stand-in for the ShareSDK enum cn.sharesdk.onekeyshare.OnekeyShareTheme (an outside SDK that no registry
// serves). Only the one theme the app picks.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
