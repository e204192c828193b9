// Stand-in for the JAnalytics class cn.jiguang.analytics.android.api.CountEvent (an outside analytics SDK that
// no registry serves). A counted event: keeps its id and the key/value pairs added to it (chained calls).
package cn.jiguang.analytics.android.api;

import java.util.HashMap;

public class CountEvent extends Event {

    private final String eventId;
    private final HashMap<String, String> keyValues = new HashMap<String, String>();

    public CountEvent(String eventId) {
        this.eventId = eventId;
    }

    public CountEvent addKeyValue(String key, String value) {
        keyValues.put(key, value);
        return this;
    }
}
