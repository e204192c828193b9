// Stand-in for the common supertype of the JAnalytics events (an outside analytics SDK that no registry
// serves). The app hands CountEvent and BrowseEvent to JAnalyticsInterface.onEvent, so both extend this.
package cn.jiguang.analytics.android.api;

public abstract class Event {
}
