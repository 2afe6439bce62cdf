/* Stand-in for MagicWindow's SDK settings (a link-routing and analytics service, not served here). */
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {
	final Context context;
	String channel;
	boolean debug;

	public MWConfiguration(Context context) {
		this.context = context;
	}

	public MWConfiguration setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public MWConfiguration setDebugModel(boolean debug) {
		this.debug = debug;
		return this;
	}
}
