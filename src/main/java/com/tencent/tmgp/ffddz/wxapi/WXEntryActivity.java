/*
 * Receives WeChat SDK requests and responses as an activity and closes itself after each one.
 * onCreate and onNewIntent both hand the current intent to the WeChat API, which calls back onReq
 * or onResp. msgIndex and isShareSuccess carry a share outcome from onResp to onDestroy.
 */
package com.tencent.tmgp.ffddz.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmgp.ffddz.AppActivity;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * Handles WeChat responses and finishes at once. A pay result goes to AppActivity at once; a share
 * result reaches AppActivity only when this activity is destroyed.
 */
public class WXEntryActivity extends YSDKWXEntryActivity implements IWXAPIEventHandler {

	private int msgIndex = -1;
	private boolean isShareSuccess = false;
	private final int MSG_SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;

	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = Build.TIMELINE_SUPPORTED_SDK_INT;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// msgIndex equals MSG_SHARE only when the last response handled was a share response.
		if (msgIndex == MSG_SHARE) {
			AppActivity.wxShareHandle(isShareSuccess);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; without it the first intent would be
		// handled again.
		setIntent(intent);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.e("flyfish", "onReq-------------------");
		msgIndex = -1;
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("flyfish", "onResp-----------------");
		// Cleared for every response, so that a pay response or an unrecognized response does not
		// report an earlier share.
		msgIndex = -1;
		// A null response, or one that fails checkArgs, is dropped without any report, but the
		// activity still finishes.
		if (resp != null && resp.checkArgs()) {
			int respType = resp.getType();
			switch (respType) {
			
			case MSG_SHARE:
				wxShareCallback((SendMessageToWX.Resp) resp);
				break;

			case ConstantsAPI.COMMAND_PAY_BY_WX:
				// Pay results pass WeChat's raw errCode straight to AppActivity.
				AppActivity.wxPayHandle(resp.errCode);
				break;
				
			default:
				Log.e("flyfish", "未处理的微信信息");
				break;
			}
		}
		finish();
	}

	// 微信-分享成功/取消回调
	private void wxShareCallback(SendMessageToWX.Resp shareResp) {
		if (shareResp != null) {
			msgIndex = MSG_SHARE;
			// Any code other than ERR_OK, including a user cancel, counts as not shared.
			if (shareResp.errCode == BaseResp.ErrCode.ERR_OK) {
				isShareSuccess = true;
			} else {
				isShareSuccess = false;
			}
		}
	}

}
