/*
 * A single no-argument callback; implementers must fetch any data they need themselves.
 */
package com.example.jihuojie.jihuojiepro.utils;

/**
 * 首页、购物车等页面接收 ListenerManager 的通知（底部已选中的标签被再次点击）
 */
public interface IListener {
    void notifyAllActivity();
}
