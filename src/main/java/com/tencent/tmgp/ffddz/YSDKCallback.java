/*
 * Receives YSDK login, wakeup, relationship, crash-report and Midas payment callbacks and turns
 * each result code into calls on AppActivity. All handlers work through one static AppActivity
 * reference that only the constructor sets, so an instance must exist before any callback arrives.
 * Login and wakeup results either log the user in or log them out. Relationship results pass the
 * first returned person to updateUserInfo. Payment results are split first on the request status
 * and then on the payment state.
 */
package com.tencent.tmgp.ffddz;

import android.app.Activity;
import android.util.Log;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YSDKCallback implements UserListener , BuglyListener, PayListener{
	
	public YSDKCallback(Activity activity) {
		// The cast throws ClassCastException unless the given activity is an AppActivity.
		mainActivity = (AppActivity)activity;
	}
	
	/**
	 * Static, so building a second instance replaces the activity that every callback uses.
	 */
	public static AppActivity mainActivity;
	
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		// 根据验票结果让用户登录或登出
		Log.e("flyfish", "验证票据的有效性！！！！！！！！！！！");
		// Only flag 0 logs the user in; each listed error code shows a toast before logging out,
		// and any unlisted code logs out without a message.
		switch (ret.flag) {
		case 0:
			mainActivity.letUserLogin();
			break;
		case 1001:
			mainActivity.showToastTips("用户取消授权，请重试");
			mainActivity.letUserLogout();
			break;
		case 1002:
			mainActivity.showToastTips("QQ登录失败，请重试");
			mainActivity.letUserLogout();
			break;
		case 1003:
			mainActivity.showToastTips("QQ登录异常，请重试");
			mainActivity.letUserLogout();
			break;
		case 1004:
			mainActivity.showToastTips("手机未安装手Q，请安装后重试");
			mainActivity.letUserLogout();
			break;
		case 1005:
			mainActivity.showToastTips("手机手Q版本太低，请升级后重试");
			mainActivity.letUserLogout();
			break;
		case 2000:
			mainActivity.showToastTips("手机未安装微信，请安装后重试");
			mainActivity.letUserLogout();
			break;
		case 2001:
			mainActivity.showToastTips("手机微信版本太低，请升级后重试");
			mainActivity.letUserLogout();
			break;
		case 2002:
			mainActivity.showToastTips("用户取消授权，请重试");
			mainActivity.letUserLogout();
			break;
		case 2003:
			mainActivity.showToastTips("用户拒绝了授权，请重试");
			mainActivity.letUserLogout();
			break;
		case 2004:
			mainActivity.showToastTips("微信登录失败，请重试");
			mainActivity.letUserLogout();
			break;
		case 3100:
			mainActivity.showToastTips("您尚未登录或者之前的登录已过期，请重试");
			mainActivity.letUserLogout();
			break;
		case 3101:
			mainActivity.showToastTips("您的账号没有进行实名认证，请实名认证后重试");
			mainActivity.letUserLogout();
			break;			
		default:
			mainActivity.letUserLogout();
			break;
		}

	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		// Flag 3302 is ignored and 3303 shows the different-account prompt; 3301 and every other
		// flag log out.
		if (ret.flag == 3302) {
			// 不做处理
		} else if (ret.flag == 3303) {
			// 提示异账号
			mainActivity.showDiffLogin(); 
		} else if (ret.flag == 3301) {
			mainActivity.letUserLogout();
		} else {
			mainActivity.letUserLogout();
		}
	}

	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			// When several persons are returned, only the first is used.
			PersonInfo personInfo = relationRet.persons.firstElement();
			mainActivity.updateUserInfo(relationRet.platform, personInfo);
		} else {
			// A null or empty list is treated as failed authorization.
			mainActivity.showToastTips("授权登录失败，请重新尝试！");
			mainActivity.letUserLogout();
		}
	}

	// 自定义异常上报
	@Override
	public String OnCrashExtMessageNotify() {
		Date nowTime = new Date();
		// A new formatter is built on each call; the message is the fixed text plus the current
		// local time.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String extMsg = "new Upload extra crashing message for bugly on "
				+ time.format(nowTime);
		return extMsg;
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		// No extra binary data is attached to crash reports.
		return null;
	}
	
	// 米大师支付结果回调
	@Override
	public void OnPayNotify(PayRet ret) {
		// ret.ret of 0 means the request went through, and payState then gives the outcome; an
		// unlisted payState reports nothing to the activity.
		if (ret.ret == 0) {			
			switch (ret.payState) {
			case 0:
				// 用户支付成功
				mainActivity.midasPayEndHandler(true, "恭喜，购买成功，物品已经到账，请查收！");
				break;
			case 1:
				// 用户取消了支付
				mainActivity.midasPayEndHandler(false, "用户取消了支付，购买失败！");
				break;
			case 2:
				// 由于系统原因，出现支付失败
				mainActivity.midasPayEndHandler(false, "由于系统原因，出现支付失败，请稍后再试！");
				break;
			case -1:
				// 未查询到用户支付结果
				mainActivity.midasPayEndHandler(false, "未查询到用户支付结果，购买失败！(如有疑问，请联系客服)");
				break;
			default:
				break;
			}
		} else {
			// 支付请求异常
			switch (ret.flag) {
			case 3100:
				mainActivity.showToastTips("登录态过期，需要重新授权登录！");
				mainActivity.letUserLogout();
				break;
			case 4001:
				mainActivity.showToastTips("用户取消支付！");
				break;
			case 4002:
				mainActivity.showToastTips("支付失败，参数错误！");
				break;
			default:
				mainActivity.showToastTips("支付异常！");
				break;
			}
		}
	}
	
}
