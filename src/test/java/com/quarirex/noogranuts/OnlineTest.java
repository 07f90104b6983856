package com.quarirex.noogranuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.settings.GameSettings;
import com.quarirex.noogranuts.utils.AdMediationHelper;
import com.quarirex.noogranuts.utils.OnlineNotifications;
import com.quarirex.noogranuts.utils.OnlineNotifications.OnlineNotification;
import com.quarirex.server.StubWebServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Covers the online features: the server's notification on the main menu, the ad mediation with the
// server's ratios, the AppBrain bar on back, and OnlineNotifications' parsing of crafted server answers.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OnlineTest {
	private final int mSurvivalPrice = GameConfig.UNLOCK_SURVIVAL_COINS_PRICE;
	private StubWebServer mStubServer;
	private HttpsServer mCraftedServer;
	private String mAnswer;
	private String mQuery;
	private float mNext;

	@After
	public void tearDown() throws Exception {
		if (mStubServer != null) {
			mStubServer.stop();
		}
		if (mCraftedServer != null) {
			mCraftedServer.stop(0);
		}
		GameConfig.UNLOCK_SURVIVAL_COINS_PRICE = mSurvivalPrice;
		for (final String network : new String[] { "Applovin", "MobileCore", "AppBrain" }) {
			ratios().put(network, 0.5f);
		}
		// AppBrain's bar delays its next show after a dismissal until a slide-in ends (never, without drawing).
		final Field dismissed = Class.forName("com.appbrain.a.u").getDeclaredField("dismissed");
		dismissed.setAccessible(true);
		dismissed.setBoolean(null, false);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Float> ratios() throws Exception {
		final Field field = AdMediationHelper.class.getDeclaredField("sAdsRatio");
		field.setAccessible(true);
		return (Map<String, Float>) field.get(null);
	}

	private static String title(final AlertDialog pDialog) {
		return shadowOf(pDialog).getTitle() + " | " + shadowOf(pDialog).getMessage() + " ["
				+ pDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]";
	}

	@Test
	public void mainMenuShowsTheServersNotificationsInTurn() throws Exception {
		mStubServer = StubWebServer.start(StubWebServer.PORT);
		final GameHost host = new GameHost().startGame();
		host.waitSeconds(4);
		final AlertDialog first = host.awaitDialog();
		assertNotNull("no notification on the main menu", first);
		assertEquals("Welcome | Thanks for playing! Here are 100 free coins. [OK]", title(first));
		assertEquals("coins 100, last dialog 1", stored());
		assertTrue(host.dialog(AlertDialog.BUTTON_POSITIVE));

		// The next start asks above dialog 1: the second notification, and its ad dialog opens the ad's link.
		host.restartGame();
		host.waitSeconds(4);
		final AlertDialog second = host.awaitDialog();
		assertNotNull("the next start shows no notification", second);
		assertEquals("Summer is here | The Summer level is open. Have a free try! [Play]", title(second));
		assertEquals("coins 100, last dialog 2", stored());
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.waitSeconds(0.1);
		final AlertDialog ad = host.openDialog();
		assertNotNull("no ad dialog after the notification", ad);
		assertEquals("A new game | Try our other game. [Show me] [Later]", title(ad) + " ["
				+ ad.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		assertTrue(host.dialog(AlertDialog.BUTTON_POSITIVE));
		assertEquals("[android.intent.action.VIEW http://www.gamesite.example/]", opened(host));

		// Nothing above dialog 2: no dialog.
		host.restartGame();
		host.waitSeconds(4);
		assertNull(host.awaitDialog());
		assertEquals("coins 100, last dialog 2", stored());
	}

	private static String stored() {
		return "coins " + GameHost.settings().get("coinsBalance") + ", last dialog " + GameHost.settings().get("lastDialogId");
	}

	@Test
	public void adsUseTheServersRatiosAndBackShowsTheAppBrainBar() throws Exception {
		mStubServer = StubWebServer.start(StubWebServer.PORT);
		final GameHost host = new GameHost().startGame();
		final Random fixed = new Random() {
			@Override
			public float nextFloat() {
				return mNext;
			}
		};
		host.mActivity.mAdMediationHelper.mRandom = fixed;
		host.waitSeconds(4);
		// The ratios come from the local server through the httpclient (a real request).
		for (int i = 0; i < 200 && !Float.valueOf(0.75f).equals(ratios().get("AppBrain")); i++) {
			Thread.sleep(25);
		}
		assertEquals("ratios not taken from ad_config.php", "{AppBrain=0.75, Applovin=0.25, MobileCore=0.4}",
				new TreeMap<String, Float>(ratios()).toString());

		// 0.3 is above the server's AppLovin share (0.25) but below the default (0.5): MobileCore, not AppLovin.
		mNext = 0.3f;
		host.standInCalls();
		host.mActivity.mAdMediationHelper.displayAds();
		host.waitSeconds(0.1);
		assertEquals("[MobileCore.showInterstitial]", host.standInCalls().toString());

		// 0.7 is below the server's AppBrain share (0.75), above the default: back shows the AppBrain bar, not StartApp.
		mNext = 0.7f;
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitSeconds(0.3);
		assertEquals("[AppBrain.showInterstitial]", host.standInCalls().toString());
		final View bar = bar(host);
		assertNotNull("no AppBrain bar in the content frame", bar);
		final TextView close = (TextView) ((ViewGroup) bar).getChildAt(1);
		assertEquals("\u00D7", close.getText().toString());
		close.performClick();
		assertNull("the x leaves the bar", bar(host));
		assertEquals("[]", opened(host));
		host.waitSeconds(0.5);
		assertTrue("back on the main menu does not leave", host.mActivity.isFinishing());

		// Next time: a tap on the bar removes it and opens the ad's link.
		host.restartGame();
		host.mActivity.mAdMediationHelper.mRandom = fixed;
		mNext = 0.3f;
		host.waitSeconds(4);
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitSeconds(0.3);
		bar(host).performClick();
		assertNull(bar(host));
		assertEquals("[android.intent.action.VIEW http://www.example.com/]", opened(host));
	}

	private static String opened(final GameHost pHost) {
		final List<String> opened = new ArrayList<String>();
		for (final Intent intent : pHost.startedActivities()) {
			opened.add(intent.getAction() + " " + intent.getDataString());
		}
		return opened.toString();
	}

	private static View bar(final GameHost pHost) {
		return pHost.mActivity.findViewById(android.R.id.content).findViewWithTag("com.appbrain.a.u");
	}

	/** Asks OnlineNotifications with the crafted server answering pAnswer. */
	private OnlineNotification ask(final GameSettings pSettings, final String pAnswer) {
		mAnswer = pAnswer;
		return OnlineNotifications.getNotification(pSettings, true, GameHost.app());
	}

	@Test
	public void notificationParsing() throws Exception {
		// Over TLS like the game's host: the game asks over https alone.
		mCraftedServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", StubWebServer.PORT), 0);
		mCraftedServer.setHttpsConfigurator(new HttpsConfigurator(StubWebServer.tls()));
		mCraftedServer.createContext("/", exchange -> {
			mQuery = exchange.getRequestURI().getRawQuery();
			final byte[] body = mAnswer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mCraftedServer.start();
		final GameSettings settings = new GameSettings(GameHost.app());
		settings.setLastDialogId(7);
		settings.getNoograStore().addCoins(35);
		settings.getNoograStore().setFacebookLike(true);
		final String required = "\"dialogId\":3,\"dialogTitle\":\"T\",\"dialogMsg\":\"M\",\"dialogOk\":\"O\",\"freeCoins\":5,\"freeTrial\":1";

		// Only the six required keys: the optional ones keep their defaults; no ad.
		OnlineNotification n = ask(settings, "{" + required + "}");
		assertNotNull(n);
		assertTrue(mQuery, mQuery.contains("lastDialogId=7") && mQuery.contains("boughtFullVersion=true")
				&& mQuery.contains("currentCoinsBalance=35") && mQuery.contains("likeFacebook=1"));
		assertEquals("3 T M O 5 1", n.dialogId + " " + n.dialogTitle + " " + n.dialogMsg + " " + n.dialogOk + " "
				+ n.freeCoins + " " + n.freeTrial);
		assertEquals("0 0 0 0 1 1000 " + GameConfig.UNLOCK_SURVIVAL_COINS_PRICE, n.freeTrialJungle + " " + n.freeSurvival
				+ " " + n.freeJungle + " " + n.useSponsorPay + " " + n.useFeaturedAds + " " + n.tapJoy1000 + " "
				+ n.survivalCoinsUnlock);
		assertEquals("-1 null", n.dialogIdAd + " " + n.urlAd);
		assertTrue("the like flag is kept without resetLikeCheck", settings.getNoograStore().getFacebookLike());

		// Every optional key is read into its own field, and the ad block is taken with all six keys and id > 0.
		final String ad = ",\"dialogTitleAd\":\"AT\",\"dialogMsgAd\":\"AM\",\"dialogOkAd\":\"AO\",\"dialogCancelAd\":\"AC\","
				+ "\"urlAd\":\"http://ad.example/\"";
		n = ask(settings, "{" + required + ",\"freeTrialJungle\":2,\"freeSurvival\":3,\"freeJungle\":4,\"useSponsorPay\":5,"
				+ "\"useFeaturedAds\":6,\"tapJoy1000\":7,\"survivalCoinsUnlock\":8" + ad + ",\"dialogIdAd\":9}");
		assertEquals("2 3 4 5 6 7 8", n.freeTrialJungle + " " + n.freeSurvival + " " + n.freeJungle + " "
				+ n.useSponsorPay + " " + n.useFeaturedAds + " " + n.tapJoy1000 + " " + n.survivalCoinsUnlock);
		assertEquals("9 AT AM AO AC http://ad.example/", n.dialogIdAd + " " + n.dialogTitleAd + " " + n.dialogMsgAd + " "
				+ n.dialogOkAd + " " + n.dialogCancelAd + " " + n.urlAd);
		// Five of the six ad keys, or dialogIdAd 0: no ad.
		n = ask(settings, "{" + required + ad + "}");
		assertEquals("-1 null", n.dialogIdAd + " " + n.urlAd);
		n = ask(settings, "{" + required + ad + ",\"dialogIdAd\":0}");
		assertEquals("-1 null null", n.dialogIdAd + " " + n.urlAd + " " + n.dialogTitleAd);

		// Too few keys (freeTrial missing) or no JSON: no notification.
		assertNull(ask(settings, "{" + required.replace(",\"freeTrial\":1", "") + "}"));
		assertNull(ask(settings, "<html>busy</html>"));
		// dialogId 0 gives nothing, but resetLikeCheck still clears the like flag.
		assertNull(ask(settings, "{" + required.replace("\"dialogId\":3", "\"dialogId\":0") + ",\"resetLikeCheck\":1}"));
		assertFalse(settings.getNoograStore().getFacebookLike());

		// No server at all: null, no exception.
		mCraftedServer.stop(0);
		mCraftedServer = null;
		assertNull(ask(settings, "{" + required + "}"));
	}
}
