/*
 * Handles cache and folder housekeeping: clearing the app cache directory, summing and deleting
 * folders recursively, and turning a byte count into a two-decimal KB/MB/GB/TB label.
 * getFormattedFolderSize chains getFolderSize into formatSize.
 */
package com.b446055391.app.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

    //清除缓存
    public static void clearCache(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    //删除缓存文件
    private static void deleteFilesIn(File dir) {

        if (dir != null && dir.exists() && dir.isDirectory()) {

            // Only direct children are deleted. File.delete fails on a non-empty subdirectory, so
            // such folders and their contents remain.
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * 获取文件夹大小
     *
     * @param file file的目录路径
     * @return size 单位为字节
     */
    public static long getFolderSize(File file) throws Exception {

        long size = 0;
        try {
            // Recurses into subdirectories and adds up file lengths. Any exception, such as
            // listFiles returning null for a non-directory, is caught, and the sum reached so far
            // is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {

                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 删除文件和其目录
     * @param path  文件的路径
     * @param delDir  是否删除该路径本身（目录只在为空时删除）
     */
    public static void deleteFile(String path, boolean delDir) {

        if (path == null || path.equals("")) {
            return;
        }

        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // Children are always deleted with delDir true, so the tree is emptied
                    // bottom-up before the parent is checked for emptiness.
                    deleteFile(files[i].getAbsolutePath(), true);
                }
            }
            if (delDir) {
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param size  单位：字节
     * @return
     */
    public static String formatSize(double size) {

        // Each unit divides by 1024, and the first unit below 1 in the next unit up is used. For
        // example, 1536 gives "1.50KB", 5,242,880 gives "5.00MB", and 512 gives "0.50KB", since
        // bytes are never shown.
        double kiloByte = size/1024;

        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            // Double.toString gives the shortest decimal form, so HALF_UP rounds the printed value
            // rather than the binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }


    /**
     * 获取目录文件大小
     * @param dir
     * @return
     */
    public static String getFormattedFolderSize(File dir)  throws Exception {
        return formatSize(getFolderSize(dir));
    }
}
