/*
 * Paths are computed once from the external storage root, and SoftApplication.onCreate creates
 * both folders.
 */
package com.fendaria.edu.teacher.app;

import android.os.Environment;

/**
 * 应用在外部存储上的文件夹
 */
public class Constants {
    private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/teacher";
    public static final String APP_IMAGE_DIR = APP_DIR + "/image";
    public static final String APP_VIDEO_DIR = APP_DIR + "/video";
}
