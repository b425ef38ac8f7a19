/*
 * Holds a global log tag and a switch for turning logging on or off.
 */
package com.calranor.vc_core;

public class Config {
    public static String logTAG = "vc_core";
    public static boolean isShowLog = true;
}
