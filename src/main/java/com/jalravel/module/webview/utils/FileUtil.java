/*
 * Creates a file together with any missing parent directories.
 */
package com.jalravel.module.webview.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 创建文件及其缺少的目录；文件已存在或创建成功时返回 true
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so only the file itself is created. A directory that
        // cannot be made ends the call with false.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            // An existing path returns true without being touched. An IOException, such as a
            // denied permission, returns false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
