// A stand-in of ShareSDK's Platform (a third-party sign-in service): it signs nobody in by itself. The user
// cancels every authorisation unless a test has set the account's nickname with setAccountNickname.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private static volatile String accountNickname;

	protected final Context context;
	private PlatformActionListener listener;

	public Platform(Context context) { this.context = context; }

	/** Test hook: the nickname the next authorisations sign in with; null makes them cancelled again. */
	public static void setAccountNickname(String nickname) { accountNickname = nickname; }

	public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

	/** Authorises and asks for the user's info; answers synchronously on the calling thread. */
	public void showUser(String account) {
		// Unlike ShareSDK, which reports failed actions through onError, this stub never calls
		// onError.
		String nickname = accountNickname;
		if (listener == null) return;
		if (nickname == null) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", nickname);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}
}
