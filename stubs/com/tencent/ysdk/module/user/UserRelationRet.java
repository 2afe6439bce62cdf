/* Stand-in for Tencent YSDK (a sign-in service, not rebuilt here): the answer to queryUserInfo. */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
	public int platform;
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
