/*
 * Path-based helpers to test, create and delete files. deleteDir and deleteChildDir call each
 * other, so each directory is emptied before it is removed, because File.delete fails on a
 * non-empty directory. Delete results are not returned, so a caller cannot tell whether anything
 * was left.
 */
package com.torlaro.utils;

import java.io.File;
import java.io.FileFilter;

public class HReaderFileUtils {

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /**
     * 创建目录（含上级目录），已存在时不做处理
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            deleteDir(file);
        } else {
            file.delete();
        }
    }

    /**
     * 删除目录下的内容，目录本身保留；filter 为 null 时删除全部
     */
    public static void deleteChildDir(File dir, FileFilter filter) {
        // A null filter lists every child; a null result means the path is not a readable
        // directory, and then nothing happens.
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * 删除目录及其下全部文件
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            deleteChildDir(dir, null);
        }
        dir.delete();
    }
}
