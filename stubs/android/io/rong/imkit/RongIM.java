// Stand-in for the RongCloud IM kit's RongIM (the real SDK needs native code and RongCloud's servers; chats show as dialogs).
package io.rong.imkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps status, listener and providers in static fields that RongIMClientWrapper also drives
 * through setStatus and post; connect answers on the main looper, while setStatus calls the
 * listener on whatever thread calls it.
 */
public class RongIM {
	private static RongIM sInstance = new RongIM();
	private static ConnectionStatus sStatus = ConnectionStatus.DISCONNECTED;
	private static RongIMClient.ConnectionStatusListener sStatusListener;
	private static UserInfoProvider sUserInfoProvider;
	private static GroupInfoProvider sGroupInfoProvider;
	private Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();
	private RongIMClientWrapper mClient = new RongIMClientWrapper();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	private RongIM() {
	}

	/**
	 * The RongCloud kit wants RongIM.init before getInstance or connect is used; in this stub the
	 * single instance exists from class loading and nothing needs setting up.
	 */
	public static RongIM getInstance() {
		return sInstance;
	}

	// Any token is accepted; the user id is the token itself.
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					setStatus(ConnectionStatus.CONNECTED);
					callback.onSuccess(token);
				}
			}
		});
	}

	// The listener hears the current status at once, then every change.
	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		sStatusListener = listener;
		listener.onChanged(sStatus);
	}

	// The stand-in asks the providers each time a name is needed, so the flag changes nothing.
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		sUserInfoProvider = provider;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		sGroupInfoProvider = provider;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		mUserInfoCache.put(userInfo.getUserId(), userInfo);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startChat(context, Conversation.ConversationType.PRIVATE, targetId, title);
	}

	public void startGroupChat(Context context, String targetId, String title) {
		startChat(context, Conversation.ConversationType.GROUP, targetId, title);
	}

	private void startChat(Context context, Conversation.ConversationType type, String targetId, String title) {
		mClient.addConversation(type, targetId);
		new AlertDialog.Builder(context).setTitle(title).setNegativeButton("关闭", null).show();
	}

	public void startConversationList(Context context) {
		List<Conversation> list = mClient.getConversationList();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("会话列表");
		if (list.isEmpty()) {
			builder.setMessage("暂无会话");
		} else {
			String[] names = new String[list.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = getName(list.get(i));
			}
			builder.setItems(names, null);
		}
		builder.setNegativeButton("关闭", null).show();
	}

	private String getName(Conversation conversation) {
		String targetId = conversation.getTargetId();
		String name = null;
		if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
			UserInfo userInfo = mUserInfoCache.get(targetId);
			if (userInfo == null && sUserInfoProvider != null) {
				userInfo = sUserInfoProvider.getUserInfo(targetId);
			}
			if (userInfo != null) {
				name = userInfo.getName();
			}
		} else if (sGroupInfoProvider != null) {
			Group group = sGroupInfoProvider.getGroupInfo(targetId);
			if (group != null) {
				name = group.getName();
			}
		}
		return name != null ? name : targetId;
	}

	public RongIMClientWrapper getRongIMClient() {
		return mClient;
	}

	public void disconnect() {
		setStatus(ConnectionStatus.DISCONNECTED);
	}

	static void setStatus(ConnectionStatus status) {
		sStatus = status;
		if (sStatusListener != null) {
			sStatusListener.onChanged(status);
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
