/*
 * Shows a loading spinner. bindView sizes the window to content width and a height from a
 * dimension resource, then finds the ivImage view. Attaching to the window starts a stepped
 * rotation on that view and detaching stops it. When auto dismiss is on, show() arms a one-minute
 * timer that dismisses the dialog if it is still showing. A static flag, shared by every instance,
 * decides what enableShortEdge reports to the base dialog.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraLoadingDialog extends AlriTraDialog {
	
	private int width = 0;
	private int height = 0;
	private ImageView imageView;
	
	/**
	 * Static, so setEnableShortEdge changes the answer for all loading dialogs, including ones
	 * already created; it starts as true.
	 */
	private static boolean sEnableShortEdge = true;
	/** Auto dismiss delay */
	private static final long AUTO_DISMISS_DELAY = 60 * 1000;
	/**
	 * Set from the public constructor's timeout argument; when false, show() arms no timer and the
	 * dialog stays until dismissed.
	 */
	private boolean autoDismiss = true;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private AlriTraLoadingDialog(Context context) {
		super(context);
	}

	public AlriTraLoadingDialog(Context context, String type, Drawable icon, boolean timeout, int theme) {
		super(context, theme);
		this.autoDismiss = timeout;
	}
	
	private AlriTraLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/** Loading Dialog以比例值为准还是短边值为准*/
	public static void setEnableShortEdge(boolean enable) {
		sEnableShortEdge = enable;
	}
	
	@Override
	protected boolean enableShortEdge() {
		return sEnableShortEdge;
	} 

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_loading"), null);
	}

	@Override
	protected void bindView() {
		//设置大小
		width = WindowManager.LayoutParams.WRAP_CONTENT;
		height = ResourceUtil.getDimens(getContext(), "sdk_dialog_loading_height");
		setSize(width, height);
		imageView = (ImageView) findViewById("ivImage");
	}

	private void startRotateAnim() {
		if (imageView != null) {
			// Pivots on the centre of the image (0.5 of its own width and height) and makes one
			// full turn per second, repeating until clearAnimation is called.
			RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		    rotate.setDuration(1000);
		    rotate.setRepeatCount(Animation.INFINITE);
		    rotate.setFillAfter(true);
		    // rotate in eight discrete steps
		    rotate.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					float eightgap = 1.0f / 8;
					// Floors progress to a multiple of 1/8, so the image jumps 45 degrees at a
					// time: input 0.3 gives 0.3 / 0.125 = 2.4, cast to 2, returning 0.25, which is
					// 90 degrees.
					return eightgap * (int)(input / eightgap);
				}
			});
		    imageView.setAnimation(rotate);
		}
	}
	
	private void stopRotateAnim() {
		if (imageView != null) {
			imageView.clearAnimation();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animation is built on each attach, so the spinner runs only while the window
        // exists.
        startRotateAnim();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotateAnim();
    }

	@Override
	public void show() {
		super.show();
		SDKLog.i("show loading...");
		// Each show() replaces the timer of an earlier showing, so it cannot cut this one short.
		if (autoDismiss) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A timer left from a closed showing finds the dialog closed and does nothing.
					if (isShowing()) {
						SDKLog.i("loading auto dismissed");
						dismiss();
					}
				}
			}, AUTO_DISMISS_DELAY);
		}
	}
}
