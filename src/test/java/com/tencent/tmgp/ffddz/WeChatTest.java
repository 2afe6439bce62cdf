/*
 * Checks the WeChat side of AppActivity and FFWXManager through the WeChat OpenSDK as Robolectric
 * runs it. Outgoing share, auth and pay requests are read back from the started intent's extras
 * with the SDK's own fromBundle. Answers are sent back with MMessageActV2 to the app's entry
 * activities and appear on the "game" tag as wxShareHandler or wxPayHandler lines. Image shares
 * are scaled and get a thumbnail. installWeChat registers a WeChat package with pay-entry and
 * SDK-version meta-data for tests that need WeChat present.
 */
package com.tencent.tmgp.ffddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tmgp.ffddz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class WeChatTest extends GameTest {

	private static File picture(int width, int height) throws Exception {
		// A solid red ARGB_8888 bitmap saved as a full-quality PNG. Width and height are chosen so
		// the expected scaled sizes are exact.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = File.createTempFile("shot", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The message the app last sent towards WeChat. */
	private static SendMessageToWX.Req sentMessage(AppActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Checking the target package shows the intent is the SDK's send to WeChat. The request is
		// then rebuilt from its extras.
		assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(intent.getExtras());
		return req;
	}

	private static void installWeChat(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.tencent.mm";
		// An empty meta-data bundle is created first so the two entries below can be put into it.
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
				"com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
		info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** WeChat's answer, sent to the app's entry activity the way the OpenSDK sends and reads it. */
	private static ActivityController<WXEntryActivity> answer(BaseResp resp, String entryClass) {
		Application app = RuntimeEnvironment.getApplication();
		// A context that reports WeChat's package name, so the message looks as if WeChat sent it.
		Context weChat = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		};
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = entryClass;
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		// send starts an activity in the app's package at entryClass. The started intent is then
		// taken from the application's shadow.
		assertTrue(MMessageActV2.send(weChat, args));
		Intent intent = shadowOf(app).getNextStartedActivity();
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		// The intent is resolved through the manifest. Checking targetActivity as well as name
		// lets a pay entry class name that is an alias of WXEntryActivity pass.
		ActivityInfo entry = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		assertEquals(WXEntryActivity.class.getName(), entry.targetActivity != null ? entry.targetActivity : entry.name);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	@Test
	public void shareImgToWXSendsThePictureAt70PercentAndASmallThumbnail() throws Exception {
		AppActivity activity = launch(null);

		AppActivity.shareImgToWX(picture(400, 300).getPath(), "title", 1);

		SendMessageToWX.Req req = sentMessage(activity);
		// Index 1 gives scene 0; the next test shows 2 gives 1 and 3 gives 2, i.e. index minus
		// one.
		assertEquals(0, req.scene);
		Bitmap sent = decode(((WXImageObject) req.message.mediaObject).imageData);
		assertEquals(280, sent.getWidth());
		// Worked scaling: 400x300 at 70% is 280x210.
		assertEquals(210, sent.getHeight());
		Bitmap thumb = decode(req.message.thumbData);
		assertEquals(105, thumb.getWidth());
		assertEquals(78, thumb.getHeight());
		// A 105x78 ARGB thumbnail takes 105*78*4 = 32760 bytes, just under 32*1024 = 32768.
		assertTrue(thumb.getByteCount() <= 32 * 1024);
	}

	@Test
	public void shareSceneFollowsTheSelectedIndex() throws Exception {
		AppActivity activity = launch(null);
		// A picture within 32 KB is its own thumbnail.
		String path = picture(40, 30).getPath();

		AppActivity.shareImgToWX(path, "title", 2);
		assertEquals(1, sentMessage(activity).scene);
		AppActivity.shareImgToWX(path, "title", 3);
		assertEquals(2, sentMessage(activity).scene);
	}

	@Test
	public void shareOfAFileThatIsNoPictureSendsNothing() throws Exception {
		AppActivity activity = launch(null);
		File text = File.createTempFile("note", ".txt");
		// As on a device: what is no picture decodes to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);

		AppActivity.shareImgToWX(text.getPath(), "title", 1);

		// Null means the share stopped before any intent to WeChat was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareAppLinkToWXSendsAWebPageWithTheShareIcon() {
		AppActivity activity = launch(null);

		AppActivity.shareAppLinkToWX("https://game.example/invite", "来玩", "一起斗地主", 2);

		SendMessageToWX.Req req = sentMessage(activity);
		// Index 2 again gives scene 1, as with image shares.
		assertEquals(1, req.scene);
		assertEquals("https://game.example/invite", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("来玩", req.message.title);
		assertEquals("一起斗地主", req.message.description);
		Bitmap thumb = decode(req.message.thumbData);
		assertEquals(64, thumb.getWidth());
		// The thumbnail is 64 pixels wide, and its centre pixel has the share icon's colour.
		assertEquals(Color.rgb(7, 193, 96), thumb.getPixel(32, 32));
	}

	@Test
	public void shareAnswerReachesTheGameWhenTheEntryActivityCloses() {
		launch(null);
		SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
		SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;

		ActivityController<WXEntryActivity> entry = answer(ok, WXEntryActivity.class.getName());
		// The entry activity finishes itself, yet the game line is only expected once it is
		// destroyed.
		assertTrue(entry.get().isFinishing());
		assertTrue(game().isEmpty());
		entry.destroy();
		answer(cancelled, WXEntryActivity.class.getName()).destroy();

		// Success maps to true and ERR_USER_CANCEL to false, in the order the answers arrived.
		assertEquals("[wxShareHandler(true), wxShareHandler(false)]", game().toString());
	}

	@Test
	public void answerOfAnotherTypeReachesNothing() {
		launch(null);

		// An auth answer is neither a share nor a pay answer, so no handler line is written.
		answer(new SendAuth.Resp(), WXEntryActivity.class.getName()).destroy();

		assertTrue(game().isEmpty());
	}

	@Test
	public void payByWXSendsThePayRequestAndTheAnswerReachesTheGame() {
		AppActivity activity = launch(null);
		installWeChat(activity);

		AppActivity.payByWX("partner", "prepay", "nonce", "sign", 1700000000);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		PayReq req = new PayReq();
		req.fromBundle(intent.getExtras());
		assertEquals(AppActivity.WX_APP_ID, req.appId);
		assertEquals("partner", req.partnerId);
		assertEquals("prepay", req.prepayId);
		assertEquals("nonce", req.nonceStr);
		assertEquals("sign", req.sign);
		// The int timestamp reaches the request as its decimal string.
		assertEquals("1700000000", req.timeStamp);
		assertEquals("Sign=WXPay", req.packageValue);

		PayResp cancelled = new PayResp();
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		answer(cancelled, "com.tencent.tmgp.ffddz.wxapi.WXPayEntryActivity");
		// These pay answers are not destroyed, yet they still reach the game, unlike share
		// answers.
		answer(new PayResp(), "com.tencent.tmgp.ffddz.wxapi.WXPayEntryActivity");

		// ERR_USER_CANCEL arrives as -2, and a fresh PayResp with its default errCode arrives as
		// 0.
		assertEquals("[wxPayHandler(-2), wxPayHandler(0)]", game().toString());
	}

	@Test
	public void ffwxManagerSendsAuthAndAppDataAndAsksForWeChat() {
		AppActivity activity = launch(null);
		FFWXManager manager = activity.wxManager;
		// Support is false until a WeChat package is installed and true right after.
		assertFalse(manager.isSupportWX());
		installWeChat(activity);
		assertTrue(manager.isSupportWX());

		manager.sendAuthReqToWX();
		SendAuth.Req auth = new SendAuth.Req();
		auth.fromBundle(shadowOf(activity).getNextStartedActivity().getExtras());
		assertEquals("snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact", auth.scope);
		// The auth state is the current time in whole seconds when the request was built.
		assertEquals(String.valueOf(System.currentTimeMillis() / 1000), auth.state);

		manager.sendAppDataToWX("title", "room=7", 1, "join me");
		SendMessageToWX.Req req = sentMessage(activity);
		// The third argument 1 shows as scene 1 unchanged, whereas shareImgToWX's index 1 gave
		// scene 0.
		assertEquals(1, req.scene);
		assertEquals("title", req.message.title);
		assertEquals("join me", req.message.description);
		assertEquals("room=7", ((WXAppExtendObject) req.message.mediaObject).extInfo);
	}
}
