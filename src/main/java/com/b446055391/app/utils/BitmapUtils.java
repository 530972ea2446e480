/*
 * Shrinks, stores and publishes bitmaps. decodeSampledBitmap reads a photo file at a reduced
 * sample size and passes it to compressBitmap, which re-encodes it as JPEG until it fits under 2
 * MB and decodes the result back into a Bitmap. saveBitmapToTemp writes a bitmap as a uniquely
 * named JPEG under ImgTmp on external storage and returns the path, taking the extension from the
 * private helpers. saveBitmapToAlbum writes into DCIM/Camera, registers the image with MediaStore
 * and the media scanner, and shows a toast.
 */
package com.b446055391.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.b446055391.wvn.base.LLApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtils {

    /**
     * Encodes to an in-memory JPEG and decodes it again, so the returned Bitmap is a new object
     * that carries JPEG losses, and the input is left as it was.
     */
    public static Bitmap compressBitmap(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Whole kilobytes are compared, so the loop runs while the data is at least 2049 × 1024 =
        // 2,098,176 bytes. Qualities tried inside the loop are 100, 90, 80 and so on, because
        // options drops after each compress.
        while ( baos.toByteArray().length / 1024>2*1024) {	//循环判断如果压缩后图片是否大于2mb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    //拍照压缩
    public static Bitmap decodeSampledBitmap(String path) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the flag is
        // then cleared so the second decodeFile returns a real bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;

        float width = opts.outWidth;
        float heigh = opts.outHeight;

        int sampleSize = 1;

        // Landscape is scaled against 720 wide and portrait against 1280 tall, by truncating
        // division: 3000×2000 gives 3000/720 = 4.16 → 4, and 2000×3000 gives 3000/1280 = 2.34 → 2.
        // A square image, or one within the limits, keeps 1.
        if (width > heigh && width > 720) {
            sampleSize = (int) (opts.outWidth / (float) 720);

        } else if(width < heigh && heigh > 1280) {
            sampleSize = (int) (opts.outHeight / (float) 1280);
        }
        // BitmapFactory rounds inSampleSize down to a power of two, so a computed 3 decodes at 1/2
        // scale.
        opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

        return compressBitmap(bitmap);
    }

    //图片保存到临时文件夹
    public static String saveBitmapToTemp(Bitmap bitmap, String path) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);

        // Keeps the dot, e.g. "a/b.png" -> ".png"; with no dot, or a dot at the end, an empty
        // string is returned.
        String extension = getFileExtension(path);

        //创建文件
        String tmpPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImgTmp";
        File ImgTmpDir = new File(tmpPath);
        // If the directory cannot be made, createNewFile below throws IOException to the caller.
        if (!ImgTmpDir.exists()) {
            ImgTmpDir.mkdirs();
        }

        // Removing the four hyphens leaves 32 hex characters as the base name.
        String fileName = UUID.randomUUID().toString().replace("-", "");
        //把临时文件命名为UUID（全局唯一，防止数据混乱）
        File tmp = new File(ImgTmpDir, fileName + extension);
        tmp.createNewFile();

        FileOutputStream fos = new FileOutputStream(tmp);
        // The finally closes the file stream even when write or flush throws, and the exception
        // still reaches the caller.
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        baos.close();

        return tmp.getAbsolutePath();
    }


    /**
     * 获取文件的后缀名
     * @param filename
     * @return
     */
    private static String getFileExtension(String filename) {
        return extractExtension(filename);
    }


    /**
     * 解析文件后缀
     * @param filename
     * @return
     */
    private static String extractExtension(String filename) {

        // Returns the text from the last dot on, e.g. "photo.tar.gz" → ".gz" and ".nomedia" →
        // ".nomedia"; null input gives "".
        if ((filename != null) && (filename.length() > 0)) {

            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i, filename.length());
            }
        }
        return "";
    }

    /**
     * @param filename
     * 保存到系统相册
     */
    public static boolean saveBitmapToAlbum(Bitmap bitmap, String filename) {

        FileOutputStream fout = null;
        File file = null;
        String m_localPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String path = null;
        try {
            // DCIM/Camera is not created here; if it is missing, the stream fails and false
            // is returned.
            file = new File(m_localPath, filename+".jpg");
            path = file.toString();
            fout = new FileOutputStream(path);
            try {
                if (null != fout) {
                    // The JPEG is written at quality 90 straight to the file. A compress failure
                    // is caught here and does not stop the MediaStore and scanner steps below.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        } catch (Exception e) {
            e.getStackTrace();
            // The finally still closes any open stream, and MediaStore, scanner and toast are all
            // skipped.
            return false;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bitmap is also inserted into MediaStore as its own copy, and the return value is
        // true once the file has been opened for writing.
        MediaStore.Images.Media.insertImage(LLApplication.getInstance().getContentResolver(), bitmap, path, null);
        // Asks the media scanner to index the written file so gallery apps list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        LLApplication.getInstance().sendBroadcast(intent);
        ToastUtil.showToast(LLApplication.getInstance().getBaseContext(), "图片保存到相册成功");
        Log.e("ImageViewTool", "图片保存到相册成功");
        return true;
    }

}
