/* Stand-in for Tencent YSDK (a sign-in and billing service, not rebuilt here): the login platforms. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	None, QQ, WX
}
