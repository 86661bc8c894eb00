// Stand-in for the RongCloud IM library's UserInfo (the real SDK needs native code and RongCloud's servers).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	private String mUserId;
	private String mName;
	private Uri mPortraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		mUserId = userId;
		mName = name;
		mPortraitUri = portraitUri;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getName() {
		return mName;
	}
}
