/*
 * Keeps at most one process-wide receiver for MESSAGE_RECEIVED_ACTION in a static field. When a
 * broadcast arrives with non-empty text, the receiver shows it in a long toast.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.Manifest;

/**
 * 接收推送的自定义消息：推送服务收到消息后，在有页面处于前台（各页面的 isForeground）时发出
 * MESSAGE_RECEIVED_ACTION 广播，这里把消息内容提示出来。
 */
public class JpushRegisterUtils {

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jihuojie.jihuojiepro.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";

    private static BroadcastReceiver sReceiver;

    /**
     * 各页面 onResume 时调用；接收器挂在 Application 上，只注册一次，页面关闭后也不会泄漏或重复提示
     */
    public static synchronized void registerMessageReceiver(Context context) {
        // The static field and the synchronized method make later calls, even from other threads,
        // return without registering again.
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(MESSAGE_RECEIVED_ACTION);
        // Registered with the JPUSH_MESSAGE permission, so only senders that hold it can deliver
        // this broadcast; the application context outlives any single page.
        context.getApplicationContext().registerReceiver(sReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }
}
