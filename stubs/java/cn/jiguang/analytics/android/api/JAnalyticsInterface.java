// Stand-in for the JAnalytics class cn.jiguang.analytics.android.api.JAnalyticsInterface (an outside analytics
// SDK that no registry serves). Keeps the events and the page starts/ends it is given in one static in-memory
// list, and sends nothing anywhere.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JAnalyticsInterface {

    // 事件对象，或 "pageStart:页面名" / "pageEnd:页面名"
    private static final List<Object> RECORDS = new ArrayList<Object>();

    public static synchronized void onPageStart(Context context, String pageName) {
        RECORDS.add("pageStart:" + pageName);
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        RECORDS.add("pageEnd:" + pageName);
    }

    public static synchronized void onEvent(Context context, Event event) {
        RECORDS.add(event);
    }
}
