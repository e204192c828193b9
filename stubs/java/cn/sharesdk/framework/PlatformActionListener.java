// Stand-in for the ShareSDK interface cn.sharesdk.framework.PlatformActionListener (an outside SDK that no
// registry serves). The share result callback, with the three methods the app's anonymous listeners override.
// The OnekeyShare stand-in keeps the listener and never calls it.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
