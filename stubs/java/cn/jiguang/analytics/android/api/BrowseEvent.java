// Stand-in for the JAnalytics class cn.jiguang.analytics.android.api.BrowseEvent (an outside analytics SDK that
// no registry serves). A page-view event: keeps the id, name, type and duration it is given.
package cn.jiguang.analytics.android.api;

public class BrowseEvent extends Event {

    private final String browseId;
    private final String browseName;
    private final String browseType;
    private final long browseDuration;

    public BrowseEvent(String browseId, String browseName, String browseType, long browseDuration) {
        this.browseId = browseId;
        this.browseName = browseName;
        this.browseType = browseType;
        this.browseDuration = browseDuration;
    }
}
