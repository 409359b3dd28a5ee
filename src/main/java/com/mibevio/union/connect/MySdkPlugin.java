/*
 * Default plugin: login opens LoginDialog and pay opens CzPayActivity, each only after a network
 * check that otherwise shows a toast.
 */
package com.mibevio.union.connect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.util.NetworkUtils;
import com.mibevio.union.util.ResourceIds.StringRes;
import com.mibevio.union.util.ToastUtil;
import com.mibevio.union.views.CzPayActivity;
import com.mibevio.union.views.LoginDialog;

public class MySdkPlugin extends AbsSdkPlugin {
	
	public MySdkPlugin(Context context) {
		super(context);
	}
	
	@Override
	public void onApplicationCreate(Application application) {
	}

	@Override
	public void login(Activity activity) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtil.showShortToast(activity.getString(StringRes.checkYourNetwork));
		} else {
			new LoginDialog(activity, this).show();
		}
	}
	
	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtil.showShortToast(activity.getString(StringRes.checkYourNetwork));
		} else {
			// Checks run in order: missing pay info first, then a price of zero or below; only a
			// request that passes both reaches the pay screen.
			if (payInfo == null) {
				ToastUtil.showShortToast(activity.getString(StringRes.payParamsCannotBeEmpty));
			} else if (payInfo.getPrice() <= 0) {
				ToastUtil.showShortToast(activity.getString(StringRes.priceMustLagerThenZero));
			} else {
				Intent intent = new Intent(activity, CzPayActivity.class);
				// putExtra requires PayInfo to be Serializable or Parcelable; the pay screen
				// receives it under the extra key "payInfo".
				intent.putExtra("payInfo", payInfo);
				activity.startActivity(intent);
			}
		}
	}
	
}
