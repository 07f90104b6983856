/*
 * Shows interstitial ads from the AppBrain, AppLovin, AdMob, MobileCore and StartApp SDKs,
 * choosing a network at random by per-network ratios. onCreate seeds every ratio at 0.5 and starts
 * a background task. That task replaces the ratios with values fetched from a web service, sending
 * the device's country code and the games-played count. displayAds and onBackPressed read the
 * ratios later. The host Activity forwards its lifecycle calls (onCreate, onResume, onPause,
 * onBackPressed) so the SDKs are initialised and the StartApp ad is created and paused in step.
 * Display and stickee work is posted to a Handler, so it runs on the thread that built the helper.
 */
package com.quarirex.noogranuts.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.appbrain.AppBrain;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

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

public class AdMediationHelper extends AdListener implements AdEventListener {
	static final String MY_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	static final String ADS_MOBILE_CORE = "MobileCore";
	static final String ADS_APPBRAIN = "AppBrain";
	static final String ADS_APPLOVIN = "Applovin";

	/**
	 * Show chance per network key, compared against a uniform float in [0,1), so 0.3 means about
	 * 30%. It is static, so every instance reads the same map, and the background fetch writes
	 * into it.
	 */
	private static Map<String, Float> sAdsRatio = new HashMap<String, Float>();
	public static final String TAG = "AdMediationHelper";
	/**
	 * Ensures seeding and the web fetch happen once per instance; the SDK init calls in onCreate
	 * still run on every call.
	 */
	private boolean mInitialized;
	private Handler mHandler = new Handler();
	public Random mRandom = new Random();
	private Activity mActivity;
	private int mGamesPlayed;
	private String mWebDirName;

	public AdMediationHelper(Activity activity, int gamesPlayed,
			String webDirName) {
		// API level 8 or lower marks the device as old, and every MobileCore call in this class is
		// skipped for such devices.
		if (Build.VERSION.SDK_INT <= 8)
			mIsOldAndroid = true;
		mActivity = activity;
		mGamesPlayed = gamesPlayed;
		mWebDirName = webDirName;
	}

	/**
	 * Shows an AppBrain interstitial with probability equal to the AppBrain ratio. Otherwise it
	 * passes the back press to the held StartApp ad, falling back to AppBrain if none is held or
	 * loading failed. Example: ratio 0.3 and r = 0.72 takes the StartApp path. The ratio must
	 * already be seeded by onCreate; a missing entry makes the unboxing throw, the catch swallows
	 * it and no ad shows.
	 */
	public void onBackPressed() {
		try {
			Float appBrainRatio = sAdsRatio.get(ADS_APPBRAIN);
			float r = mRandom.nextFloat();
			if (r < (appBrainRatio)) {
				AppBrain.getAds().showInterstitial(mActivity);
			} else {
				// show StartApp
				if (mStartAppAd != null && !mFailedToReceiveStartAppAd) {
					mStartAppAd.onBackPressed();
					// Each StartAppAd serves one back press; clearing it lets the next onResume
					// build a fresh one.
					mStartAppAd = null;
				} else {
					AppBrain.getAds().showInterstitial(mActivity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		try {
			if (mStartAppAd != null) {
				mStartAppAd.onPause();
			}
			if (mIsOldAndroid == false) {
				MobileCore.hideStickee();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		try {
			// A StartAppAd is created only when none is held, that is on first resume or after
			// onBackPressed used one, and only that new instance gets onResume.
			if (mStartAppAd == null) {
				mStartAppAd = new StartAppAd(mActivity);
				mStartAppAd.onResume();
			}

			if (mIsOldAndroid == false) {
				MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.TOP_LEFT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart() {
	}

	/**
	 * Each SDK is set up in its own try block, so one failing SDK does not stop the rest from
	 * initialising.
	 */
	public void onCreate() {
		if (!mInitialized) {
			mInitialized = true;
			// These defaults apply until the fetch succeeds, and stay in place if it fails.
			sAdsRatio.put(ADS_APPLOVIN, 0.5f);
			sAdsRatio.put(ADS_MOBILE_CORE, 0.5f);
			sAdsRatio.put(ADS_APPBRAIN, 0.5f);
			loadAdsRatioAsynch();
		}

		try {
			AppBrain.init(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mIsOldAndroid == false) {
				MobileCore.init(mActivity,
						"YOUR_MOBILECORE_DEV_HASH",
						MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL,
						MobileCore.AD_UNITS.STICKEEZ);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AppLovinSdk.initializeSdk(mActivity);
			mApplovinSDK = AppLovinSdk.getInstance(mActivity);
			// Caches the latest loaded AppLovin ad for displayAds, which consumes it and asks for
			// the next one. A failed load clears it, so displayAds falls through to other
			// networks.
			mLoadCallback = new AppLovinAdLoadListener() {
				@Override
				public void adReceived(AppLovinAd ad) {
					Log.d(TAG, "Received ad");
					mAppLovinAd = ad;
				}

				@Override
				public void failedToReceiveAd(int errorCode) {
					mAppLovinAd = null;
				}
			};
			loadApplovinAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mAdmobInterstitial = new InterstitialAd(mActivity);
			mAdmobInterstitial.setAdUnitId(MY_INTERSTITIAL_UNIT_ID);
			// This helper receives the AdMob callbacks as the AdListener.
			mAdmobInterstitial.setAdListener(this);

			// Create ad request.
			loadAdmobAd();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			StartAppSDK.init(mActivity, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depends on mApplovinSDK and mLoadCallback set in onCreate; the result arrives later through
	 * mLoadCallback.
	 */
	protected void loadApplovinAd() {
		Log.d(TAG, "*AppLovin show ad");
		mApplovinSDK.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL,
				mLoadCallback);
	}

	private InterstitialAd mAdmobInterstitial;

	private void loadAdmobAd() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdmobInterstitial.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only if an AdMob interstitial was already loaded and show() did not throw;
	 * callers treat false as a cue to try another network.
	 */
	private boolean showAdmobAd() {
		try {
			if (mAdmobInterstitial.isLoaded()) {
				Log.d(TAG, "Admob: show");
				mAdmobInterstitial.show();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Shows the MobileCore stickee only when the SDK reports it ready; otherwise the call does
	 * nothing.
	 */
	public void displayStickee() {
		Log.d(TAG, "displayStickee");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mIsOldAndroid == false) {
						if (MobileCore.isReady(MobileCore.AD_UNITS.STICKEEZ,
								MobileCore.AD_UNIT_TRIGGER.DEFAULT)) {
							MobileCore.showStickee(mActivity,
									MobileCore.AD_UNIT_TRIGGER.DEFAULT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void hideStickee() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mIsOldAndroid == false) {
						MobileCore.hideStickee();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows at most one interstitial per call. A 10% draw first tries AdMob; if that misses, r
	 * below the AppLovin ratio prefers AppLovin, else MobileCore with AdMob as fallback. Example:
	 * AppLovin ratio 0.4, r = 0.25, the 10% draw = 0.6, so AppLovin shows if an ad is cached.
	 */
	public void displayAds() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing key leaves that entry at 0.5.
					float[] ratio = new float[] { 0.5f, 0.5f };

					if (sAdsRatio.containsKey(ADS_APPLOVIN)) {
						ratio[0] = sAdsRatio.get(ADS_APPLOVIN);
					}
					if (sAdsRatio.containsKey(ADS_MOBILE_CORE)) {
						ratio[1] = sAdsRatio.get(ADS_MOBILE_CORE);
					}

					float r = mRandom.nextFloat();

					// A second draw keeps the AdMob check independent of r. If AdMob has nothing
					// loaded, control continues to the ratio-based choice.
					if (mRandom.nextFloat() < 0.1f
							&& showAdmobAd()) {
						// Admob interstitial was shown
					} else {
						if (r < ratio[0]) {
							if (mAppLovinAd != null) {
								AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd
										.create(mApplovinSDK, mActivity);
								Log.d(TAG, "Applovin: showAndRender");
								adDialog.showAndRender(mAppLovinAd);
								// A cached ad is shown once; clearing it and loading the next
								// keeps one ready for a later call.
								mAppLovinAd = null;
								loadApplovinAd();
							} else {
								// 3/4: try Admob first, then MobileCore.
								// 1/4: try MobileCore first, then Admob.
								if (mRandom.nextFloat() < 0.75f) {
									// On old devices this branch only tries AdMob.
									if (showAdmobAd() == false
											&& mIsOldAndroid == false) {
										if (MobileCore
												.isReady(
														MobileCore.AD_UNITS.INTERSTITIAL,
														MobileCore.AD_UNIT_TRIGGER.DEFAULT)) {
											Log.d(TAG,
													"MobileCore: showOfferWall");
											MobileCore.showInterstitial(
													mActivity, null);
										}
									}
								} else {
									if (mIsOldAndroid == false) {
										if (MobileCore.isReady(
												MobileCore.AD_UNITS.INTERSTITIAL,
												MobileCore.AD_UNIT_TRIGGER.DEFAULT)) {
											Log.d(TAG,
													"MobileCore: showOfferWall");
											MobileCore.showInterstitial(
													mActivity, null);
										} else {
											showAdmobAd();
										}
									} else {
										showAdmobAd();
									}
								}
							}
						} else {
							// MobileCore is tried first with AdMob as fallback; old devices go
							// straight to AdMob.
							if (mIsOldAndroid == false) {
								if (MobileCore.isReady(MobileCore.AD_UNITS.INTERSTITIAL,
										MobileCore.AD_UNIT_TRIGGER.DEFAULT)) {
									Log.d(TAG, "MobileCore: showOfferWall");
									MobileCore.showInterstitial(mActivity, null);
								} else {
									showAdmobAd();
								}
							} else {
								showAdmobAd();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Result lands in sAdsRatio rather than in a callback, so calls made before it finishes use
	 * the seeded values.
	 */
	private void loadAdsRatioAsynch() {
		new LoadAdsInfoTask().execute();
	}

	private AppLovinSdk mApplovinSDK;
	private AppLovinAdLoadListener mLoadCallback;
	private AppLovinAd mAppLovinAd;

	/**
	 * Fetches the three network ratios. The country code is read in the constructor, on the
	 * calling thread, so doInBackground only does network work.
	 */
	class LoadAdsInfoTask extends AsyncTask<Object, Integer, Object> {
		String locale;

		LoadAdsInfoTask() {
			try {
				locale = mActivity.getResources().getConfiguration().locale
						.getISO3Country();
				// An empty locale still sends the parameter, just with no value.
				if (locale == null) {
					locale = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Object doInBackground(Object... pParams) {
			try {
				// Call web service
				String requestURL = "https://www.gamestudio.example/" + mWebDirName
						+ "/ad_config.php?locale=" + locale + "&gamesPlayed="
						+ mGamesPlayed;
				HttpParams httpParameters = new BasicHttpParams();
				// Allows 5 s to connect and 15 s per read; a timeout lands in the outer catch and
				// leaves the current ratios.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 15000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet request = new HttpGet(requestURL);

				HttpResponse response = client.execute(request);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String respone = EntityUtils.toString(resEntity);
					Log.v(TAG, "RESPONSE: " + respone);
					try {
						// All three keys must be present and numeric, e.g.
						// {"Applovin":0.2,"MobileCore":0.7,"AppBrain":0.4}. getDouble throws on a
						// missing key before any put, so a partial reply changes nothing.
						JSONObject jobject = new JSONObject(respone);
						float applovin = (float) jobject
								.getDouble(ADS_APPLOVIN);
						float mobileCore = (float) jobject
								.getDouble(ADS_MOBILE_CORE);
						float appBrain = (float) jobject
								.getDouble(ADS_APPBRAIN);
						sAdsRatio.put(ADS_APPLOVIN, applovin);
						sAdsRatio.put(ADS_MOBILE_CORE, mobileCore);
						sAdsRatio.put(ADS_APPBRAIN, appBrain);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Releases the response body before the connection manager is shut down.
					resEntity.consumeContent();
				}

				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private StartAppAd mStartAppAd = null;
	/**
	 * Set by the StartApp failure callback and never reset here; once true, onBackPressed always
	 * uses AppBrain.
	 */
	private boolean mFailedToReceiveStartAppAd = false;
	boolean mIsOldAndroid = false;

	@Override
	public void onFailedToReceiveAd(Ad pAd) {
		try {
			Log.d(TAG, "StartApp: onFailedToReceiveAd");
			mFailedToReceiveStartAppAd = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveAd(Ad pAd) {
		Log.d(TAG, "StartApp: onReceiveAd");
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

}
