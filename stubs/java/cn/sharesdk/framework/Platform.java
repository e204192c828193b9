// Stand-in for the ShareSDK class cn.sharesdk.framework.Platform (an outside SDK that no registry serves).
// Written from the app's calls alone: the app only reads a platform's name and whether its client is installed,
// inside its PlatformActionListener. The stand-in never creates a Platform.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public abstract boolean isClientValid();
}
