/*
 * Hosts the Cocos2d-x game screen and exposes static entry points that act on one registered
 * instance, held in mActivity, which also starts the analytics, deep-link and YSDK services.
 * Launch data arrives either as a URI with the "ffddzolfy" scheme or through the MLink router, and
 * is reduced to four values (type, action, argument, time). receiveAppDataHandle caches those
 * values until didFinishLaunch sets bIsInit, and after that forwards them to FFWXManager on the GL
 * thread. Login flows read the stored YSDK login record and hand tokens and profile data to native
 * callbacks. Dialogs and other UI work go through runOnUiThread, while results for the game are
 * posted with runOnGLThread.
 */
package com.tencent.tmgp.ffddz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.Session;
import com.zxinsight.mlink.MLinkCallback;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
	/**
	 * The same id is given to FFWXManager in onCreate and to sendPayReqToWX, so sharing and
	 * payment requests use one registered app.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * Set by the first instance that reaches onCreate, and cleared when it is destroyed; later
	 * instances hand their intent to it while it lives.
	 */
	private static AppActivity mActivity = null;
	/**
	 * Static, so it keeps its value across activity recreation in the same process. Only
	 * didFinishLaunch sets it, and nothing in this class sets it back to false.
	 */
	private static boolean bIsInit = false;

	public static final String TAG_LOG = "flyfish";
	
    /**
     * Set only in the onCreate branch that registers the instance, so a duplicate instance that
     * finishes at once leaves both managers null.
     */
    public FFWXManager wxManager;
    public VoiceChatManager recordManager = null;
    
	/**
	 * The cache holds one pending launch only: a second arrival before didFinishLaunch overwrites
	 * the first.
	 */
	private boolean bIsCachedData = false;
	private String mCachedGameType = "";
	private String mCachedActionType = "";
	private String mCachedArgument = "";
	private String mCachedTime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Log.e(TAG_LOG, "AppActivity.onCreate");

		// A second instance forwards its launch intent to the registered one and finishes, so the
		// SDKs below are set up only once. Note that it calls onNewIntent directly on the other
		// instance.
		if (mActivity != null && !mActivity.equals(this))
		{
			Log.e(TAG_LOG, "重复拉起应用!!!!!!!");
	        mActivity.onNewIntent(getIntent());
	        finish();
		}
		else
		{
			mActivity = this;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	        wxManager = new FFWXManager(this,WX_APP_ID);
	        recordManager = new VoiceChatManager();

	        //初始化MW统计
			MWConfiguration config = new MWConfiguration(this);
			config.setChannel("flyfish").setDebugModel(true);
		    MagicWindowSDK.initSDK(config);
			registerForMLinkCallback();
			// The URI is read before deferredRouter runs, and router is called only when the
			// launch carried a URI.
			Uri data = this.getIntent().getData();
			MLink.getInstance(this).deferredRouter();
			if (data != null) MLink.getInstance(this).router(data); //处理Magic Tag / Magic Scheme / App Links
			
			//初始化友盟统计
	        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", TAG_LOG,UMConfigure.DEVICE_TYPE_PHONE, null);
	        
	        //初始化YSDK
			YSDKApi.onCreate(this);
			// Separate YSDKCallback instances serve the user listener and the crash-report
			// listener.
			YSDKApi.setUserListener(new YSDKCallback(this));		
			YSDKApi.setBuglyListener(new YSDKCallback(this));
			YSDKApi.handleIntent(getIntent());
			ffHandleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this launch instead of
		// the first one.
		setIntent(intent);
		ffHandleIntent(intent);
		YSDKApi.handleIntent(intent);
	}
	
	private void ffHandleIntent(Intent intent)
	{
		Uri data = intent.getData();
		if (data != null)
		{
			String schemeStr = data.getScheme();
			if (schemeStr != null && schemeStr.equals("ffddzolfy"))
			{
				String gameType = data.getQueryParameter("type");
				String actionType = data.getQueryParameter("action");
				String argument = data.getQueryParameter("argument");
				String time = data.getQueryParameter("time");
				receiveAppDataHandle(gameType,actionType,argument,time);
			}
			else
			{
				MagicWindowSDK.getMLink().router(data); //处理Magic Tag / Magic Scheme / App Links
			}
		}
	}
	

	
	@Override
	protected void onPause(){
		super.onPause();

		//Session.onPause()方法必须从程序的所有可见Activity的onPause（）方法中被调用，Resume和Pause（）必须成对出现
		Session.onPause(this);
		//友盟
        MobclickAgent.onPause(this);
        //Ysdk
		YSDKApi.onPause(this);
	}

	@Override
	protected void onResume(){
		super.onResume();

		//Session.onResume()方法必须从程序的所有可见Activity的onResume（）方法中被调用，Resume和Pause（）必须成对出现
		Session.onResume(this);
        //友盟
        MobclickAgent.onResume(this);
        //Ysdk
		YSDKApi.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		YSDKApi.onActivityResult(requestCode, responseCode, intent);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		YSDKApi.onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		YSDKApi.onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		YSDKApi.onDestroy(this);
		// A later launch in the same process must become the registered instance.
		if (mActivity == this) {
			mActivity = null;
		}
	}
	
	/**
	 * Stores one pending launch and marks it valid; only handleAppData consumes it.
	 */
	public void cachedArgument(String gameType,String actionType,String arguments,String time)
	{
		mCachedGameType = gameType;
		mCachedActionType = actionType;
		mCachedArgument = arguments;
		mCachedTime = time;
		bIsCachedData= true;
	}
	
	/**
	 * Replays the cached launch, if any, and always clears the cache, so a second call does
	 * nothing. By the time didFinishLaunch calls this, bIsInit is already true, so the replay is
	 * forwarded rather than cached again.
	 */
	public void handleAppData()
	{
		if (bIsCachedData)
			receiveAppDataHandle(mCachedGameType,mCachedActionType,mCachedArgument,mCachedTime);
		
		bIsCachedData = false;
		mCachedGameType = "";
		mCachedActionType = "";
		mCachedArgument = "";
		mCachedTime = "";
	}
	
	/**
	 * The dialog has to be built on the UI thread. The confirm button kills the whole process
	 * rather than finishing the activity. With no registered instance the call does nothing.
	 */
	public static void showExitView()
	{
		Log.e(TAG_LOG, "showExitView");
		if (mActivity!=null)
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog quitMsg = new AlertDialog.Builder(mActivity)
						.setIcon(R.mipmap.ic_launcher)
						.setTitle(R.string.app_name)
						.setMessage(R.string.quit_msg)
						.setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								dialog.dismiss();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
						.setNegativeButton(R.string.quit_no, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								dialog.dismiss();
							}
						})
						.create();
					quitMsg.show();
				}
				
			});
		}
	}
	
	/**
	 * Kills the process from the UI thread; it does nothing when no instance is registered.
	 */
	public static void exitGame()
	{
		if (mActivity!=null)
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				
			});
		}
	}
	
	public static String getAppName()
	{
        return "飞鱼斗地主";
	}
	
	/**
	 * Returns 1 for Wi-Fi, 2 for mobile, 3 for Ethernet, and 0 when no activity is registered or
	 * no connected entry matches. The first connected entry of one of these types decides, in the
	 * order getAllNetworkInfo returns them.
	 */
	public static int getNetState()
	{
		Log.e(TAG_LOG, "getFFNetState!!!!");
        if(mActivity!=null)
        {
        	// Disconnected entries are skipped. For example, a disconnected Wi-Fi entry followed
        	// by a connected mobile entry yields 2.
        	ConnectivityManager connMgr = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        	NetworkInfo[] allNetInfo = connMgr.getAllNetworkInfo();
        	for (int i = 0; i < allNetInfo.length; i++)
        	{
        		NetworkInfo info = allNetInfo[i];
        		if (!info.isConnected())
        		{
        			continue;
        		}
        		int type = info.getType();
        		if (type == ConnectivityManager.TYPE_WIFI) 
        		{
        			return 1;
        		}
        		if (type == ConnectivityManager.TYPE_MOBILE)  
        		{
        			return 2;
        		}
        		if (type == ConnectivityManager.TYPE_ETHERNET) 
        		{
        			return 3;
        		}
        	}
        }
		return 0;
	}
	
	public static void copyToClipboard(String text)
	{
	    Log.e(TAG_LOG, "copyToClipboard");

		// This uses the static Cocos2dxActivity context rather than mActivity, so there is no null
		// guard. The clipboard is written on the UI thread: before Honeycomb through the text-only
		// manager, and later as ClipData labelled with the package name.
		Cocos2dxActivity context= (Cocos2dxActivity)getContext();
		Runnable runnable = new Runnable() {
			public void run() {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboardManager = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(text);
				} else {
					android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText(
							"com.tencent.tmgp.ffddz", text);
					clipboardManager.setPrimaryClip(clipData);
				}
			}
		};
		context.runOnUiThread(runnable);
	}
	
	/**
	 * Returns the installed package's versionName, or "1.0.0" when no instance is registered or
	 * the package lookup throws.
	 */
	public static String getPublishVersionNumber()
	{
	    Log.e(TAG_LOG, "getPublicVersionNumber");
		if (mActivity != null)
		{
			PackageManager pm = mActivity.getPackageManager();
	        PackageInfo pi;
	        try {
	            pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
	            return pi.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
		}
        return "1.0.0";
	}
	
	public static boolean isSupportWX()
	{
	    Log.e(TAG_LOG, "isSupportWX");
	    return YSDKApi.isPlatformInstalled(ePlatform.WX);
	}
	
	/**
	 * Reuses the stored login only when it succeeded (ret 0), belongs to WX (the platform number
	 * is compared with ePlatform.WX.ordinal()) and has flag 0. Otherwise it starts a fresh WX
	 * authorisation.
	 */
	public static void loginByWX(String weChatAppKey)
	{
	    Log.e(TAG_LOG, "loginByWX");
	    
	    UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        if (loginRet.ret == 0 && loginRet.platform == ePlatform.WX.ordinal() && loginRet.flag == 0)
        { //已经授权过了
        	if (mActivity!=null) mActivity.letUserLogin();
        }
        else
        { //重新授权
        	YSDKApi.login(ePlatform.WX);
        }
	}
	
	/**
	 * Same rule as loginByWX, but checked against the QQ platform.
	 */
	public static void loginByQQ()
	{
        Log.e(TAG_LOG, "loginByQQ");
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        if (loginRet.ret == 0 && loginRet.platform == ePlatform.QQ.ordinal() && loginRet.flag == 0)
        { //已经授权过了
        	if (mActivity!=null) mActivity.letUserLogin();
        }
        else
        { //重新授权
        	YSDKApi.login(ePlatform.QQ);
        }
	}
	
	public static void logoutYSDK()
	{
		YSDKApi.logout();
	}
	
	/**
	 * selectedIndex picks the scene; for example, 2 shares to the timeline. Nothing is sent when
	 * no instance is registered.
	 */
	public static void shareImgToWX(String imgPath,String titleStr,int selectedIndex)
	{
		Log.e(TAG_LOG, "shareImgToWX");
		
		if (mActivity != null)
		{
			final int scene = getWXSceneIndexBySelectIndex(selectedIndex);
			mActivity.wxManager.sendImageDataToWX(imgPath, titleStr, scene);
		}		
	}
	
	public static void shareAppLinkToWX(String urlStr,String titleStr,String descriptionStr,int selectedIndex)
	{
		Log.e(TAG_LOG, "shareAppLinkToWX");
		
		if (mActivity != null)
		{
			final int scene = getWXSceneIndexBySelectIndex(selectedIndex);
			mActivity.wxManager.sendWebDataToWX(urlStr, titleStr, descriptionStr, scene);
		}
	}
	
	/**
	 * Each recorder wrapper returns false, or does nothing, when no instance is registered.
	 */
	public static boolean startRecord(String recordDir)
	{
		Log.e(TAG_LOG, "开始录音！！！");
		if (mActivity != null)
		{
			return mActivity.recordManager.startRecord(recordDir);
		}
		return false;
	}
	
	public static void stopRecord()
	{
		Log.e(TAG_LOG, "停止录音！！！");
		if (mActivity != null)
		{
			mActivity.recordManager.stopRecord();
		}
	}
	
	public static boolean playRecord(String recordFilePath)
	{
		Log.e(TAG_LOG, "播放音效！！！");
		if (mActivity != null)
		{
			return mActivity.recordManager.playRecord(recordFilePath);
		}
		return false;		
	}
	
	public static boolean isPlaying()
	{
		if (mActivity != null)
		{
			return mActivity.recordManager.isMediaPlaying();
		}
		return false;
	}
	
	public static void purchaseById(String appleId)
	{
		Log.e(TAG_LOG, "purchaseById");
	}
	
	/**
	 * Passes the shared WX_APP_ID along with the caller's order fields; nothing is sent without a
	 * registered instance.
	 */
	public static void payByWX(String partnerId,String prepayId,String nonceStr,String signStr,int timeLong)
	{
		Log.e(TAG_LOG, "payByWX");
		if (mActivity != null)
		{
			mActivity.wxManager.sendPayReqToWX(WX_APP_ID, partnerId, prepayId, nonceStr, signStr, timeLong);
		}
	}
	
    /**
     * itemIndex picks the icon in payByMidas: 2 gives the diamond icon, anything else gold.
     */
    public static void payByYSDK(int itemIndex, String customDefine)
	{
		if(mActivity != null)
        {
            mActivity.payByMidas(itemIndex, customDefine);
        }
	}
	
	/**
	 * mActivity is checked again inside the runnable because onDestroy may clear it between
	 * posting and running. A missing store app raises ActivityNotFoundException, which is only
	 * logged.
	 */
	public static void commentGame()
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Uri uri = Uri.parse("market://details?id=com.tencent.tmgp.ffddz");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						if (mActivity != null) mActivity.startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	
	/**
	 * Same pattern as commentGame, for any URL the caller gives.
	 */
	public static void gotoUrl(String url)
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Uri uri = Uri.parse(url);
					Intent viewUrl = new Intent(Intent.ACTION_VIEW, uri);
					try {
						if (mActivity != null) mActivity.startActivity(viewUrl);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	
	public static String getChannelId()
	{
		return "qq";
	}
	
	/**
	 * This and the other result handlers below move the call onto the GL thread, where the
	 * Cocos2d-x renderer runs, before reaching FFWXManager or native code.
	 */
	public static void wxShareHandle(boolean isSuccess)
	{
		Log.e(TAG_LOG, "wxSharedHandle!!!!!!!!!!");
		if (mActivity != null)
		{
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					FFWXManager.wxShareHandler(isSuccess);					
				}
			});		
		}
	}
	
	public static void wxAuthHandle(int errCode,String authCode)
	{
		if (mActivity != null)
		{
			mActivity.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					FFWXManager.loginWithWXCode(errCode,authCode);
				}
				
			});
		}
	}
	
	/**
	 * Shares the class lock with didFinishLaunch. Data is therefore either cached before
	 * didFinishLaunch replays it, or bIsInit is already true and the data is forwarded, so no
	 * arrival is lost in between. Any null value, or no registered instance, drops the call
	 * silently.
	 */
	public static synchronized void receiveAppDataHandle(String gameType,String actionType,String arguments,String time)
	{
		if (mActivity != null && gameType != null && actionType != null && arguments != null && time != null)
		{
			if (bIsInit == false)
			{
				mActivity.cachedArgument(gameType, actionType, arguments, time);
			}
			else
			{
				mActivity.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						FFWXManager.receiveAppData(gameType, actionType, arguments,time);
					}
					
				});
			}
		}
	}
	
	public static void wxPayHandle(int errCode)
	{
		if (mActivity != null)
		{
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					FFWXManager.wxPayHandler(errCode);
				}
			});
		}
	}
	
	/**
	 * Hands a finished recording's path and duration to the native callback on the GL thread.
	 */
	public static void recordEnd(String filePath,int recordDuration)
	{
		Log.e(TAG_LOG, "录音完毕！！");
		if (mActivity != null)
		{
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					recordFinished(filePath,recordDuration);
				}
			});
		}
	}
	
	public static void playRecordEnd(String filePath)
	{
		Log.e(TAG_LOG, "播放完毕！！");
		if (mActivity != null)
		{
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					playRecordFinished(filePath);
				}
			});
		}
	}
	
	/**
	 * Maps the selection to a WX scene: 2 gives the timeline, 3 the favourites, and anything else,
	 * including 1, the chat session.
	 */
	private static int getWXSceneIndexBySelectIndex(int index)
	{
		int scene = SendMessageToWX.Req.WXSceneSession; 
		if (index == 2)
		{
			scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		else if (index == 3)
		{
			scene = SendMessageToWX.Req.WXSceneFavorite;
		}
		return scene;
	}
	
	/**
	 * The default MLink callback turns the link's parameter map into the same four values that
	 * ffHandleIntent reads from a URI. Missing keys give null, which receiveAppDataHandle rejects.
	 */
	private static void registerForMLinkCallback() {
		MLink mLink = MagicWindowSDK.getMLink();
		mLink.registerDefault(new MLinkCallback()
		{
			@Override
			public void execute(Map<String, String> paramMap, Uri uri, Context context) {
				
				String gameType = paramMap.get("type");
				String actionType = paramMap.get("action");
				String argument = paramMap.get("argument");
				String time = paramMap.get("time");
				receiveAppDataHandle(gameType,actionType,argument,time);    
			}
		});
	}
	
	/**
	 * Acts only on the first call with a registered instance: it marks the game ready, then
	 * replays any launch data cached before then.
	 */
	public static synchronized void didFinishLaunch()
	{
		Log.e(TAG_LOG, "didFinishLaunch");
		if (mActivity != null && bIsInit == false)
		{
			bIsInit = true;
			mActivity.handleAppData();
		}
	}
	
	/**
	 * These native callbacks are invoked from runnables posted with runOnGLThread.
	 */
	public static native void playRecordFinished(String recordPath);//录音播放结束回调
	
	public static native void recordFinished(String recordPath,int duration);//录音录制结束回调
	
	public static native void ysdkLoginAccessHandler(int errCode,int platform,String accessToken,String token,String openId,String pf,String pfKey);
	
	public static native void midasPayHandler(boolean isSuccess,String errStr);
	
	public static native void userLogout(String reason);
	
	public static native void updateYSDKUserData(int platform,String userId, String openId,String nickName,int gender,String headImgUrl, String country, String provice,  String city);

    public void showToastTips(String info)
	{
	    Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}
	
    /**
     * The profile fields are read on the GL thread. Gender equal to the literal "男" maps to 1 and
     * any other value to 2. The head image falls back from large to middle to small, so with large
     * "" and middle "u" the result is "u".
     */
    public void updateUserInfo(final int platform,final PersonInfo personInfo)
	{
		runOnGLThread(new Runnable()
		{
			public void run()
			{
				String userId = personInfo.userId;
				String openId = personInfo.openId;
				String nickName = personInfo.nickName;
				String gender = personInfo.gender;
				int realGender = 2;
				if(gender.equals("男"))
				{
					realGender = 1;
				}
				String headImgUrl = personInfo.pictureLarge;
				if(headImgUrl.isEmpty())
					headImgUrl = personInfo.pictureMiddle;
				if(headImgUrl.isEmpty())
					headImgUrl = personInfo.pictureSmall;
				String provice = personInfo.province;
				String country = personInfo.country;
				String city = personInfo.city;	
				updateYSDKUserData(platform,userId, openId, nickName, realGender, headImgUrl, country, provice, city);
			}});
	}
	
	//调用游戏接口
	
    public void letUserLogin()
    {
    	final UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        Log.e(TAG_LOG, loginRet.toString());
        if (loginRet.ret != 0)
        {
        	showToastTips("UserLogin error!!!");
        	letUserLogout();
        }
        else if (loginRet.platform == 1)
        {
            Log.e(TAG_LOG, "QQ登录");
            
            // This is always 0 here, because a nonzero ret took the first branch.
            final int errCode = loginRet.ret;
        	final String accessToken = loginRet.getAccessToken();
            final String payToken = loginRet.getPayToken();
        	final String openId = loginRet.open_id;
            final String pf = loginRet.pf;
            final String pfKey = loginRet.pf_key;
            
        	if (mActivity!=null)
            {
                mActivity.runOnGLThread(new Runnable(){
					
					@Override
					public void run() {					
						ysdkLoginAccessHandler(errCode,1,accessToken,payToken,openId,pf,pfKey);
					}
				});
            }
        	// The profile query runs even when no instance is registered.
        	YSDKApi.queryUserInfo(ePlatform.QQ);
        }
        else if (loginRet.platform == 2)
        {
        	Log.e(TAG_LOG, "微信登录");
        	
        	final int errCode = loginRet.ret;
        	final String accessToken = loginRet.getAccessToken();
            final String refreshToken = loginRet.getRefreshToken();
        	final String openId = loginRet.open_id;
            final String pf = loginRet.pf;
            final String pfKey = loginRet.pf_key;
            
        	if (mActivity!=null)
            {
                mActivity.runOnGLThread(new Runnable(){
					
					@Override
					public void run() {					
						ysdkLoginAccessHandler(errCode,2,accessToken,refreshToken,openId,pf,pfKey);
					}
				});
            }
        	YSDKApi.queryUserInfo(ePlatform.WX);
        }
        else if (loginRet.platform == 7)
        { //guest 游客
        	
        	Log.e(TAG_LOG, "游客登录");
        }
    }
    
    /**
     * Logs out of YSDK first, then tells the game on the GL thread.
     */
    public void letUserLogout()
    {
    	YSDKApi.logout();
    	runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				userLogout("需要重新授权登录！");
			}
		});
        Log.e(TAG_LOG, "登出游戏");
    }
    
    /**
     * Offers the locally stored account (switchUser(false)) or the account carried by the launch
     * (switchUser(true)). If the switch fails, the user is logged out.
     */
    public void showDiffLogin()
    {
    	runOnUiThread(new Runnable(){
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);

                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");

                // OK按钮
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showToastTips("选择使用本地账号");
                        if (!YSDKApi.switchUser(false)) {
                        	letUserLogout();
                        }
                    }
                });

                // NEUTRAL按钮
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	showToastTips("选择使用拉起账号");
                        if (!YSDKApi.switchUser(true))
                        {
                        	letUserLogout();
                        }
                    }
                });
                builder.show();    
            }
        });
    }
    
    //customDefine 自定义参数
    public void payByMidas(final int type,final String customDefine)
    {
    	runOnGLThread(new Runnable(){
	        public void run()
	        {
	        	int bmpId = R.drawable.icon_gold;
	        	if(type == 2)
	        	{
	        		bmpId = R.drawable.icon_diamond;
	        	}
	        	Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),bmpId);
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
	            byte[] appResData = baos.toByteArray();
	            String zoneId = "1"; //游戏分区标记
	            String appDefineToken = "ysdkExt";
	            YSDKApi.buyGoods(zoneId, customDefine, appResData, appDefineToken, new YSDKCallback(mActivity));
	        }});
    }
    
    /**
     * Moves the Midas payment result to the GL thread for the native handler.
     */
    public void midasPayEndHandler(final boolean isOK,final String errStr)
    {
    	runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				midasPayHandler(isOK,errStr);
			}
		});
    }
    
}
