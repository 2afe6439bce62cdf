/* Stand-in for MagicWindow's MLink (a link-routing service, not served by any registry here). */
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
	void execute(Map<String, String> paramMap, Uri uri, Context context);
}
