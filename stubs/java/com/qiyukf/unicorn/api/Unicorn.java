// Stand-in for the Qiyu class com.qiyukf.unicorn.api.Unicorn (an outside customer-service chat SDK that no
// registry serves). Keeps the user info it is given (logout drops it) and the title and source of the last
// chat the app asked to open; opening the chat starts nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static YSFUserInfo userInfo;
    private static String serviceTitle;
    private static ConsultSource source;

    public static synchronized boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static synchronized void openServiceActivity(Context context, String title, ConsultSource consultSource) {
        serviceTitle = title;
        source = consultSource;
    }

    public static synchronized void logout() {
        userInfo = null;
    }
}
