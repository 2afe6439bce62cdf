/*
 * Stand-in for MagicWindow's MLink (a link-routing service, not served here). router hands the
 * registered default callback the link's query parameters. A deferred link, kept from before
 * install, only MagicWindow's server can give: there is none here, so deferredRouter routes nothing.
 */
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

public class MLink {
	private static MLink sInstance;

	private final Context mContext;
	private MLinkCallback mDefault;

	private MLink(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized MLink getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MLink(context);
		}
		return sInstance;
	}

	public void registerDefault(MLinkCallback callback) {
		mDefault = callback;
	}

	public void router(Uri uri) {
		if (mDefault == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String key : uri.getQueryParameterNames()) {
			params.put(key, uri.getQueryParameter(key));
		}
		mDefault.execute(params, uri, mContext);
	}

	public void deferredRouter() {
	}
}
