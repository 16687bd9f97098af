// SKELETON by the lead so the tree compiles: the issue-7 helper replaces this file.
package com.dorrofen.sdk.dialog;

public class UserCenterButtonOnClickListener {
	public static String getMsg_type() {
		return null;
	}
}
