// Stand-in for the RongCloud IM kit's RongIMClientWrapper (the real SDK needs native code and RongCloud's servers).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;

/**
 * Conversations and quiet hours live only in this object's fields, unlike the RongCloud kit, which
 * keeps do-not-disturb hours on its servers; each operation callback gets onSuccess, posted to the
 * main looper.
 */
public class RongIMClientWrapper {
	private List<Conversation> mConversations = new ArrayList<Conversation>();
	private String mQuietStartTime;
	private int mQuietSpanMinutes;

	RongIMClientWrapper() {
	}

	void addConversation(Conversation.ConversationType type, String targetId) {
		for (Conversation conversation : mConversations) {
			if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
				return;
			}
		}
		mConversations.add(new Conversation(type, targetId));
	}

	// A copy, so callers may remove conversations while they walk it.
	public List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(mConversations);
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		Iterator<Conversation> it = mConversations.iterator();
		while (it.hasNext()) {
			Conversation conversation = it.next();
			if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
		mQuietStartTime = startTime;
		mQuietSpanMinutes = spanMinutes;
		succeed(callback);
	}

	public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
		mQuietStartTime = null;
		mQuietSpanMinutes = 0;
		succeed(callback);
	}

	// Signs out of the service; the conversation list stays.
	public void logout() {
		RongIM.setStatus(ConnectionStatus.DISCONNECTED);
	}

	private void succeed(final RongIMClient.OperationCallback callback) {
		RongIM.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
