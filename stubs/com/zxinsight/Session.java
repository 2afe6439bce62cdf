/* Stand-in for MagicWindow's session analytics (a service not served here): it only logs. */
package com.zxinsight;

import android.content.Context;
import android.util.Log;

public class Session {
	public static void onPause(Context context) {
		Log.d("Session", "onPause");
	}

	public static void onResume(Context context) {
		Log.d("Session", "onResume");
	}
}
