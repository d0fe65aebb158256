/*
 * Deletes a file or a whole directory tree depth-first, because a directory can only be removed
 * once it is empty; the result of each delete is ignored.
 */
package com.evnevik.easypatient.common.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件或目录（含其下所有内容）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
