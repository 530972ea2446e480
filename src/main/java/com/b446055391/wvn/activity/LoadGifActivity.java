/*
 * Shows a GIF scaled to the window's visible frame and closes after a delay. The delay comes from
 * the "time" intent extra, with 2000 ms as the default. A value of zero or less keeps the screen
 * open.
 */
package com.b446055391.wvn.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.view.GifView;

public class LoadGifActivity extends BaseActionbarActivity {

	private int time = 2000;
	private GifView gifView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_image_gif);
		initStatusBar();

		time = getIntent().getIntExtra("time", time);

		gifView = findView(R.id.iv_find_job_gif);
		gifView.setGifResource(R.drawable.find_job_gif);

		int gifW = gifView.getGifWidth();
		int gifH = gifView.getGifHeight();
		int w = getDisplayFrame().width();
		int h = getDisplayFrame().height();
		if (gifW > 0 && gifH > 0) {
			float scaleX = (float) w / (float) gifW;
			float scaleY = (float) h / (float) gifH;
			// only scale up when the frame is at least as large as the gif in both directions
			if (!(scaleX < 1) && !(scaleY < 1)) {
				// Example with a 1080x1920 frame and a 540x480 GIF: scaleX=2 and scaleY=4, so the
				// equal scale 2 is used. When scaleX exceeds scaleY and both are above 1, each
				// axis is stretched separately. The last branch applies only when scaleY is
				// exactly 1.
				if (scaleX <= scaleY) {
					gifView.setScaleX(scaleX);
					gifView.setScaleY(scaleX);
				} else if (scaleX > 1 && scaleY > 1) {
					gifView.setScaleX(scaleX);
					gifView.setScaleY(scaleY);
				} else {
					gifView.setScaleX(scaleY);
					gifView.setScaleY(scaleY);
				}
			}
		}
		// finishDelayed is only scheduled for a positive time.
		if (time > 0) {
			this.finishDelayed(time);
		}
	}

	/**
	 * getWindowVisibleDisplayFrame fills the rectangle with the visible part of the window, and
	 * onCreate calls this twice, once for width and once for height.
	 */
	private Rect getDisplayFrame() {
		Rect outRect1 = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);

		logMessage("wwwwwww=" + outRect1.width() + "   hhhhhhhhh=" + outRect1.height());
		return outRect1;
	}
}
