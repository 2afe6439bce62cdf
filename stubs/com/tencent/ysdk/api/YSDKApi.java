/*
 * Stand-in for Tencent YSDK (QQ and WeChat sign-in, Midas pay), which is not rebuilt here. A
 * login succeeds when the platform's app is installed and records the one account of
 * ysdk-account.properties with new tokens. Midas takes no money here: every purchase of a
 * logged-in user ends unpaid (payState 1). The lifecycle calls only log what they are given.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

public class YSDKApi {
	private static final String TAG = "YSDK";
	private static final int FLAG_NOT_LOGGED_IN = 3100;
	private static final Properties ACCOUNT = account();

	private static Activity sActivity;
	private static UserListener sUserListener;
	private static BuglyListener sBuglyListener;
	private static UserLoginRet sLogin;
	private static int sPayState = 1;

	public static void onCreate(Activity activity) {
		sActivity = activity;
		Log.d(TAG, "onCreate");
	}

	public static void setUserListener(UserListener listener) {
		sUserListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
		sBuglyListener = listener;
	}

	public static void handleIntent(Intent intent) {
		Log.d(TAG, "handleIntent " + intent.getData());
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public static boolean isPlatformInstalled(ePlatform platform) {
		String app = platform == ePlatform.WX ? "com.tencent.mm" : "com.tencent.mobileqq";
		try {
			sActivity.getPackageManager().getPackageInfo(app, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void login(ePlatform platform) {
		UserLoginRet ret = new UserLoginRet();
		ret.platform = platform.ordinal();
		if (!isPlatformInstalled(platform)) {
			ret.ret = 1;
			ret.flag = platform == ePlatform.QQ ? 1004 : 2000;
		} else {
			ret.open_id = ACCOUNT.getProperty("open_id");
			ret.pf = ACCOUNT.getProperty("pf");
			ret.pf_key = ACCOUNT.getProperty("pf_key");
			ret.accessToken = UUID.randomUUID().toString();
			ret.payToken = UUID.randomUUID().toString();
			ret.refreshToken = UUID.randomUUID().toString();
			sLogin = ret;
		}
		// The listener hears the result at once, on the calling thread, before login returns, and
		// no prompt is shown; the real YSDK hands sign-in to the QQ or WeChat app and reports the
		// outcome later, after the user answers there.
		sUserListener.OnLoginNotify(ret);
	}

	public static void getLoginRecord(UserLoginRet out) {
		if (sLogin == null) {
			out.ret = 1;
			out.flag = FLAG_NOT_LOGGED_IN;
			return;
		}
		out.ret = sLogin.ret;
		out.flag = sLogin.flag;
		out.platform = sLogin.platform;
		out.open_id = sLogin.open_id;
		out.pf = sLogin.pf;
		out.pf_key = sLogin.pf_key;
		out.accessToken = sLogin.accessToken;
		out.payToken = sLogin.payToken;
		out.refreshToken = sLogin.refreshToken;
	}

	public static void logout() {
		sLogin = null;
	}

	public static void queryUserInfo(ePlatform platform) {
		UserRelationRet ret = new UserRelationRet();
		ret.platform = platform.ordinal();
		if (sLogin != null && sLogin.platform == platform.ordinal()) {
			PersonInfo person = new PersonInfo();
			person.openId = ACCOUNT.getProperty("open_id");
			person.userId = ACCOUNT.getProperty("user_id");
			person.nickName = ACCOUNT.getProperty("nick_name");
			person.gender = ACCOUNT.getProperty("gender");
			person.pictureSmall = ACCOUNT.getProperty("picture_small");
			person.pictureMiddle = ACCOUNT.getProperty("picture_middle");
			person.pictureLarge = ACCOUNT.getProperty("picture_large");
			person.country = ACCOUNT.getProperty("country");
			person.province = ACCOUNT.getProperty("province");
			person.city = ACCOUNT.getProperty("city");
			ret.persons.add(person);
		}
		// The profile comes at once from the properties file, and only for the platform of the
		// recorded login, where the real YSDK fetches it from the platform's servers and answers
		// later.
		sUserListener.OnRelationNotify(ret);
	}

	/** There is no second account here: the switch holds while a login is recorded. */
	public static boolean switchUser(boolean useWakeupAccount) {
		return sLogin != null;
	}

	public static void buyGoods(String zoneId, String goodsToken, byte[] appResData, String midasExt, PayListener listener) {
		Log.d(TAG, "buyGoods zone=" + zoneId + " token=" + goodsToken + " icon hash=" + Arrays.hashCode(appResData));
		PayRet ret = new PayRet();
		if (sLogin == null) {
			ret.ret = 1;
			ret.flag = FLAG_NOT_LOGGED_IN;
		} else {
			ret.payState = sPayState;
		}
		listener.OnPayNotify(ret);
	}

	private static Properties account() {
		Properties account = new Properties();
		try (Reader in = new InputStreamReader(YSDKApi.class.getResourceAsStream("/ysdk-account.properties"),
				StandardCharsets.UTF_8)) {
			account.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return account;
	}
}
