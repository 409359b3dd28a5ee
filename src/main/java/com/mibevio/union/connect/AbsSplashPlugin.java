/*
 * Shows a full-screen splash image on a given activity and, after a configurable delay, starts the
 * game's launch activity named by a class string, then finishes the splash. showSplash builds the
 * view and posts a delayed call to startGameLaunchActivity. That method orders the finish and the
 * start differently when the emulator check is on and matches. startGameLaunchActivityInner
 * resolves the class by reflection.
 */
package com.mibevio.union.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibevio.union.util.AppUtils;
import com.mibevio.union.util.Logger;

public abstract class AbsSplashPlugin {

	protected Context mContext;
	
	public AbsSplashPlugin(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
    private String mGameLaunchActivityString;

    public String getGameLaunchActivityString() {
        return mGameLaunchActivityString;
    }

    public void setGameLaunchActivityString(String gameLaunchActivityString) {
        mGameLaunchActivityString = gameLaunchActivityString;
    }

    private String mScreenOrientationString;

    public String getScreenOrientationString() {
        return mScreenOrientationString;
    }

    public void setScreenOrientationString(String screenOrientationString) {
        this.mScreenOrientationString = screenOrientationString;
    }

    private String mIsFullScreen = "1";

    public String getIsFullScreen() {
        return mIsFullScreen;
    }

    public void setIsFullScreen(String isFullScreen) {
        mIsFullScreen = isFullScreen;
    }
    
    /**
     * Milliseconds between showing the splash and starting the game activity; 2000 unless set.
     */
    private long mDelayTime = 2000;

    public long getDelayTime() {
        return mDelayTime;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }
    
    private String mExtra;

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
    
    public void showSplash(final Activity splashActivity) {    	

    	int imageResId;
    	// Only the string "0" picks the landscape image; null or any other value picks portrait.
    	if ("0".equals(mScreenOrientationString)) {			
			imageResId = getResId("cz_img_splash_land", "drawable", mContext);
    	} else {
    		imageResId = getResId("cz_img_splash_port", "drawable", mContext);
    	}
    	
    	RelativeLayout rootLayout = new RelativeLayout(splashActivity);
    	rootLayout.setBackgroundColor(Color.WHITE);
    	
		ImageView splashImageView = new ImageView(splashActivity);
		splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		splashImageView.setImageResource(imageResId);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(splashImageView, params);
		
		splashActivity.setContentView(rootLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// Handler() binds to the calling thread's Looper, so showSplash must run on a thread that
		// has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {	
				startGameLaunchActivity(splashActivity);
			}
		}, mDelayTime);
    }
    
	protected int getResId(String name, String type, Context context) {
        return AppUtils.getResId(name, type, context);
    }
	
	public void startGameLaunchActivity(Activity activity) {		
		if (activity != null) {
			String emulatorCheckFlag = AppUtils.getEmulatorFlag(activity);
			// When the flag is "1" and the device is an emulator, the splash finishes before the
			// game activity starts. In every other case the game activity starts first and the
			// splash finishes after it.
			if ("1".equals(emulatorCheckFlag) && AppUtils.isEmulator(activity)) {
				Logger.log("--check is emulator");
				activity.finish();
				startGameLaunchActivityInner(activity);
			} else {
				startGameLaunchActivityInner(activity);
				activity.finish();
			}
		}
	}
	
	private void startGameLaunchActivityInner(Activity activity) {
		String gameLaunchActivityString = getGameLaunchActivityString();
		
		// An empty class name starts nothing. A name that cannot be loaded or started is only
		// printed, so the splash can finish without a game activity opening.
		if (!TextUtils.isEmpty(gameLaunchActivityString)) {
			Class<?> launchClass;
			try {
				launchClass = Class.forName(gameLaunchActivityString);
				Intent intent = new Intent(activity, launchClass);
				activity.startActivity(intent);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getChannelIdFromRaw(Context ctx) {
		String channelId = AppUtils.readChannelId();
		// Falls back to channel "10000" when AppUtils finds no channel id.
		return TextUtils.isEmpty(channelId) ? "10000" : channelId;
    }
}
