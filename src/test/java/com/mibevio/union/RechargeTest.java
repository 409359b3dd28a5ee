/*
 * Follows CzSDK.recharge from a MainActivity to CzPayActivity and back to the game's
 * IRechargeListener. recharge first has the server create an order and then starts CzPayActivity
 * with an intent. openPayScreen waits for that intent and builds the pay screen from it. Recorder
 * keeps the outcome each callback delivers. Balances are checked both on the server and on the
 * user held in SdkState.
 */
package com.mibevio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.mibevio.union.api.CzSDK;
import com.mibevio.union.api.entity.PayInfo;
import com.mibevio.union.api.listener.IRechargeListener;
import com.mibevio.union.core.SdkState;
import com.mibevio.union.util.ResourceIds;
import com.mibevio.union.views.CzPayActivity;
import com.ys.zhiquweiduan.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends SdkTest {

	/**
	 * Each callback overwrites its own field, so a reused Recorder keeps only the latest outcome
	 * of each kind.
	 */
	static class Recorder implements IRechargeListener {
		Bundle success;
		String failure;
		boolean cancelled;

		public void onPaySuccess(Bundle bundle) {
			success = bundle;
		}

		public void onPayFailed(String errMsg) {
			failure = errMsg;
		}

		public void onPayCancel() {
			cancelled = true;
		}
	}

	/**
	 * The price is whole yuan. The order is filled with server and role fields so that only the
	 * bare-order case leaves them out.
	 */
	private static PayInfo payInfo(String orderId, int yuan) {
		PayInfo info = new PayInfo();
		info.setPrice(yuan);
		info.setOrderId(orderId);
		info.setServerId("s1");
		info.setRoleId("r1");
		info.setRoleName("hero");
		return info;
	}

	/** Recharges through CzSDK and opens the pay screen that the created order leads to. */
	private static CzPayActivity openPayScreen(MainActivity activity, PayInfo info, Recorder recorder) throws Exception {
		CzSDK.recharge(activity, info, recorder);
		// Order creation finishes asynchronously, so the test polls until the activity has started
		// something.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CzPayActivity.class.getName(), intent.getComponent().getClassName());
		// Building the screen from the same intent hands CzPayActivity the extras of the created
		// order.
		return Robolectric.buildActivity(CzPayActivity.class, intent).setup().get();
	}

	@Test
	public void creditedPlayerPaysWithPlatformCoin() throws Exception {
		// The account is credited with 10 before login, so the pay screen shows a balance of 10.0.
		registerAccount("payer", "pw");
		server.credit("payer", 10);
		MainActivity activity = startLoggedIn("payer", "pw");
		Recorder recorder = new Recorder();
		List<String> created = recordCreated();
		// This call is not awaited. The second recharge inside openPayScreen arrives while this
		// order is still being created and gets the submittingOrderAndWaiting toast. The screen
		// that opens belongs to game-order-1, which the success bundle's order id confirms.
		CzSDK.recharge(activity, payInfo("game-order-1", 6), recorder);
		// a second order while the first is still being created: refused, and the first goes on
		CzPayActivity pay = openPayScreen(activity, payInfo("game-order-2", 6), recorder);
		assertTrue(ShadowToast.showedToast(activity.getString(ResourceIds.StringRes.submittingOrderAndWaiting)));
		// Only one pay screen is created for the two requests.
		assertEquals("[CzPayActivity]", created.toString());

		String intro = ((TextView) pay.findViewById(ResourceIds.IdRes.tvPayIntro)).getText().toString();
		// The intro must name the user, the 6 yuan price and the 10.0 balance; the text itself is
		// the assertion's message.
		assertTrue(intro, intro.contains("payer") && intro.contains("6元") && intro.contains("10.0"));
		((Button) pay.findViewById(ResourceIds.IdRes.btnPay)).performClick();
		waitFor(() -> recorder.success != null && pay.isFinishing());

		assertEquals("game-order-1", recorder.success.getString(IRechargeListener.KEY_ORDER_ID));
		// 10 minus 6 leaves 4.0, both on the server and on the user the SDK holds.
		assertEquals(4.0, server.balance("payer"), 0.001);
		assertEquals(4.0, SdkState.getUserInfo().getCoinNum(), 0.001);
		assertEquals(pay.getString(ResourceIds.StringRes.paySuccess), ShadowToast.getTextOfLatestToast());

		// a game page that leaves out server, role and pass-through fields still pays
		PayInfo bare = payInfo("game-order-3", 3);
		bare.setServerId(null);
		bare.setRoleId(null);
		bare.setRoleName(null);
		bare.setExt1(null);
		Recorder second = new Recorder();
		// The bare order still goes through the pay screen, and 4 minus 3 leaves 1.0 on the
		// server.
		CzPayActivity again = openPayScreen(activity, bare, second);
		((Button) again.findViewById(ResourceIds.IdRes.btnPay)).performClick();
		waitFor(() -> second.success != null);
		assertEquals(1.0, server.balance("payer"), 0.001);
	}

	@Test
	public void rechargeIsRefusedBeforeAnOrderExists() throws Exception {
		// Nobody is logged in yet, so recharge stops with the payNeedLoginFirst toast.
		MainActivity activity = startApp();
		CzSDK.recharge(activity, payInfo("o1", 1), null);
		waitForToast(activity.getString(ResourceIds.StringRes.payNeedLoginFirst));

		activity = startLoggedIn("payer2", "pw");
		// An empty order id is refused before any order is created.
		CzSDK.recharge(activity, payInfo("", 1), null);
		waitForToast(activity.getString(ResourceIds.StringRes.orderCannotBeEmpty));

		// the server refuses the order (no money)
		CzSDK.recharge(activity, payInfo("o2", 0), null);
		waitForToast(activity.getString(ResourceIds.StringRes.orderSubmitFailedAndTry));
		// No pay screen follows a refused order.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		// the plugin's own checks of what reaches it
		SdkState.getActivePlugin().pay(activity, null);
		waitForToast(activity.getString(ResourceIds.StringRes.payParamsCannotBeEmpty));
		SdkState.getActivePlugin().pay(activity, payInfo("o3", 0));
		waitForToast(activity.getString(ResourceIds.StringRes.priceMustLagerThenZero));
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void unpaidAccountAndBackKeyOnPayScreen() throws Exception {
		// This account is never credited, so its balance is 0.
		MainActivity activity = startLoggedIn("poor", "pw");
		Recorder recorder = new Recorder();
		CzPayActivity pay = openPayScreen(activity, payInfo("o4", 3), recorder);
		((Button) pay.findViewById(ResourceIds.IdRes.btnPay)).performClick();

		// back while paying: a toast, and the screen stays
		assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// While the payment request runs, the back key is consumed and only shows payingAndWait.
		assertEquals(pay.getString(ResourceIds.StringRes.payingAndWait), ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		// The failure message comes from the server, and the balance stays at 0.
		waitFor(() -> recorder.failure != null);
		assertEquals("平台币余额不足", recorder.failure);
		assertEquals(0.0, server.balance("poor"), 0.001);

		// back before paying: cancelled
		CzPayActivity second = openPayScreen(activity, payInfo("o5", 3), recorder);
		// Back before pay is pressed ends in onPayCancel on the same Recorder.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> recorder.cancelled);
	}
}
