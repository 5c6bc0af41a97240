/*
 * Wraps Facebook login for the host. start2 builds the callback manager, a profile tracker and the
 * login callback. dispatch then either starts a read-permission login or reports the login state.
 * onActivityResult forwards the login screen's result to the callback manager so the callback can
 * fire. Login outcomes reach an optional Listener as 1, 0 or -1 and are also shown as toasts, and
 * release drops the manager and stops tracking.
 */
package com.elmeRen.reIST.shaftIST.facebook;

import android.content.Intent;
import android.widget.Toast;

import com.elmeRen.U7pN.listener.Listener;
import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.resource.Alphabet;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.shaftIST.BasePlugin;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookPlugin extends BasePlugin {
	@Override
	public void setHost(Entry entry) {
		super.setHost(entry);
	}
	private CallbackManager callbackManager;
	private ProfileTracker profileTracker;

	@Override
	public String getPluginName() {
		return Alphabet.symbols[58];
	}

	@Override
	public void init() {

	}

	@Override
	public void update(Observable observable, Object arg) {

	}

	private void initLogin() {
		Alphabet.load();
		// Must exist before onActivityResult runs, otherwise results from the login screen are
		// dropped by the null check there.
		callbackManager = CallbackManager.Factory.create();

		// Shows a toast with the user's name whenever the current profile changes to a non-null
		// one.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
				// newProfile can be null, for example after a logout, in which case nothing is
				// shown.
				if (newProfile == null) {
					return;
				}
				String name = newProfile.getName();
				Toast.makeText(host, name + " Login Success!", Toast.LENGTH_SHORT).show();

			}
		};

		// "rerequest" lets the login flow ask again for permissions the user declined earlier.
		LoginManager.getInstance().setAuthType("rerequest");

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						if (loginListener != null)
							loginListener.accept(1);
					}

					@Override
					public void onCancel() {
						if (loginListener != null)
							loginListener.accept(0);
						Toast.makeText(host, "Login Cancel", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookException exception) {
						if (loginListener != null)
							loginListener.accept(-1);
						Toast.makeText(host, exception.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
		);
	}

	/**
	 * Counts as logged in only when a current access token exists and has not expired.
	 */
	private boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && !accessToken.isExpired();
	}

	/**
	 * Set by the login command when its first argument is a Listener and kept across calls, so a
	 * later call without a Listener reuses the previous one.
	 */
	private Listener loginListener = null;

	@Override
	public Object dispatch(Object key, Object... args) {
		try {
			if (Alphabet.symbols[56].equals(key)) {
				// args[0] is read only when the args array is not empty.
				if (args != null && args.length > 0 && args[0] != null && args[0] instanceof Listener) {
					loginListener = (Listener) args[0];
				}
				// When already logged in, no login screen opens and the listener is not called.
				if (!isLoggedIn()) {
					LoginManager.getInstance().logInWithReadPermissions(host, Arrays.asList("public_profile"));
				} else {
					Toast.makeText(host, "Has LoggedIn!", Toast.LENGTH_SHORT).show();
				}
			} else if (Alphabet.symbols[57].equals(key)) {
				// Answers with one of two constants depending on isLoggedIn; any other key falls
				// through to null.
				if (isLoggedIn()) {
					return Alphabet.symbols[17];
				} else {
					return Alphabet.symbols[18];
				}
			}
		} catch (Exception e) {
			// Any exception is logged and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void release() {
		callbackManager = null;
		if (profileTracker != null) {
			profileTracker.stopTracking();
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void start2() {
		initLogin();

	}

	@Override
	public void disconnect() {

	}

	@Override
	public void reconnect() {

	}
}
