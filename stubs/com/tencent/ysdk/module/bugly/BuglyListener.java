/* Stand-in for Tencent YSDK (not rebuilt here): asked for extras when a crash is reported. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();
}
