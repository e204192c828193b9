/*
 * Holds the fully qualified name of the app's custom JPUSH_MESSAGE permission as a string
 * constant.
 */
package com.example.jihuojie.jihuojiepro;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.jihuojie.jihuojiepro.permission.JPUSH_MESSAGE";
    }
}
