/*
 * Connects to Google Play Games and forwards achievement and leaderboard commands. start2 posts
 * initGames to the host, which loads a properties file mapping keys to ids, records whether a
 * market app is installed and builds the API client. dispatch drops commands while a connection
 * resolution is pending or while the plugin is disabled. On a connection failure, the first
 * failure starts a resolution through ResolutionHelper. onActivityResult clears the pending flag
 * and reconnects.
 */
package com.elmeRen.reIST.shaftIST.games;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quaroVio.FlameIST;
import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.resource.Alphabet;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.shaftIST.BasePlugin;
import com.elmeRen.reIST.util.DeviceUtils;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.InputStream;
import java.util.Properties;

public class GamesPlugin extends BasePlugin implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	@Override
	public void setHost(Entry entry) {
		super.setHost(entry);
	}

	private GoogleApiClient client;
	private Properties config;
	/**
	 * True while a resolution started by onConnectionFailed is pending; cleared on connect, on the
	 * matching activity result, or when no resolution was started.
	 */
	private boolean connecting = false;
	private boolean firstAttempt = true;
	private boolean retryOnFailure = false;
	/**
	 * Follows whether a market app is installed; while false, dispatch only shows a toast.
	 */
	private boolean enabled = false;

	/**
	 * Request code for the resolution activity, matched again in onActivityResult.
	 */
	private static int resolveRequestCode = 9001;

	/**
	 * Runs through host.post from start2. Any failure, such as a missing asset, is only logged
	 * and leaves client null, config empty, or enabled false.
	 */
	private void initGames() {
		Alphabet.load();
		config = new Properties();
		try {

			enabled = DeviceUtils.isMarketInstalled(host);
			// Properties keyed by the names that callers pass as args[0] to dispatch.
			InputStream in = AssetLoader.openAsset("finIST/", "guidedIST");
			config.load(in);
			in.close();

			// The client is built but not connected here; connect is called from onActivityResult,
			// onConnectionSuspended or reconnect.
			client = new GoogleApiClient.Builder(host).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Achievement and leaderboard ids are looked up in the bundled properties by the given key.
	@Override
	public Object dispatch(Object key, Object... args) {
		try {
			if (connecting || !enabled) {
				// Posting through runOnUiThread lets dispatch show the toast even when called from
				// a thread other than the UI thread.
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(host, FlameIST.signInFailedMessage, Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}

			if (Alphabet.symbols[50].equals(key)) {
				String id = config.getProperty(args[0].toString());
				Games.Achievements.unlock(client, id);
			} else if (Alphabet.symbols[51].equals(key)) {
				String id = config.getProperty(args[0].toString());
				// Numeric arguments arrive as Double, and intValue truncates, so 3.7 increments by
				// 3; any other type fails the cast and is logged by the catch.
				int amount = ((Double) args[1]).intValue();
				Games.Achievements.increment(client, id, amount);
			} else if (Alphabet.symbols[52].equals(key)) {

				// Codes 1000 and 1001 differ from resolveRequestCode, so their results leave
				// connecting as it is and only reconnect a disconnected client.
				host.startActivityForResult(Games.Achievements.getAchievementsIntent(client), 1000);
			} else if (Alphabet.symbols[53].equals(key)) {
				String id = config.getProperty(args[0].toString());
				long amount = ((Double) args[1]).longValue();
				Games.Leaderboards.submitScore(client, id, amount);
			} else if (Alphabet.symbols[54].equals(key)) {
				String id = config.getProperty(args[0].toString());
				host.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, id), 1001);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		if (connecting) {
			return;
		}

		// Only the first failure, or a failure after retryOnFailure is set, starts a resolution,
		// and both flags are cleared when one starts.
		if (retryOnFailure || firstAttempt) {
			firstAttempt = false;
			retryOnFailure = false;
			connecting = true;
			if (!ResolutionHelper.resolveError(host, client, connectionResult,
					resolveRequestCode, host.getString(FlameIST.signinOtherErrorMessage))) {
				// Nothing was started, so the flag is cleared at once and dispatch is not blocked.
				connecting = false;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == resolveRequestCode) {
				connecting = false;
			}
			// Any activity result, not only the resolution one, triggers a connect when the client
			// is disconnected.
			if (client != null && !client.isConnected()) {
				client.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		connecting = false;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		if (client != null) {
			try {
				client.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
	}

	@Override
	public void start2() {
		host.post(new Runnable() {
			@Override
			public void run() {
				initGames();
			}
		});

	}

	@Override
	public void release() {
		// Only the config is cleared here; the client is handled by disconnect.
		if (config != null) {
			config.clear();
			config = null;
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
	}

	@Override
	public String getPluginName() {
		return Alphabet.symbols[55];
	}

	@Override
	public void init() {
	}

	@Override
	public void disconnect() {
		if (client != null) {
			try {
				client.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void reconnect() {
		if (client != null) {
			try {
				// Disconnecting first forces a fresh connection even when the client is already
				// connected.
				if (client.isConnected()) {
					client.disconnect();
				}
				client.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
