/*
 * Holds the H5 web view address plus a log tag and log switch; RetrofitCreator reads isShowLog
 * from here.
 */
package com.calranor.vc_core;

public class Constants {
    public static final String    WEB_VIEW_URL = "http://h5.school-app.example/";
    public static       String    logTAG       = "vc_core";
    public static       boolean isShowLog    = true;

}
