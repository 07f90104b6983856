/*
 * Fetches an optional in-game dialog plus reward and config values from a web service.
 * getNotification gathers player stats from GameSettings and a device identifier, and sends them
 * as query parameters in a blocking HTTP GET. It turns the JSON reply into an OnlineNotification,
 * or returns null when there is nothing to show or any step fails. getDeviceUniqueId caches its
 * identifier in a static field, so later calls skip the telephony lookups.
 */
package com.quarirex.noogranuts.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.settings.GameSettings;

import org.anddev.andengine.util.Debug;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OnlineNotifications {

	/**
	 * Cached device identifier.
	 */
	static String sUUID = null;

	/**
	 * Returns a device identifier, trying the device id, subscriber id, SIM
	 * serial number and ANDROID_ID in turn.
	 */
	public static String getDeviceUniqueId(final Context context) {
		// Only a non-null result is cached, so a null result means the lookups are retried on the
		// next call.
		if (sUUID != null) {
			return sUUID;
		}
		// An exception from any lookup, such as a SecurityException without phone-state
		// permission, ends the chain early. The method then returns whatever was found so far, and
		// ANDROID_ID is not tried.
		try {
			final TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If deviceID is null, we try get SubscriberId
			// from Telephone manager.
			sUUID = tManager.getDeviceId();
			if (sUUID == null) {
				sUUID = tManager.getSubscriberId();
				// If subscriberId is null, we try get SimSerialNumber
				// from Telephone manager.
				if (sUUID == null) {
					sUUID = tManager.getSimSerialNumber();
					// If simSerialNumber is null, we try to get
					// ANDROID_ID from secure settings.
					if (sUUID == null) {
						sUUID = Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sUUID;
	}

	/**
	 * Returns null unless the reply parses as JSON with at least six keys and a dialogId above 0;
	 * network or parse failures are caught and also give null.
	 */
	public static OnlineNotification getNotification(
			final GameSettings gameSettings, final boolean boughtFullVersion,
			final Context context) {
		OnlineNotification retVal = null;
		int versionCode = gameSettings.getVersionCode();
		int bestScore = gameSettings.getBestScore();
		int bestScoreSurvival = gameSettings.getBestScoreSurvival();
		int currentCoinsBalance = gameSettings.getNoograStore()
				.getCurrentCoinsBalance();
		int numberOfHats = gameSettings.getNoograStore().getPurchasedHats()
				.size();
		int lastDialogId = gameSettings.getLastDialogId();
		// Sent as 1 or 0, whereas boughtFullVersion is concatenated as the text true or false.
		int likeFacebook = gameSettings.getNoograStore().getFacebookLike() ? 1 : 0;

		try {
			// A null id is concatenated into the URL as the text "null".
			String uuid = getDeviceUniqueId(context);
			Debug.d("Device UUID:" + uuid);
			// Call web service
			String requestURL = "https://www.gamesite.example/notifications_seasons.php?versionCode="
					+ versionCode
					+ "&boughtFullVersion="
					+ boughtFullVersion
					+ "&bestScore="
					+ bestScore
					+ "&bestScoreSurvival="
					+ bestScoreSurvival
					+ "&currentCoinsBalance="
					+ currentCoinsBalance
					+ "&numberOfHats="
					+ numberOfHats
					+ "&lastDialogId="
					+ lastDialogId
					+ "&uuid="
					+ uuid
					+ "&likeFacebook="
					+ likeFacebook;
			HttpParams httpParameters = new BasicHttpParams();
			// Allows 3 s to connect and 5 s per read.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(requestURL);

			HttpResponse response = client.execute(request);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				String respone = EntityUtils.toString(resEntity);
				Debug.v("RESPONSE: " + respone);
				try {
					JSONObject jobject = new JSONObject(respone);
					// The check only counts keys, so a reply with six unrelated keys still gets
					// past it. The getInt/getString calls then throw on a missing required key,
					// which sends control to the inner catch and gives null.
					if (jobject.length() >= 6) {
						int dialogId = jobject.getInt("dialogId");
						String dialogTitle = jobject.getString("dialogTitle");
						String dialogMsg = jobject.getString("dialogMsg");
						String dialogOk = jobject.getString("dialogOk");
						int freeCoins = jobject.getInt("freeCoins");
						int freeTrial = jobject.getInt("freeTrial");

						// Optional keys keep these defaults when absent; the defaults match
						// OnlineNotification's field initialisers.
						int freeTrialJungle = 0;
						if (jobject.has("freeTrialJungle")) {
							freeTrialJungle = jobject.getInt("freeTrialJungle");
						}

						int freeSurvival = 0;
						if (jobject.has("freeSurvival")) {
							freeSurvival = jobject.getInt("freeSurvival");
						}

						int freeJungle = 0;
						if (jobject.has("freeJungle")) {
							freeJungle = jobject.getInt("freeJungle");
						}

						// The key's presence alone clears the like flag, whatever its value, even
						// when dialogId turns out to be 0 and null is returned.
						if (jobject.has("resetLikeCheck")) {
							gameSettings.getNoograStore().setFacebookLike(false);
						}

						int useSponsorPay = 0;
						if (jobject.has("useSponsorPay")) {
							useSponsorPay = jobject.getInt("useSponsorPay");
						}

						int useFeaturedAds = 1;
						if (jobject.has("useFeaturedAds")) {
							useFeaturedAds = jobject.getInt("useFeaturedAds");
						}

						int tapJoy1000 = 1000;
						if (jobject.has("tapJoy1000")) {
							tapJoy1000 = jobject.getInt("tapJoy1000");
						}

						int survivalCoinsUnlock = GameConfig.UNLOCK_SURVIVAL_COINS_PRICE;
						if (jobject.has("survivalCoinsUnlock")) {
							survivalCoinsUnlock = jobject
									.getInt("survivalCoinsUnlock");
						}

						String dialogTitleAd = null;
						String dialogMsgAd = null;
						String dialogOkAd = null;
						String dialogCancelAd = null;
						String urlAd = null;
						int dialogIdAd = -1;

						// The ad dialog is read only when all six ad keys exist; otherwise
						// dialogIdAd stays -1.
						if (jobject.has("dialogTitleAd")
								&& jobject.has("dialogMsgAd")
								&& jobject.has("dialogOkAd")
								&& jobject.has("dialogCancelAd")
								&& jobject.has("urlAd")
								&& jobject.has("dialogIdAd")) {
							dialogTitleAd = jobject.getString("dialogTitleAd");
							dialogMsgAd = jobject.getString("dialogMsgAd");
							dialogOkAd = jobject.getString("dialogOkAd");
							dialogCancelAd = jobject.getString("dialogCancelAd");
							urlAd = jobject.getString("urlAd");
							dialogIdAd = jobject.getInt("dialogIdAd");
						}

						// A dialogId of 0 or below yields null, discarding the config values
						// parsed above.
						if (dialogId > 0) {
							OnlineNotification n = new OnlineNotification();
							n.dialogId = dialogId;
							n.dialogTitle = dialogTitle;
							n.dialogMsg = dialogMsg;
							n.dialogOk = dialogOk;
							n.freeCoins = freeCoins;
							n.freeTrial = freeTrial;
							n.freeTrialJungle = freeTrialJungle;
							n.useSponsorPay = useSponsorPay;
							n.useFeaturedAds = useFeaturedAds;
							n.tapJoy1000 = tapJoy1000;
							n.survivalCoinsUnlock = survivalCoinsUnlock;
							n.freeSurvival = freeSurvival;
							n.freeJungle = freeJungle;
							// Ad fields are copied only for a positive dialogIdAd, so otherwise
							// the notification keeps its -1 and null defaults.
							if (dialogIdAd > 0) {
								n.dialogIdAd = dialogIdAd;
								n.dialogTitleAd = dialogTitleAd;
								n.dialogMsgAd = dialogMsgAd;
								n.dialogOkAd = dialogOkAd;
								n.dialogCancelAd = dialogCancelAd;
								n.urlAd = urlAd;
							}
							retVal = n;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				resEntity.consumeContent();
			}

			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Holder for one parsed reply; getNotification sets every field on instances it returns,
	 * copying the ad fields only when dialogIdAd is positive.
	 */
	public static class OnlineNotification {
		public int dialogId;
		public String dialogTitle;
		public String dialogMsg;
		public String dialogOk;
		public int freeCoins = 0;
		public int freeTrial = 0;
		public int freeTrialJungle = 0;
		public int freeSurvival = 0;
		public int freeJungle = 0;
		public int useSponsorPay = 0;
		public int useFeaturedAds = 1;
		public int tapJoy1000 = 1000;
		public int survivalCoinsUnlock = GameConfig.UNLOCK_SURVIVAL_COINS_PRICE;
		public int dialogIdAd = -1;
		public String dialogTitleAd = null;
		public String dialogMsgAd = null;
		public String dialogOkAd = null;
		public String dialogCancelAd = null;
		public String urlAd = null;
	}
}
