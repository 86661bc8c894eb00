// Stand-in for the RongCloud IM library's Group (the real SDK needs native code and RongCloud's servers).
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
	private String mId;
	private String mName;
	private Uri mPortraitUri;

	public Group(String id, String name, Uri portraitUri) {
		mId = id;
		mName = name;
		mPortraitUri = portraitUri;
	}

	public String getName() {
		return mName;
	}
}
