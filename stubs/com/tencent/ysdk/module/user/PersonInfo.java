/* Stand-in for Tencent YSDK (a sign-in service, not rebuilt here): a user's profile. */
package com.tencent.ysdk.module.user;

public class PersonInfo {
	public String userId = "";
	public String openId = "";
	public String nickName = "";
	public String gender = "";
	public String pictureSmall = "";
	public String pictureMiddle = "";
	public String pictureLarge = "";
	public String country = "";
	public String province = "";
	public String city = "";
}
