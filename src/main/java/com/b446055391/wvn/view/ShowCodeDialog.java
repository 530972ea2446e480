/*
 * Shows a generated QR code in a dialog built by BaseDialog. createCode renders the content into a
 * 700x700 image file on a worker thread, passing the avatar drawable as a bitmap to QrCodeUtil. It
 * then decodes that file into the code ImageView on the UI thread. initDialog must have bound that
 * ImageView before the worker finishes. The listener must be set before the close icon or text is
 * tapped, since both call dialogCancle(0).
 */
package com.b446055391.wvn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.interfaces.IOnTipListener;
import com.b446055391.app.utils.QrCodeUtil;
import com.b446055391.wvn.view.dialog.BaseDialog;

import java.io.File;

/**
 * 二维码展示弹窗
 */
public class ShowCodeDialog extends BaseDialog {

    private Context context;
    private RelativeLayout ly;
    private ImageView code;
    private TextView text;
    private IOnTipListener listener;
    private int type;
    private String filePath;

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(IOnTipListener listener) {
        this.listener = listener;
    }

    public ShowCodeDialog(Context mcontext, View view, int theme, int anim) {
        super(mcontext, view, theme, anim);
        context = mcontext;
    }

    /**
     * Only forwards the content to createCode, which encodes it as given.
     */
    public void setData(String content) {
        createCode(content);
    }

    public void setBtnData(String text) {

    }

    public void createCode(String url) {
        // The current time in the name gives each call its own JPEG file.
        filePath = getFileRoot(context) + File.separator
                + "code" + System.currentTimeMillis() + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = QrCodeUtil.generateQrCode(url, 700, 700,
                    BitmapFactory.decodeResource(ShowCodeDialog.this.context.getResources(), R.drawable.personal_data_avatar),
                        filePath);
                if(success){
                    //存储到本地成功
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            code.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            }
        }).start();
    }

    private String getFileRoot(Context context) {
        // Uses the app-specific external directory when storage is mounted and that directory is
        // available, otherwise the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public void initDialog(int type, View dialog) {
        ly = fv(R.id.ly, dialog);
        code = fv(R.id.code, dialog);
        text = fv(R.id.text, dialog);
        fv(R.id.img_cancle, dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dialogCancle(0);
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dialogCancle(0);
            }
        });
    }
}
