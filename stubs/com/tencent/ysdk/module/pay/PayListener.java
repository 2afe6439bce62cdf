/* Stand-in for Tencent YSDK's Midas pay (a billing service, not rebuilt here). */
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
