/*
 * Encodes text into a QR code bitmap with ZXing, optionally draws a logo scaled to one fifth of
 * the width at its centre, and writes the result as a JPEG file, reporting success as a boolean.
 */
package com.b446055391.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

  /**
   * 生成二维码
   * 要转换的地址或字符串,可以是中文
   * 二维码图片宽度
   * 二维码图片高度
   * 二维码中间的logo图片
   * 生成二维码图片的保存路径
   */
  public static boolean generateQrCode(String content, int widthPix, int heightPix, Bitmap logoBm, String filename) {
    if (content == null || "".equals(content)) {
      return false;
    }

    // 编码参数
    Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
    // Level H gives the highest error correction, which lets the code still scan with its centre
    // covered by a logo.
    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

    try {
      BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

      // 二维矩阵转为一维像素数组,也就是一直横着排了
      int[] pixels = new int[widthPix * heightPix];

      // Pixels are stored row by row, so with width 300 the module at x 5, y 2 lands at index 605.
      for (int y = 0; y < heightPix; y++) {
        for (int x = 0; x < widthPix; x++) {
          if (matrix.get(x, y)) {
            pixels[y * widthPix + x] = Color.BLACK;
          }
          else {
            pixels[y * widthPix + x] = Color.WHITE;
          }
        }
      }

      Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

      if (logoBm != null) {
        bitmap = overlayLogo(bitmap, logoBm);
      }

      if (bitmap == null) {
        return false;
      }
      // The returned value is what compress reports, and the stream is closed by
      // try-with-resources.
      try (FileOutputStream out = new FileOutputStream(filename)) {
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      }
    }
    catch (WriterException | IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
    if (bitmap == null) {
      return null;
    }
    if (logo == null) {
      return bitmap;
    }

    int bWidth = bitmap.getWidth();
    int bHeight = bitmap.getHeight();
    int lWidth = logo.getWidth();
    int lHeight = logo.getHeight();

    // 错误参数判断
    if (bWidth == 0 || bHeight == 0) {
      // A zero-sized code yields null, which generateQrCode turns into false. A zero-sized logo
      // leaves the code unchanged.
      return null;
    }
    if (lWidth == 0 || lHeight == 0) {
      return bitmap;
    }

    // Scales the logo to span one fifth of the code width: a 500-pixel code and a 200-pixel logo
    // give 0.5, drawing the logo 100 pixels wide. Scaling around the centre keeps the centred logo
    // centred.
    float scaleFactor = bWidth * 1.0F / 5 / lWidth;
    Bitmap result = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
    try {
      Canvas canvas = new Canvas(result);
      canvas.drawBitmap(bitmap, 0, 0, null);
      canvas.scale(scaleFactor, scaleFactor, bWidth / 2, bHeight / 2);
      canvas.drawBitmap(logo, (bWidth - lWidth) / 2, (bHeight - lHeight) / 2, null);

      canvas.save();
      canvas.restore();
    }
    catch (Exception e) {
      e.getStackTrace();
      result = null;
    }
    return result;
  }

}
