/*
 * Builds a dialog frame from a shared layout and sizes its window to the screen. The frame has a
 * title bar, a content slot and a bottom bar with a positive button, a negative button with a
 * divider, and a close image. The constructor inflates the frame and wires all three buttons to
 * this class's onClick. It then calls the subclass's createContentView and puts the returned view
 * into the content slot, so the subclass's views exist before the subclass constructor body runs.
 * Callers set listeners and close-on-click flags, and onClick runs the stored listener first, then
 * dismisses if the matching flag is set.
 */
package com.mibevio.union.views;

import android.app.Activity;
import android.content.res.Configuration;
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

import com.mibevio.union.basis.WorkerDialog;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.ResourceIds;

/**
 * 通用对话框
 */
public abstract class AbsDialog extends WorkerDialog implements OnClickListener {

	/**
	 * Optional callbacks. A null listener means the button only applies its close flag.
	 */
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	/**
	 * Both flags default to true, so a button closes the dialog unless setPositiveButton or
	 * setNegativeButton passes false.
	 */
	private boolean closeOnPositive = true;
	private boolean closeOnNegative = true;

	private View headerView;
	private View buttonBar;

	private TextView titleView;
	private Button positiveButton;
	private Button negativeButton;
	private View buttonDivider;
	private ImageView closeButton;

	private View contentView;

	public AbsDialog(Activity activity) {
		this(activity, ResourceIds.StyleRes.czSdkDialog);
	}

	public AbsDialog(Activity activity, int theme) {
		super(activity, theme);

		// Inflated with a null parent. The dialog window becomes its parent when setContentView
		// runs below.
		View contentRoot = getLayoutInflater().inflate(ResourceIds.LayoutRes.dialogCommon, null);

		headerView = contentRoot.findViewById(ResourceIds.IdRes.commonDiaogTitleBar);
		buttonBar = contentRoot.findViewById(ResourceIds.IdRes.commonDialogBottomBar);

		titleView = (TextView)contentRoot.findViewById(ResourceIds.IdRes.commonDialogTitleText);
		positiveButton = (Button)contentRoot.findViewById(ResourceIds.IdRes.commonDialogBtnOk);
		negativeButton = (Button)contentRoot.findViewById(ResourceIds.IdRes.commonDialogBtnCancel);
		buttonDivider  = contentRoot.findViewById(ResourceIds.IdRes.commonDialogBtnDivider);
		closeButton = (ImageView)contentRoot.findViewById(ResourceIds.IdRes.commonDialogCloseImg);
		// All three buttons share this object as their listener, and onClick tells them apart by
		// view id.
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		LinearLayout contentLayout = (LinearLayout)contentRoot.findViewById(ResourceIds.IdRes.commonDialogContent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// createContentView is called from inside this super constructor, before the subclass's
		// own field initializers run. A subclass field that has an initializer would therefore
		// overwrite whatever createContentView stored in it.
		contentView = createContentView();
		contentLayout.addView(contentView, lp);

		setContentView(contentRoot);

		Window dialogWindow =  getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 中间
		WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();

		// Width follows the SDK orientation, not the current configuration. Portrait uses 80% of
		// the shorter screen side and landscape 50% of the longer one; a 1080x1920 screen gives
		// 864 px in portrait and 960 px in landscape. Height is not changed.
		int size[] = AppUtils.getScreenSize(this.activity);
		if (SdkState.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {// Portrait
			windowParams.width = (int)(Math.min(size[0],size[1])*0.8);	//适应不同分辨率的宽度
		}else{//Landscape
			windowParams.width = (int)(Math.max(size[0], size[1])*0.5);	//适应不同分辨率的宽度
		}
		dialogWindow.setAttributes(windowParams);
	}

	protected abstract View createContentView();

	/**
	 * 设置正面按钮（确定/完成）
	 */
	public void setPositiveButton(View.OnClickListener listener, boolean closeOnClick) {
		// Passing false keeps the dialog open after the listener runs, so the listener can start
		// longer work and dismiss later, as the login flow does.
		closeOnPositive = closeOnClick;
		setPositiveListener(listener);
	}

	/**
	 * 设置反面按钮（取消/退出）
	 */
	public void setNegativeButton(View.OnClickListener listener, boolean closeOnClick) {
		closeOnNegative = closeOnClick;
		setNegativeListener(listener);
	}

	/**
	 * 设置正面按钮（确定/完成）
	 */
	public void setPositiveListener(View.OnClickListener listener) {
		positiveListener = listener;
	}

	/**
	 * 设置反面按钮（取消/退出）
	 */
	public void setNegativeListener(View.OnClickListener listener) {
		negativeListener = listener;
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	/**
	 * A disabled button delivers no clicks, which is used to block a second submit while a request
	 * is pending.
	 */
	public void setPositiveEnabled(boolean enabled) {
		positiveButton.setEnabled(enabled);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	/**
	 * 设置按钮是否可见
	 */
	public void setButtonsVisible(boolean visible) {
		// Only the negative button and its divider are toggled, so false leaves just the positive
		// button in the bar.
		negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		buttonDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

		updateButtonBar();
	}

	/**
	 * Hides the whole bottom bar only when both buttons are GONE. Because setButtonsVisible never
	 * hides the positive button, the bar stays visible when called from there.
	 */
	private void updateButtonBar() {
		if (positiveButton.getVisibility() == View.GONE &&
			negativeButton.getVisibility() == View.GONE ) {
			buttonBar.setVisibility(View.GONE);
		} else {
			buttonBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置对话框标题是否可见
	 */
	public void setTitleVisibility(int visibility) {
		headerView.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it still sees the dialog showing. The close image
		// has no listener of its own and always dismisses.
		int id = v.getId();
		if (id == ResourceIds.IdRes.commonDialogBtnOk) {
			if (null != positiveListener) {
				positiveListener.onClick(v);
			}
			if (closeOnPositive) {
				dismiss();
			}
		} else if (id == ResourceIds.IdRes.commonDialogBtnCancel) {
			if (null != negativeListener) {
				negativeListener.onClick(v);
			}
			if (closeOnNegative) {
				dismiss();
			}
		} else if (id == ResourceIds.IdRes.commonDialogCloseImg) {
			dismiss();
		}
	}

}
