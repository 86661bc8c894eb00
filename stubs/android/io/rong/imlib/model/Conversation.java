// Stand-in for the RongCloud IM library's Conversation (the real SDK needs native code and RongCloud's servers).
package io.rong.imlib.model;

public class Conversation {
	private ConversationType mConversationType;
	private String mTargetId;

	public enum ConversationType {
		PRIVATE, GROUP
	}

	public Conversation(ConversationType conversationType, String targetId) {
		mConversationType = conversationType;
		mTargetId = targetId;
	}

	public ConversationType getConversationType() {
		return mConversationType;
	}

	public String getTargetId() {
		return mTargetId;
	}
}
