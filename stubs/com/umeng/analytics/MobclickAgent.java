/* Stand-in for Umeng's analytics (a service not served here): it only logs. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onPause(Context context) {
		Log.d("MobclickAgent", "onPause");
	}

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "onResume");
	}
}
