// Stand-in for blankj utilcode 1.x FileUtils: makes a directory if it is missing.
package com.blankj.utilcode.utils;

import java.io.File;

public class FileUtils {

    public static boolean createOrExistsDir(String dirPath) {
        File file = new File(dirPath);
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }
}
