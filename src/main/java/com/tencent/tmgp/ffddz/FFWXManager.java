/*
 * Wraps the WeChat OpenSDK for one Android activity: the constructor creates and registers the API
 * handle, and the public methods then build and send login, share (app data, web page, image) and
 * payment requests through it. Each send does nothing when the handle is null, so the constructor
 * must run first. Requests are tagged with the current Unix time in seconds. Results go to the
 * static native methods at the end, and wxAuthCallback hands an auth response to loginWithWXCode.
 */
package com.tencent.tmgp.ffddz;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class FFWXManager {
	private IWXAPI mApi = null;
	private Activity mActivity = null;

	/**
	 * Minimum WeChat API level for timeline sharing; isWXSupportTimeline compares the installed
	 * app's reported level against it.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = Build.TIMELINE_SUPPORTED_SDK_INT;

	public FFWXManager(Activity activity, String appId) {
		mActivity = activity;
		mApi = WXAPIFactory.createWXAPI(mActivity, appId, false);
		mApi.registerApp(appId);
	}

	/* Forwards the WeChat auth result to native code */
	@SuppressWarnings("unused")
	private void wxAuthCallback(SendAuth.Resp resp) {
		loginWithWXCode(resp.errCode, resp.code);
	}

	/* 判斷微信版本是否支持 */
	private boolean isWXSupportTimeline() {
		if (mApi != null) {
			int ver = mApi.getWXAppSupportAPI();
			return ver >= TIMELINE_SUPPORTED_VERSION;
		} else {
			// With no API handle this reports timeline support as available rather than blocking
			// the share.
			return true;
		}
	}

	public boolean isSupportWX() {
		if (mApi != null) {
			return mApi.isWXAppInstalled();
		} else {
			return false;
		}
	}

	/* 微信授权登入 */
	public void sendAuthReqToWX() {
		if (mApi != null) {
			// Login asks for all four scopes in one request; the state is the same seconds
			// timestamp used as a transaction id.
			String wx_auth_scope = "snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact";
			String wx_state = getTransactionStr();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = wx_auth_scope;
			req.state = wx_state;
			mApi.sendReq(req);
		}
	}

	public void sendAppDataToWX(String title, String appinfo, int scene, String infoDes) {
		if (mApi != null) {
			WXAppExtendObject appdata = new WXAppExtendObject();
			appdata.extInfo = appinfo;
			// The app-data object carries a fixed URL in filePath; the caller's appinfo travels in
			// extInfo.
			appdata.filePath = "http://www.sample-games.example";
			WXMediaMessage wxmsg = new WXMediaMessage();
			wxmsg.title = title;
			wxmsg.description = infoDes;
			wxmsg.mediaObject = appdata;
			String transcation = getTransactionStr();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = transcation;
			req.message = wxmsg;
			req.scene = scene;
			mApi.sendReq(req);
		}
	}

	public void sendWebDataToWX(String url, String titleStr, String infoStr, int scene) {
		if (mApi != null) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = titleStr;
			msg.description = infoStr;
			// The share icon is read from the APK assets; if it is missing or cannot be decoded,
			// the whole share is skipped, not sent without a thumbnail.
			Bitmap bmp = getImageFromAssetsFile("res/wx_share_icon.png");
			if (bmp != null) {
				msg.thumbData = FFUtils.bmpToByteArray(bmp, true);
				String transaction = getTransactionStr();
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = transaction;
				req.message = msg;
				req.scene = scene;
				mApi.sendReq(req);
			}
		}
	}

	public void sendImageDataToWX(String imgPath, String infoStr, int scene) {
		if (mApi == null || imgPath == null) {
			return;
		}
		Bitmap b = BitmapFactory.decodeFile(imgPath);
		if (b == null) {
			return;
		}
		int orgW = b.getWidth();
		int orgH = b.getHeight();
		// The sent image is scaled to 70% on each side, truncated to int: 1000x801 gives 700x560.
		Bitmap sendBmp = Bitmap.createScaledBitmap(b, (int) (orgW * 0.7), (int) (orgH * 0.7), true);
		byte[] sendBmpByte = FFUtils.bmpToByteArray(sendBmp, true);
		Bitmap thumbBmp = FFUtils.fixWXThumbImg(b);
		// Recycle only after both the scaled copy and the thumbnail have been made from b, since
		// both read its pixels, and not when a picture within 32 KB is its own thumbnail.
		if (thumbBmp != b) {
			b.recycle();
		}
		WXImageObject imgObj = new WXImageObject(sendBmpByte);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.thumbData = FFUtils.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = getTransactionStr();
		req.message = msg;
		req.scene = scene;
		mApi.sendReq(req);
	}

	public void sendPayReqToWX(String appId, String partnerId, String prepayId, String nonceStr, String sign,
			int timeStamp) {
		if (mApi != null) {
			final PayReq req = new PayReq();
			req.appId = appId;
			// WeChat takes the timestamp as text, so the int seconds value becomes its decimal
			// string; packageValue is always the fixed "Sign=WXPay".
			req.timeStamp = String.valueOf(timeStamp);
			req.packageValue = "Sign=WXPay";
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.sign = sign;
			mApi.sendReq(req);
		}
	}

	// **************************************** Tools
	// Method****************************************
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		if (mActivity != null) {
			AssetManager am = mActivity.getResources().getAssets();
			try {
				// An IOException from open, such as a missing asset, is caught and printed,
				// leaving image null for the caller to check.
				InputStream is = am.open(fileName);
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	private String getTransactionStr() {
		// Milliseconds are divided down to seconds, so 1700000000999 ms gives "1700000000", and
		// two requests within one second share the same transaction string.
		long time = System.currentTimeMillis() / 1000;
		String wxTransaction = String.valueOf(time);
		return wxTransaction;
	}

	/*
	 * JNI for WX:
	 */
	public static native void loginWithWXCode(int errCode, String code);

	public static native void receiveAppData(String gameType, String actionType, String argument, String time);

	public static native void wxShareHandler(boolean isSuccess);

	public static native void wxPayHandler(int errCode);
}
