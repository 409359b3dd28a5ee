/*
 * Resolves the integer ids of views, layouts, strings and styles by name at runtime, in the
 * resources of the package that the stored context belongs to. setAppContext fills the shared
 * static context. Each nested holder class then looks up all of its fields from that context in
 * one go, when the JVM first initializes that holder (for example, on the first read of
 * IdRes.btnPay). So the context has to be set before any holder is touched, and a name that is not
 * found leaves its field at 0.
 */
package com.mibevio.union.util;

import android.content.Context;

/**
 * 资源id管理器
 */
public final class ResourceIds {

	/**
	 * Calling this again swaps the stored context, but holders already initialized keep the ids
	 * they read before; only holders touched afterwards use the new context. Since the lookup goes
	 * by getPackageName(), any context from the same app gives the same ids.
	 */
	public static void setAppContext(final Context context) {
		ResourceIds.appContext = context;
	}

	/**
	 * Each holder is initialized on its own, so reading only IdRes resolves just these view ids.
	 * Fields run in source order with one getIdentifier call each, so the first access costs one
	 * by-name lookup per field.
	 */
	public static final class IdRes {

		/**
		 * These values are computed when the class is initialized, so they are not compile-time
		 * constants: unlike R fields they cannot be used as switch case labels or annotation
		 * values, and code has to compare them at runtime instead.
		 */
		public static int btnPay = getResourceId("cz_btn_pay", "id", appContext);
		
		public static int commonDialogBottomBar = getResourceId("cz_common_dialog_bottom_bar", "id", appContext);
		public static int commonDialogBtnCancel = getResourceId("cz_common_dialog_btn_cancel", "id", appContext);
		public static int commonDialogBtnDivider = getResourceId("cz_common_dialog_btn_divider", "id", appContext);
		public static int commonDialogBtnOk = getResourceId("cz_common_dialog_btn_ok", "id", appContext);
		public static int commonDialogCloseImg = getResourceId("cz_common_dialog_close_img", "id", appContext);
		public static int commonDialogContent = getResourceId("cz_common_dialog_content", "id", appContext);
		public static int commonDialogTitleText = getResourceId("cz_common_dialog_title_text", "id", appContext);
		
		public static int commonDiaogTitleBar = getResourceId("cz_common_diaog_title_bar", "id", appContext);
		public static int commonLayout = getResourceId("cz_common_layout", "id", appContext);
		public static int commonTitleBar = getResourceId("cz_common_title_bar", "id", appContext);
		public static int dialogBtnDiver = getResourceId("cz_dialog_btn_diver", "id", appContext);
		
		public static int etPassword = getResourceId("cz_et_password", "id", appContext);
		public static int etUsername = getResourceId("cz_et_username", "id", appContext);
		public static int layerBackImage = getResourceId("cz_layer_back_image", "id", appContext);
		public static int layerRightImage = getResourceId("cz_layer_right_image", "id", appContext);
		public static int layerTitleText = getResourceId("cz_layer_title_text", "id", appContext);
		
		public static int tvDialogMessage = getResourceId("cz_tv_dialog_message", "id", appContext);

		public static int tvMoney = getResourceId("cz_tv_money", "id", appContext);
		public static int tvPayIntro = getResourceId("cz_tv_pay_intro", "id", appContext);
		public static int tvTitle = getResourceId("cz_tv_title", "id", appContext);
	}

	public static final class LayoutRes {
		
		/**
		 * Layout ids are used for inflating; a 0 here means no layout of that name exists in the
		 * app, and inflating id 0 fails with Resources.NotFoundException.
		 */
		public static int activityRecharge = getResourceId("cz_activity_recharge", "layout", appContext);
		public static int dialogCommon = getResourceId("cz_dialog_common", "layout", appContext);
		public static int dialogCommonBottom = getResourceId("cz_dialog_common_bottom", "layout", appContext);
		public static int dialogCommonText = getResourceId("cz_dialog_common_text", "layout", appContext);
		public static int dialogCommonTitlebar = getResourceId("cz_dialog_common_titlebar", "layout", appContext);
		public static int dialogLogin = getResourceId("cz_dialog_login", "layout", appContext);
		public static int dialogPay = getResourceId("cz_dialog_pay", "layout", appContext);
		public static int dialogRegister = getResourceId("cz_dialog_register", "layout", appContext);
	}

	public static final class StringRes {
		
		/**
		 * String ids go to Context.getString or TextView.setText; if a name is missing the id is
		 * 0, and those calls throw Resources.NotFoundException rather than returning empty text.
		 */
		public static int changeAccountSuccessAndReadyToRestart = getResourceId("cz_change_account_success_and_ready_to_restart", "string", appContext);
		public static int checkYourNetwork = getResourceId("cz_check_your_network", "string", appContext);
		public static int comfirmDialogTitle = getResourceId("cz_comfirm_dialog_title", "string", appContext);
		public static int connectingServerAndWait = getResourceId("cz_connecting_server_and_wait", "string", appContext);
		
		public static int dialogCancel = getResourceId("cz_dialog_cancel", "string", appContext);
		public static int dialogEnsure = getResourceId("cz_dialog_ensure", "string", appContext);
		public static int exitGame = getResourceId("cz_exit_game", "string", appContext);
		
		public static int gotoLogin = getResourceId("cz_goto_login", "string", appContext);
		public static int gotoRegister = getResourceId("cz_goto_register", "string", appContext);
		public static int hasUsedHighGradeTestAccount = getResourceId("cz_has_used_high_grade_test_account", "string", appContext);
		
		public static int iWantToDownload = getResourceId("cz_i_want_to_download", "string", appContext);
		public static int ifSureToExitGame = getResourceId("cz_if_sure_to_exit_game", "string", appContext);
		public static int ifSureToLogoutGame = getResourceId("cz_if_sure_to_logout_game", "string", appContext);
		public static int inputPassword = getResourceId("cz_input_password", "string", appContext);
		public static int inputPasswordRegister = getResourceId("cz_input_password_register", "string", appContext);
		public static int inputUsername = getResourceId("cz_input_username", "string", appContext);
		public static int inputUsernameRegister = getResourceId("cz_input_username_register", "string", appContext);
		
		public static int knowed = getResourceId("cz_knowed", "string", appContext);
		
		public static int login = getResourceId("cz_login", "string", appContext);
		public static int loginFailed = getResourceId("cz_login_failed", "string", appContext);
		public static int loginFailedAndTry = getResourceId("cz_login_failed_and_try", "string", appContext);
		public static int loginSuccess = getResourceId("cz_login_success", "string", appContext);
		public static int loginUnusual = getResourceId("cz_login_unusual", "string", appContext);
		public static int loginingAndWait = getResourceId("cz_logining_and_wait", "string", appContext);
		public static int logoutGameTips = getResourceId("cz_logout_game_tips", "string", appContext);
		
		public static int messagesOfSubmit = getResourceId("cz_messages_of_submit", "string", appContext);
		
		public static int needLoginFirst = getResourceId("cz_need_login_first", "string", appContext);

		public static int orderCannotBeEmpty = getResourceId("cz_order_cannot_be_empty", "string", appContext);
		public static int orderSubmitFailedAndTry = getResourceId("cz_order_submit_failed_and_try", "string", appContext);

		public static int password = getResourceId("cz_password", "string", appContext);
		public static int payFailed = getResourceId("cz_pay_failed", "string", appContext);
		public static int payNeedLoginFirst = getResourceId("cz_pay_need_login_first", "string", appContext);
		public static int payParamsCannotBeEmpty = getResourceId("cz_pay_params_cannot_be_empty", "string", appContext);
		public static int paySuccess = getResourceId("cz_pay_success", "string", appContext);
		public static int payTitle = getResourceId("cz_pay_title", "string", appContext);
		public static int payWithCoin = getResourceId("cz_pay_with_coin", "string", appContext);
		public static int payingAndWait = getResourceId("cz_paying_and_wait", "string", appContext);
		public static int priceMustLagerThenZero = getResourceId("cz_price_must_lager_then_zero", "string", appContext);
		public static int pwdCannotBeEmpty = getResourceId("cz_pwd_cannot_be_empty", "string", appContext);
		
		public static int readyToAccelerate = getResourceId("cz_ready_to_accelerate", "string", appContext);
		public static int register = getResourceId("cz_register", "string", appContext);
		public static int registerSuccess = getResourceId("cz_register_success", "string", appContext);
		public static int registerUnusual = getResourceId("cz_register_unusual", "string", appContext);
		public static int registeringAndWait = getResourceId("cz_registering_and_wait", "string", appContext);
		public static int rmbUnit = getResourceId("cz_rmb_unit", "string", appContext);
		
		public static int sdkNotInit = getResourceId("cz_sdk_not_init", "string", appContext);
		public static int stopAccelerating = getResourceId("cz_stop_accelerating", "string", appContext);
		public static int submittingOrderAndWaiting = getResourceId("cz_submitting_order_and_waiting", "string", appContext);
		
		public static int useTestAccount = getResourceId("cz_use_test_account", "string", appContext);
		public static int username = getResourceId("cz_username", "string", appContext);
		public static int usernameCannotBeEmpty = getResourceId("cz_username_cannot_be_empty", "string", appContext);
		public static int usingAccelerateMode = getResourceId("cz_using_accelerate_mode", "string", appContext);
		
		public static int warmHint1 = getResourceId("cz_warm_hint_1", "string", appContext);
	}

	public static final class StyleRes {
		
		/**
		 * Style names are passed with their dots, as in CzSDK.Divider, not in the underscore form
		 * that generated R field names use.
		 */
		public static int czSdk = getResourceId("CzSDK", "style", appContext);
		public static int czSdkDivider = getResourceId("CzSDK.Divider", "style", appContext);
		public static int czSdkDividerHorizontal = getResourceId("CzSDK.Divider.Horizontal", "style", appContext);
		public static int czSdkDividerVertical = getResourceId("CzSDK.Divider.Vertical", "style", appContext);
		public static int czSdkDialog = getResourceId("CzSdkDialog", "style", appContext);
	}

	/** 应用程序上下文，需在访问各资源类之前设置 */
	private static Context appContext;

	/**
	 * 按名称和类型获取当前包中的资源id
	 * @param name 资源名称
	 * @param type 资源类型
	 * @param context 上下文
	 * @return 资源id，找不到时为0
	 */
	private static int getResourceId(final String name, final String type, final Context context) {
		// appContext must be non-null here. If a holder is initialized with no context set,
		// getResources() throws NullPointerException inside the static initializer and the JVM
		// reports ExceptionInInitializerError. Every later use of that holder then fails with
		// NoClassDefFoundError, even after setAppContext. The names must exist in the host app's
		// merged resources under the package from getPackageName().
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
