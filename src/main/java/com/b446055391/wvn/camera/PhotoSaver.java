package com.b446055391.wvn.camera;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSaver {

    private static final File storageDir =
            Environment.getExternalStorageDirectory();

    private static String saveDir = "";
    private static String lastSavedPath;

    /**
     * Built once and cached; mkdir creates only the last folder level.
     */
    private static String getSaveDir(){
        if(saveDir.equals("")){
            saveDir = storageDir.getAbsolutePath() + "/gxj";
            File dir = new File(saveDir);
            if(!dir.exists()) dir.mkdir();
        }
        return saveDir;
    }

    public static void saveBitmap(Bitmap bitmap) {
        // Set before writing; a failed write clears it, so the caller sees no photo.
        lastSavedPath = getSaveDir() + "/" +
                System.currentTimeMillis() + ".jpg"; // 拼接文件路径

        try (FileOutputStream fos = new FileOutputStream(lastSavedPath);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 以最高质量保存为 JPEG
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace(); // 输出流异常
            lastSavedPath = null;
        }
    }

    /**
     * Null until saveBitmap has been called, and after a save that failed.
     */
    public static String getLastSavedPath() {
        return lastSavedPath;
    }
}
