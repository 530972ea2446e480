/*
 * Lets the user obtain an image by taking a photo or picking one from the gallery, passes it
 * through the system crop activity, and decodes the cropped result. checkPermission, or
 * onRequestPermissionsResult after a grant, opens a bottom dialog whose options start the camera
 * or gallery on the host activity. The host must forward its onActivityResult and
 * onRequestPermissionsResult calls here. A pick or capture result launches the crop, and the crop
 * result is read back from a fixed temp file.
 */
package com.b446055391.app.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.bellerio.wvn.config.StoragePaths;
import com.b446055391.wvn.view.dialog.BottomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is tied to one BaseActivity, which starts the activities and permission requests
 * issued here and receives their results.
 */
public class PhotoPicker {

  private BaseActivity activity;

  //选择图片和拍照
  private Dialog dialog;
  public String path;
  private File file;
  private final String iconFileName = "icon.jpg";
  private File cameraFile;//相机拍照后，存到手机的图片文件
  private final String tempFileUri = "file:///sdcard/temp.jpg";//裁剪后保存的地址，sd卡中
  /**
   * Request codes passed to startActivityForResult. onActivityResult dispatches on these same
   * values, so the host must not reuse them for other requests.
   */
  public final int REQUEST_PICK_IMAGE = 0X321;
  public final int REQUEST_CAPTURE_IMAGE = 0X322;
  public final int REQUEST_CROP_IMAGE = 0X323;
  public boolean cropEnabled = false;
  /** 裁剪图片的宽和高 */
  public int cropWidth = 400;
  /**
   * Passed with cropWidth to buildCropIntent as the crop output size. Setting both to 0 makes the
   * crop default to 480 by 480.
   */
  public int cropHeight = 400;
  private boolean showAlbumOption = true;//是否显示从相册选取选项

  public PhotoPicker(BaseActivity activity) {
    this.activity = activity;
  }

  public void setShowAlbumOption(boolean showAlbumOption) {
    this.showAlbumOption = showAlbumOption;
  }

  /**
   * 判断是否有权限
   * @return 缺少权限并已发起申请时返回false
   */
  public boolean checkPermission() {
    // Returns false when a permission request was just issued, and the dialog then opens later
    // from onRequestPermissionsResult under request code 0X42. Below Android M the dialog opens at
    // once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0X42)) {
        return false;
      }
      showSelectDialog();
      return true;
    }
    else {
      showSelectDialog();
    }
    return true;
  }

  /**
   * Each option closes the dialog after starting its activity. dialog is assigned before show, so
   * the listeners always cancel the instance currently shown.
   */
  public void showSelectDialog() {
    View view = CommonUtils.inflateLayout(activity, R.layout.dialog_select_picture);
    view.findViewById(R.id.rl_photograph).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        takePhoto();
        dialog.cancel();
      }
    });
    view.findViewById(R.id.rl_photo_album).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pickFromAlbum();
        dialog.cancel();
      }
    });
    view.findViewById(R.id.rl_cancle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });
    if (!showAlbumOption) {
      view.findViewById(R.id.line).setVisibility(View.GONE);
      view.findViewById(R.id.rl_photo_album).setVisibility(View.GONE);
    }
    dialog = BottomDialog.initDialog(activity, view);
    dialog.show();
  }

  /**
   * 从相册选取
   */
  public void pickFromAlbum() {
    // 激活系统图库，选择一张图片
    Intent intent = new Intent(Intent.ACTION_PICK, null);
    // 开启一个带有返回值的Activity，请求码为REQUEST_PICK_IMAGE
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
  }

  //拍照
  public void takePhoto() {
    // 执行拍照前，应该先判断SD卡是否存在
    String SDState = Environment.getExternalStorageState();
    // Without mounted external storage nothing is launched and only a log line is written, so no
    // result will arrive.
    if (SDState.equals(Environment.MEDIA_MOUNTED)) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      file = new File(Environment.getExternalStorageDirectory() + "/icon.jpg");

      Uri fileUri;
      // From Android M the camera receives a content Uri from FileProvider with read permission
      // granted, instead of a raw file Uri.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        fileUri = FileProvider.getUriForFile(activity, getFileProviderAuthority(activity), file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      }
      else {
        fileUri = Uri.fromFile(file);
      }
      intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
      activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }
    else {
      Log.i("tag", "请确认已经插入SD卡");
    }
  }

  // FileProvider的authority
  public static String getFileProviderAuthority(Context context) {
    // FileProvider.getUriForFile needs a provider registered under exactly this authority: the
    // package name plus .provider.
    return context.getPackageName() + ".provider";
  }

  /**
   * Returns a bitmap only for a successful crop result. Pick and capture results start the crop
   * and return null, as do cancelled results and unknown request codes.
   */
  public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
    Bitmap bitmap;
    if (resultCode == BaseActivity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_PICK_IMAGE:
          try {
            Uri originalUri = data.getData();        //获得图片的uri
            String[] proj = {MediaStore.Images.Media.DATA};
            //查询android多媒体数据库中图片的路径
            Cursor cursor = activity.getContentResolver().query(originalUri, proj, null, null, null);
            // The finally closes the cursor even when reading the path fails. Such a failure still
            // reaches the outer catch and skips the crop.
            try {
              //将光标移至开头 ，这个很重要，不小心很容易引起越界
              cursor.moveToFirst();
              /*将图片的状态更新，刷新相册才可以选择到刚刚所选的图片*/
              String path = cursor.getString(cursor.getColumnIndex(proj[0]));
              Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
              activity.sendBroadcast(intent);
            }
            finally {
              if (cursor != null) {
                cursor.close();
              }
            }
            activity.startActivityForResult(buildCropIntent(originalUri, cropWidth, cropHeight, 1, 1), REQUEST_CROP_IMAGE);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case REQUEST_CAPTURE_IMAGE:
          if (resultCode == BaseActivity.RESULT_OK) {
            // 要启动裁剪，就需要一个Uri地址，这个地址来自cameraFile
            cameraFile = new File(Environment.getExternalStorageDirectory() + "/icon.jpg");
            // Looks up or registers the file in the media store so that the crop can be given a
            // content Uri.
            Uri uri = getImageUri(activity, cameraFile);
            if (null != uri) {
              Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
              activity.sendBroadcast(intentBc);
            }
            // Before cropping, the captured image is decoded and a copy is written by saveBitmap,
            // which records its location in path. Any failure here is printed and no crop is
            // started.
            try {
              InputStream in = activity.getContentResolver().openInputStream(uri);
              Bitmap bit;
              try {
                bit = BitmapFactory.decodeStream(in);
              }
              finally {
                if (in != null) {
                  in.close();
                }
              }
              saveBitmap(bit);
              String[] proj = {MediaStore.Images.Media.DATA};
              //查询android多媒体数据库中图片的路径
              Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
              //将光标移至开头 ，这个很重要，不小心很容易引起越界
              cursor.moveToFirst();
              int column_index = cursor.getColumnIndex(proj[0]);
              cursor.getString(column_index);
              cursor.close();
              activity.startActivityForResult(buildCropIntent(uri, cropWidth, cropHeight, 1, 1), REQUEST_CROP_IMAGE);
            }
            catch (Exception e) {
              e.printStackTrace();
            }
            catch (Error e){
              e.printStackTrace();
            }
          }
          break;
        case REQUEST_CROP_IMAGE:
          // The crop wrote its output to tempFileUri because buildCropIntent sets return-data to
          // false, so the bitmap is read from that file rather than from data.
          bitmap = readTempBitmap(activity);
          return bitmap;
      }
    }
    return null;
  }
  /**
   * Writes a full-quality JPEG into StoragePaths.imageDir under a millisecond-stamped name such as
   * <millis>icon.jpg. path is set before the file is opened, so it changes even if writing fails.
   * Without mounted storage nothing is written and path keeps its previous value.
   */
  public void saveBitmap(Bitmap bitmap) {
    if (Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED)) {// 获得sd卡路径
      File dirFile = new File(StoragePaths.imageDir);
      dirFile.mkdirs(); // 创建文件夹
      FileOutputStream fos = null;
      try {
        path = StoragePaths.imageDir + "/"
            + System.currentTimeMillis() + iconFileName;
        fos = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 后缀.jpg
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        if (fos != null) {
          try {
            fos.flush();
            fos.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Requests only the permissions not yet granted, and returns true when such a request was sent.
   * If all are granted it sends nothing and returns false.
   */
  public boolean requestPermissions(String[] permissions, int requestCode) {
    List<String> requestPermissions = new ArrayList<>();
    for (int i = 0; i < permissions.length; i++) {
      if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions.add(permissions[i]);
      }
    }
    String[] request = requestPermissions.toArray(new String[requestPermissions.size()]);
    if (requestPermissions.size() > 0) {
      ActivityCompat.requestPermissions(activity, request, requestCode);
      return true;
    }
    return false;
  }

  /**
   * Opens the dialog only if every entry in grantResults is granted, and an empty grantResults
   * counts as all granted. Other request codes are ignored.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 0X42) {
      boolean hasPermission = true;//是否有全部权限
      for (int i : grantResults) {
        if (i != PackageManager.PERMISSION_GRANTED) {
          hasPermission = false;
        }
      }
      if (hasPermission) {
        showSelectDialog();
      }
      else {
        activity.showToast("缺少权限, 请在设置中允许权限");
      }
    }
  }

  //获取uri
  public static Uri getImageUri(Context ctx, File file) {
    // Finds the media store row whose data column equals the file's absolute path and appends its
    // id to the images base Uri; for example, id 57 gives the base followed by /57. With no row,
    // an existing file is inserted and the new Uri is returned, while a missing file gives null.
    String filePath = file.getAbsolutePath();
    Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID },
        MediaStore.Images.Media.DATA + "=? ",
        new String[]{ filePath }, null);
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      Uri baseUri = Uri.parse("content://media/external/images/media");
      return Uri.withAppendedPath(baseUri, "" + id);
    }
    else {
      if (cursor != null) {
        cursor.close();
      }
      if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return ctx.getContentResolver().insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

      }
      else {
        return null;
      }
    }
  }
  //构建裁剪需要的intent
  public Intent buildCropIntent(Uri uri, int width, int height, int aspectWidth, int aspectHeight) {
    // Width and height fall back to 480 only when both are 0.
    if (width == 0 && height == 0) {
      width = 480;
      height = 480;
    }
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.putExtra("crop", "true");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    //设置裁剪框的宽高比
    if (aspectWidth != 0 && aspectHeight != 0) {
      // For non-square output, the longer side's aspect value is scaled by the size ratio. For
      // example, width 800, height 400 and aspect 1:1 give aspectX 2.0 and aspectY 1. The scaled
      // value is put as a double and the other as an int.
      if (width == height) {
        intent.putExtra("aspectX", aspectWidth);
        intent.putExtra("aspectY", aspectHeight);
      }
      //宽度大于高度,按宽高比放大aspectX
      else if (width > height) {
        intent.putExtra("aspectX", Double.valueOf(width).doubleValue() / height * aspectHeight);
        intent.putExtra("aspectY", aspectHeight);
      }
      else {
        intent.putExtra("aspectX", aspectWidth);
        intent.putExtra("aspectY", Double.valueOf(height).doubleValue() / width * aspectWidth);
      }
    }
    intent.putExtra("outputX", width);
    intent.putExtra("outputY", height);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    // Every crop writes to this same temp Uri, which readTempBitmap reads back after
    // REQUEST_CROP_IMAGE.
    Uri outPutUri = Uri.parse(tempFileUri);
    //本来裁剪后的图片保存在data的Extra里面，直接获得data设为bitmap就可以。
    //参数设为false。则改为uri保存在别的地方，那么就要提供一个保存的文件的地址弄一个Uri过去，同时返回值的data变null。
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", false);
    intent.putExtra("return-data", false);
    return intent;
  }

  //从临时文件中读取数据，生成bitmap
  public Bitmap readTempBitmap(Context ctx) {
    // Returns null when the temp file cannot be opened, and a file that fails to decode also
    // yields null from BitmapFactory.
    Uri outPutUri = Uri.parse(tempFileUri);
    InputStream is = null;
    Bitmap bitmap = null;
    try {
      is = ctx.getContentResolver().openInputStream(
          outPutUri);
      bitmap = BitmapFactory.decodeStream(is);
    }
    catch (FileNotFoundException e1) {
      e1.printStackTrace();
    }
    finally {
      if (is != null) {
        try {
          is.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }
}
