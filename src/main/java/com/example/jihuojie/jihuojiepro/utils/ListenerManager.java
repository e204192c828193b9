/*
 * Keeps one app-wide list of IListener objects and, on sendBroadCast, calls notifyAllActivity on
 * each of them in the order they were registered. getInstance creates the single instance lazily
 * while holding the class lock.
 */
package com.example.jihuojie.jihuojiepro.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知已注册的页面（MainActivity 中已选中的标签被再次点击时发出）
 */
public class ListenerManager {

    private static ListenerManager sInstance;

    private final List<IListener> listeners = new ArrayList<IListener>();

    private ListenerManager() {
    }

    public static synchronized ListenerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ListenerManager();
        }
        return sInstance;
    }

    /**
     * 同一个监听只记一次
     */
    public void registerListtener(IListener listener) {
        // Duplicates are found with contains, so listeners that are equal by equals count as the
        // same.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(IListener listener) {
        listeners.remove(listener);
    }

    public void sendBroadCast() {
        // 复制一份再遍历，回调里注销也不影响
        for (IListener listener : new ArrayList<IListener>(listeners)) {
            listener.notifyAllActivity();
        }
    }
}
