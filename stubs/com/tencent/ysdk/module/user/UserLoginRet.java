/* Stand-in for Tencent YSDK (a sign-in service, not rebuilt here): a login and its tokens. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int ret;
	public int flag;
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public String accessToken = "";
	public String payToken = "";
	public String refreshToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	@Override
	public String toString() {
		return "UserLoginRet ret=" + ret + " flag=" + flag + " platform=" + platform + " open_id=" + open_id;
	}
}
