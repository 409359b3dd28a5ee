/*
 * The activity counterpart of the dialog frame shows the same shared layout in a transparent,
 * title-less window, so an activity can look like a dialog and be started by intent. onCreate
 * builds the frame only when the SDK reports ready; otherwise it finishes at once and the view
 * fields stay null. Building wires the three buttons to onClick, inserts the subclass's
 * createContentView result and sizes the window by SDK orientation. Subclasses fill in texts and
 * listeners after super.onCreate returns. onClick runs the stored listener and finishes the
 * activity if that button's close flag is set.
 */
package com.mibevio.union.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.union.basis.BaseWorkerActivity;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.ResourceIds;

/**
 * 通用对话框
 */
public abstract class AbsDialogActivity extends BaseWorkerActivity implements OnClickListener {

	private Context hostContext;

	private TextView titleView;
	private Button positiveButton;
	private Button negativeButton;
	private View buttonDivider;
	private ImageView closeButton;

	private OnClickListener positiveListener;
	private OnClickListener negativeListener;
	private boolean closeOnPositive = true;
	private boolean closeOnNegative = true;

	private View contentView;

	/**
	 * Each argument is a fraction of the display size taken from the application resources, and -1
	 * leaves that dimension unchanged. For example, (-1, 0.5) on a 1080x1920 display keeps the
	 * width and sets the height to 960 px.
	 */
	public void setWindowSize(double widthPercent, double heightPercent) {

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		if (widthPercent != -1) {
			p.width = (int) (screenWidth * widthPercent); // 宽度按屏幕宽度比例设置
		}
		if (heightPercent != -1) {
			p.height = (int) (screenHeight * heightPercent); // 高度按屏幕高度比例设置
		}

		getWindow().setAttributes(p); // 设置生效
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The requested orientation comes from the SDK state, and any value other than portrait
		// maps to landscape.
		if (SdkState.isSdkReady()) {
			if (SdkState.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			super.onCreate(savedInstanceState);

			hostContext = this;

			// requestWindowFeature has to run before setContentView, which happens further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示系统的标题栏
			// 设置窗口背景为透明
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// setFinishOnTouchOutside exists from API 11 on, hence the version check. Passing
			// false stops a tap outside the window from finishing the activity.
			if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
				this.setFinishOnTouchOutside(false);
			}

			LinearLayout contentRoot = (LinearLayout)getLayoutInflater().inflate(ResourceIds.LayoutRes.dialogCommon, null);

			titleView = (TextView)contentRoot.findViewById(ResourceIds.IdRes.commonDialogTitleText);
			positiveButton = (Button)contentRoot.findViewById(ResourceIds.IdRes.commonDialogBtnOk);
			negativeButton = (Button)contentRoot.findViewById(ResourceIds.IdRes.commonDialogBtnCancel);
			buttonDivider  = contentRoot.findViewById(ResourceIds.IdRes.commonDialogBtnDivider);
			closeButton = (ImageView)contentRoot.findViewById(ResourceIds.IdRes.commonDialogCloseImg);
			positiveButton.setOnClickListener(this);
			negativeButton.setOnClickListener(this);
			closeButton.setOnClickListener(this);

			LinearLayout contentLayout = (LinearLayout)contentRoot.findViewById(ResourceIds.IdRes.commonDialogContent);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Subclass views are created here, inside the base onCreate. Any subclass field set in
			// createContentView is therefore ready when the subclass's onCreate continues after
			// super.onCreate.
			contentView = createContentView();
			contentLayout.addView(contentView, lp);

			setContentView(contentRoot);

			Window dialogWindow =  getWindow();
			dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 中间
			WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();

			// Same sizing as the dialog: 80% of the shorter side in portrait, 50% of the longer
			// side in landscape. Height is not changed here.
			int size[] = AppUtils.getScreenSize(this);
			if (SdkState.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {// Portrait
				windowParams.width = (int)(Math.min(size[0],size[1])*0.8);	//适应不同分辨率的宽度
			}else{//Landscape
				windowParams.width = (int)(Math.max(size[0], size[1])*0.5);	//适应不同分辨率的宽度
			}
			dialogWindow.setAttributes(windowParams);
		} else {
			// super.onCreate is still required before finish to complete the activity lifecycle.
			// No views are built on this path, so subclasses check isFinishing before touching
			// them.
			super.onCreate(savedInstanceState);
			finish();
		}
	}

	protected abstract View createContentView();

	/**
	 * 设置正面按钮（确定/完成）
	 */
	public void setPositiveButton(OnClickListener listener, boolean closeOnClick) {
		closeOnPositive = closeOnClick;
		setPositiveListener(listener);
	}

	/**
	 * 设置反面按钮（取消/退出）
	 */
	public void setNegativeButton(OnClickListener listener, boolean closeOnClick) {
		closeOnNegative = closeOnClick;
		setNegativeListener(listener);
	}

	/**
	 * 设置正面按钮（确定/完成）
	 */
	public void setPositiveListener(OnClickListener listener) {
		positiveListener = listener;
	}

	/**
	 * 设置反面按钮（取消/退出）
	 */
	public void setNegativeListener(OnClickListener listener) {
		negativeListener = listener;
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	/**
	 * Shows or hides only the negative button and its divider. Unlike the dialog version, it never
	 * collapses the bottom bar.
	 */
	public void setButtonsVisible(boolean visible) {
		negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		buttonDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The close image always finishes. Each of the two buttons finishes only if its flag is
		// set, and only after its listener has run.
		int id = v.getId();
		if (id == ResourceIds.IdRes.commonDialogBtnOk) {
			if (null != positiveListener) {
				positiveListener.onClick(v);
			}
			if (closeOnPositive) {
				AbsDialogActivity.this.finish();
			}
		} else if (id == ResourceIds.IdRes.commonDialogBtnCancel) {
			if (null != negativeListener) {
				negativeListener.onClick(v);
			}
			if (closeOnNegative) {
				AbsDialogActivity.this.finish();
			}
		} else if (id == ResourceIds.IdRes.commonDialogCloseImg) {
			AbsDialogActivity.this.finish();
		}
	}

}
