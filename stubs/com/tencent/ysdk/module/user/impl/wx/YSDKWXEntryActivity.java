/* Stand-in for Tencent YSDK (not rebuilt here): the activity that WeChat's answers come to. */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;

public class YSDKWXEntryActivity extends Activity {
}
