// Stand-in for the Meiqia class com.meiqia.meiqiasdk.util.MQIntentBuilder (an outside customer-service chat SDK
// that no registry serves). Keeps the client info it is given; build() returns a plain Intent that carries that
// info as the extra "clientInfo" and names no chat screen, so no chat is started.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MQIntentBuilder {

    private final Context context;
    private HashMap<String, String> clientInfo;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent();
        intent.putExtra("clientInfo", clientInfo);
        return intent;
    }
}
