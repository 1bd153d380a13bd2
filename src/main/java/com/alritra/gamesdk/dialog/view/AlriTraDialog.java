/*
 * Base for the SDK's full-screen, non-cancelable dialogs: onCreate strips the title, goes full
 * screen and asks to use the display cutout, then installs the subclass's content view and calls
 * bindView. Subclasses find views by resource name through ResourceUtil and size the window with
 * setSize. They can also register a close button whose click notifies the stored SDKDialog.Base
 * listener and dismisses the dialog.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public abstract class AlriTraDialog extends Dialog implements View.OnClickListener {

	private ImageView closeBtn = null;
	private SDKDialog.Base listener = null;
	private String closeBtnId = null;

	public AlriTraDialog(Context context) {
		super(context);
	}

	public AlriTraDialog(Context context, int theme) {
		super(context, theme);
	}

	public AlriTraDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches never dismiss; only the close button path in onClick
		// does.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		Window window = getWindow();
		// requestFeature must run before setContentView below, and Android throws if the order is
		// reversed.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Subclasses can return false from enableShortEdge to keep the window out of the cutout
		// area.
		if(enableShortEdge()){
			if(Build.VERSION.SDK_INT >= 28){//P以上支持
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
		}
		setContentView(getContentView());
		bindView();
	}
	
	protected void bindCloseBtn(Dialog parent, String closeId,SDKDialog.Base listener){
		this.listener = listener;
		this.closeBtnId = closeId;
		// The id is resolved by name, so the layout must contain a view with this name; a null
		// result would fail inside setClickListener.
		closeBtn = (ImageView) parent.findViewById(getId(closeId));
		setClickListener(closeBtn);
	}

	protected void setClickListener(View v) {
		v.setOnClickListener(this);

	}

	protected boolean enableShortEdge(){
		return true;
	}
	protected void setDefaultSize() {
		SDKWrapper wrapper = SDKWrapper.getInstance();
		Activity act = wrapper.getAct();
		Display display = act.getWindowManager().getDefaultDisplay();
		// Scales the display sizes by 0.8 and 0.7 with truncation; on a 1080x1920 portrait
		// display, width becomes 1920*0.8=1536 and height 1080*0.7=756.
		int width = display.getHeight();
		int height = display.getWidth();
		width = (int) (width * 0.8);
		height = (int) (height * 0.7);
		setSize(width, height);
	}

	public void setSize(int width, int height) {
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = height;
			lp.width = width;
			dialogWindow.setAttributes(lp);
		}
	}

	public View findViewById(String id) {
		return findViewById(getId(id));
	}

	protected abstract View getContentView();

	protected abstract void bindView();

	protected int getLayoutId(String id) {
		return ResourceUtil.getLayoutId(getContext(), id);
	}

	protected int getId(String id) {
		return ResourceUtil.getId(getContext(), id);
	}

	@Override
	public void onClick(View v) {
		// A dialog with no bound close button ignores every click here and leaves clicks to
		// subclasses.
		if(!TextUtils.isEmpty(closeBtnId) && v.getId() == getId(closeBtnId)){
			if(listener != null){
				listener.onClose();
			}
			dismiss();
		}
		
	}
}
