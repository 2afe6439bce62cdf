/*
 * Checks AppActivity's YSDK login, logout, relation, wakeup and pay paths, and YSDKCallback's
 * handlers, with the platform apps simulated by installed package names. Results are compared with
 * lines on the "game" tag. Login writes ysdkLoginAccessHandler then updateYSDKUserData. A missing
 * or refused login writes userLogout, and pay writes midasPayHandler. record() reads the stored
 * login back through YSDKApi.getLoginRecord so expected lines can use its tokens, and sPayState is
 * set by reflection to pick the paid outcome.
 */
package com.tencent.tmgp.ffddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class YsdkTest extends GameTest {
	/**
	 * The tail of every expected updateYSDKUserData line, including its closing parenthesis. Each
	 * test prepends the platform and 10001.
	 */
	private static final String PROFILE = "8F3A0C2B7D5E4F61A9B0C1D2E3F40516, 测试玩家, 1, http://localhost/head/640.png, 中国, 广东, 深圳)";
	private static final String LOGOUT = "userLogout(需要重新授权登录！)";

	private AppActivity activity;

	private void start(String... installedApps) {
		// Tests that call start twice get a fresh activity each time, and the package manager
		// keeps what was installed before.
		activity = launch(null);
		for (String app : installedApps) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		// Clearing the log here leaves only the lines written by the call under test.
		ShadowLog.clear();
	}

	private static UserLoginRet record() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret;
	}

	private static String access(UserLoginRet r, int platform, String token) {
		// For QQ login the second token is the pay token under platform 1. For WeChat it is the
		// refresh token under platform 2.
		return "ysdkLoginAccessHandler(0, " + platform + ", " + r.getAccessToken() + ", " + token + ", " + r.open_id
				+ ", " + r.pf + ", " + r.pf_key + ")";
	}

	@Test
	public void loginByQQGivesThePayTokenAndTheProfile() {
		start("com.tencent.mobileqq");

		AppActivity.loginByQQ();

		UserLoginRet r = record();
		assertEquals("[" + access(r, 1, r.getPayToken()) + ", updateYSDKUserData(1, 10001, " + PROFILE + "]", game().toString());
	}

	@Test
	public void loginByWXGivesTheRefreshTokenAndTheProfile() {
		start("com.tencent.mm");

		AppActivity.loginByWX("key");

		UserLoginRet r = record();
		assertEquals("[" + access(r, 2, r.getRefreshToken()) + ", updateYSDKUserData(2, 10001, " + PROFILE + "]", game().toString());
	}

	@Test
	public void loginWithoutThePlatformAppShowsAToastAndLogsOut() {
		start();

		AppActivity.loginByQQ();
		assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
		AppActivity.loginByWX("key");
		assertEquals("手机未安装微信，请安装后重试", ShadowToast.getTextOfLatestToast());

		assertEquals("[" + LOGOUT + ", " + LOGOUT + "]", game().toString());
	}

	@Test
	public void storedLoginIsReusedOnlyForItsPlatform() {
		start("com.tencent.mobileqq", "com.tencent.mm");
		AppActivity.loginByQQ();
		UserLoginRet first = record();

		AppActivity.loginByQQ();
		// The second QQ login reuses the stored record, so the pay token is unchanged.
		assertEquals(first.getPayToken(), record().getPayToken());

		AppActivity.loginByWX("key");
		assertEquals(2, record().platform);
		// Switching to WeChat replaces the stored login: platform 2 with a different access token.
		assertFalse(first.getAccessToken().equals(record().getAccessToken()));
	}

	@Test
	public void isSupportWXAsksForTheWeChatApp() {
		start();
		// With no package installed support is false, and after start installs WeChat it is true.
		assertFalse(AppActivity.isSupportWX());
		start("com.tencent.mm");
		assertTrue(AppActivity.isSupportWX());
	}

	@Test
	public void logoutYSDKDropsTheStoredLogin() {
		start("com.tencent.mobileqq");
		AppActivity.loginByQQ();

		AppActivity.logoutYSDK();

		// After logout, the record read back carries flag 3100 instead of the login's data.
		assertEquals(3100, record().flag);
	}

	@Test
	public void relationGivesGender2AndFallsBackToASmallerHeadImage() {
		start();
		PersonInfo person = new PersonInfo();
		person.gender = "女";
		person.pictureSmall = "small.png";
		UserRelationRet relation = new UserRelationRet();
		relation.platform = 2;
		relation.persons.add(person);

		new YSDKCallback(activity).OnRelationNotify(relation);
		new YSDKCallback(activity).OnRelationNotify(new UserRelationRet());

		// The given gender becomes 2 and pictureSmall is used as the head image, with other fields
		// empty. An empty relation writes the logout line and shows the failure toast.
		assertEquals("[updateYSDKUserData(2, , , , 2, small.png, , , ), " + LOGOUT + "]", game().toString());
		assertEquals("授权登录失败，请重新尝试！", ShadowToast.getTextOfLatestToast());
	}

	private static void wakeup(YSDKCallback callback, int flag) {
		WakeupRet ret = new WakeupRet();
		ret.flag = flag;
		callback.OnWakeupNotify(ret);
	}

	@Test
	public void wakeupFlags() {
		start("com.tencent.mobileqq");
		YSDKCallback callback = new YSDKCallback(activity);

		wakeup(callback, 3302);
		// Flag 3302 writes nothing to the game, while 3301 writes one logout line.
		assertTrue(game().isEmpty());
		wakeup(callback, 3301);
		assertEquals("[" + LOGOUT + "]", game().toString());
	}

	@Test
	public void wakeupByAnotherAccountAsksWhichToUse() {
		start("com.tencent.mobileqq");
		AppActivity.loginByQQ();
		ShadowLog.clear();
		YSDKCallback callback = new YSDKCallback(activity);

		wakeup(callback, 3303);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click is delivered through a handler, so the looper is idled before the toast is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals("选择使用本地账号", ShadowToast.getTextOfLatestToast());
		// Keeping the local account writes nothing to the game.
		assertTrue(game().isEmpty());

		AppActivity.logoutYSDK();
		wakeup(callback, 3303);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("选择使用拉起账号", ShadowToast.getTextOfLatestToast());
		// After logoutYSDK, the neutral button switches to the other account and writes one logout
		// line.
		assertEquals("[" + LOGOUT + "]", game().toString());
	}

	private int iconHash(int drawable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitmapFactory.decodeResource(activity.getResources(), drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
		// Hashing the re-encoded PNG bytes gives one number per icon that the expected log line
		// can include.
		return Arrays.hashCode(out.toByteArray());
	}

	@Test
	public void payByYSDKSendsTheIconAndEndsUnpaid() {
		start("com.tencent.mobileqq");
		AppActivity.loginByQQ();
		ShadowLog.clear();

		AppActivity.payByYSDK(2, "goods-token");
		AppActivity.payByYSDK(1, "goods-token");

		assertEquals("[buyGoods zone=1 token=goods-token icon hash=" + iconHash(R.drawable.icon_diamond) + ", "
				+ "buyGoods zone=1 token=goods-token icon hash=" + iconHash(R.drawable.icon_gold) + "]",
				messages("YSDK").toString());
		assertEquals("[midasPayHandler(false, 用户取消了支付，购买失败！), midasPayHandler(false, 用户取消了支付，购买失败！)]",
				game().toString());
	}

	@Test
	public void payByYSDKPaid() throws Exception {
		start("com.tencent.mm");
		AppActivity.loginByWX("key");
		ShadowLog.clear();
		// Setting sPayState to 0 selects the paid outcome for this purchase.
		setStatic(YSDKApi.class, "sPayState", 0);

		AppActivity.payByYSDK(1, "goods-token");

		assertEquals("[midasPayHandler(true, 恭喜，购买成功，物品已经到账，请查收！)]", game().toString());
	}

	@Test
	public void payByYSDKWithoutLoginLogsOut() {
		start();

		AppActivity.payByYSDK(1, "goods-token");

		assertEquals("登录态过期，需要重新授权登录！", ShadowToast.getTextOfLatestToast());
		// Paying without a login shows the expired-login toast and writes one logout line.
		assertEquals("[" + LOGOUT + "]", game().toString());
	}

	@Test
	public void crashReportExtras() {
		YSDKCallback callback = new YSDKCallback(launch(null));

		assertTrue(callback.OnCrashExtMessageNotify()
				.matches("new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertNull(callback.OnCrashExtDataNotify());
	}
}
