/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a constant.
 */
package com.example.yongli;

public final class Manifest {
    public static final class permission {
    public static final String JPUSH_MESSAGE = "com.example.yongli.permission.JPUSH_MESSAGE";
    }
}
