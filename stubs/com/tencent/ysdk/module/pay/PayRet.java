/*
 * Stand-in for Tencent YSDK's Midas pay (a billing service, not rebuilt here): ret 0 when the
 * request went through, payState its outcome (0 paid, 1 cancelled), flag the error otherwise.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int ret;
	public int payState;
	public int flag;
}
