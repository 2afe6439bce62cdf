/* Stand-in for MagicWindow's SDK (a link-routing and analytics service, not served here). */
package com.zxinsight;

import android.util.Log;

public class MagicWindowSDK {
	private static MWConfiguration sConfig;

	public static void initSDK(MWConfiguration config) {
		sConfig = config;
		Log.d("MagicWindowSDK", "initSDK channel=" + config.channel + " debug=" + config.debug);
	}

	public static MLink getMLink() {
		return MLink.getInstance(sConfig.context);
	}
}
