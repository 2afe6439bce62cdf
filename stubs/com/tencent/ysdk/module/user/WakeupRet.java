/* Stand-in for Tencent YSDK (a sign-in service, not rebuilt here): a wakeup by a platform app. */
package com.tencent.ysdk.module.user;

public class WakeupRet {
	public int flag;
}
