// Stand-in for the Meiqia class com.meiqia.meiqiasdk.util.MQConfig (an outside customer-service chat SDK that
// no registry serves). Only the one static setting the app assigns; nothing reads it.
package com.meiqia.meiqiasdk.util;

public class MQConfig {

    public static boolean isShowClientAvatar;
}
