// Covers the hats screen (main menu item 8: select, buy, use), the buy-coins dialog, the store menu, the coin store
// with the billing and Tapjoy stand-ins (offer points become coins), and the coin and hat store's purchase rules.
package com.quarirex.noogranuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.android.vending.billing.BillingService;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.scenes.GameHatsSelectScene;
import com.quarirex.noogranuts.scenes.GameMenuScene;
import com.quarirex.noogranuts.scenes.GameStoreCoinsMenuScene;
import com.quarirex.noogranuts.scenes.GameStoreMenuScene;
import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.settings.NoograStoreInterface;
import com.quarirex.noogranutsseasons.R;
import com.tapjoy.TapjoyConnect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each test builds its own GameHost but starts it only through bootWithCoins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HatsAndStoreTest {
	/**
	 * 5 is both the hat's index into GameConfig.HAT_PRICES and the item id clicked on the hats
	 * screen, which then shows "Crazy Squid".
	 */
	private static final int CRAZY_SQUID = 5;
	/**
	 * One button id is used for both actions: it buys a hat that isn't owned and uses a hat that
	 * is.
	 */
	private static final int MENU_USE = 99;

	private final GameHost host = new GameHost();
	/**
	 * Keeps the unpaid store found at construction, because one test swaps in a paying store that
	 * must not leak into later tests.
	 */
	private final BillingService.Store mUnpaidStore = BillingService.sStore;

	@After
	public void restoreBilling() {
		BillingService.sStore = mUnpaidStore;
	}

	private NoograStoreInterface store() {
		return host.mActivity.mGameSettings.getNoograStore();
	}

	/** The coin count the hats screen shows (no public way to read it). */
	private static int shownCoins(final GameHatsSelectScene pHats) throws ReflectiveOperationException {
		// The name must match the private field of GameHatsSelectScene, or getDeclaredField
		// throws.
		final Field field = GameHatsSelectScene.class.getDeclaredField("mCoinsCount");
		field.setAccessible(true);
		return ((GameScore) field.get(pHats)).getCurrentScore();
	}

	/** Boots to the main menu with exactly pCoins (a stand-in server left running elsewhere may have given some). */
	private GameHost bootWithCoins(final int pCoins) {
		host.startGame().waitSeconds(4);
		// Passes the difference, which may be negative: a balance of 130 with pCoins 100 gives
		// addCoins(-30), and a balance of 0 with pCoins 100 gives addCoins(100).
		store().addCoins(pCoins - store().getCurrentCoinsBalance());
		return host;
	}

	@Test
	public void buyingAHatTakesItsPriceAndItStaysOwnedAndUsable() throws ReflectiveOperationException {
		final int price = GameConfig.HAT_PRICES[CRAZY_SQUID];
		bootWithCoins(price + 100);
		assertTrue(host.click(8));
		final GameHatsSelectScene hats = (GameHatsSelectScene) host.scene();
		assertEquals(price + 100, shownCoins(hats));

		assertTrue(host.click(CRAZY_SQUID));
		assertTrue(host.texts().contains("Crazy Squid"));
		assertTrue("Buy", host.click(MENU_USE));
		// The saved coinsBalance drops from price + 100 to 100, and the screen's counter follows
		// at once.
		assertEquals(100, GameHost.settings().get("coinsBalance"));
		assertEquals(100, shownCoins(hats));
		assertTrue(store().isHatPruchased(CRAZY_SQUID));
		assertTrue("buying stays on the hats screen", host.scene() == hats);
		// Buying does not select the hat: the hat id stays 0 until Use.
		assertEquals(0, host.mActivity.mGameSettings.getHatId());

		// A restart reloads from saved settings, so ownership and the balance of 100 must survive
		// it.
		host.restartGame().waitSeconds(4);
		assertTrue(store().isHatPruchased(CRAZY_SQUID));
		assertEquals(100, store().getCurrentCoinsBalance());
		assertTrue(host.click(8));
		assertTrue(host.click(CRAZY_SQUID));
		assertTrue("Use", host.click(MENU_USE));
		// Pressing the same button on an owned hat opens no dialog and returns to the menu with
		// hatId saved as 5.
		assertNull("an owned hat is not offered for sale", host.openDialog());
		assertTrue(host.scene() instanceof GameMenuScene);
		assertEquals(CRAZY_SQUID, GameHost.settings().get("hatId"));
		assertEquals("using costs nothing", 100, store().getCurrentCoinsBalance());
	}

	@Test
	public void tooDearAHatLeadsToTheStoreWhereOnlyPaidCoinPacksAddCoins() throws ReflectiveOperationException {
		bootWithCoins(100);
		assertTrue(host.click(8));
		final GameHatsSelectScene hats = (GameHatsSelectScene) host.scene();
		assertTrue(host.click(CRAZY_SQUID));
		// With 100 coins, below the hat's price, the button opens the buy-coins dialog and changes
		// neither coins nor ownership.
		assertTrue(host.click(MENU_USE));
		final AlertDialog dialog = host.awaitDialog();
		assertEquals(host.mActivity.getString(R.string.buy_coins_title), shadowOf(dialog).getTitle().toString());
		assertEquals(100, store().getCurrentCoinsBalance());
		assertFalse(store().isHatPruchased(CRAZY_SQUID));
		// The positive button leads on to the store menu.
		assertTrue(host.dialog(AlertDialog.BUTTON_POSITIVE));
		host.waitSeconds(0.2);
		assertTrue(host.scene() instanceof GameStoreMenuScene);

		host.standInCalls();
		assertTrue("free coins", host.click(1));
		assertTrue(host.standInCalls().contains("TapjoyConnect.showOffers"));
		assertTrue("buy coins", host.click(0));
		assertTrue(host.scene() instanceof GameStoreCoinsMenuScene);
		assertTrue(host.click(0));
		// The default store refuses the charge, so the log shows "unpaid" and the balance stays
		// 100.
		assertTrue(host.standInCalls().contains("BillingService.requestPurchase(coins_100): unpaid"));
		assertEquals("unpaid adds nothing", 100, store().getCurrentCoinsBalance());

		final List<String> charged = new ArrayList<String>();
		// This store accepts every charge and records each product id, so the loop below can check
		// the order 100, 500, 1000.
		BillingService.sStore = new BillingService.Store() {
			@Override
			public boolean charge(final String pProductId) {
				charged.add(pProductId);
				return true;
			}
		};
		final int[] packs = { 100, 500, 1000 };
		int coins = 100;
		for (int item = 0; item < packs.length; item++) {
			assertTrue(host.click(item));
			host.waitSeconds(0.1);
			// Packs add their size: 100 + 100 + 500 + 1000 = 1700 after the third item.
			coins += packs[item];
			assertEquals(coins, store().getCurrentCoinsBalance());
		}
		assertEquals(Arrays.asList("coins_100", "coins_500", "coins_1000"), charged);
		assertEquals("the hats screen's count follows", coins, shownCoins(hats));

		// Points are credited now but become coins only when the hats screen comes back, which is
		// why the check comes after two back presses.
		TapjoyConnect.getTapjoyConnectInstance().creditTapPoints(250);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.scene() instanceof GameStoreMenuScene);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.scene() == hats);
		host.waitSeconds(0.1);
		coins += 250;
		assertEquals("offer points become coins as the hats screen loads", coins, GameHost.settings().get("coinsBalance"));
		assertEquals(coins, shownCoins(hats));
		// All 250 points are spent, so none are left to be counted a second time.
		assertTrue(host.standInCalls().contains("TapjoyConnect.spendTapPoints(250): spent, 0 left"));
		assertTrue(host.click(CRAZY_SQUID));
		assertTrue(host.click(MENU_USE));
		assertTrue(store().isHatPruchased(CRAZY_SQUID));
		// The hat is bought from the larger balance, and its price is taken off.
		assertEquals(coins - GameConfig.HAT_PRICES[CRAZY_SQUID], store().getCurrentCoinsBalance());
	}

	@Test
	public void storeSellsOnlyAffordableHatsNotOwnedAndKeepsThem() {
		bootWithCoins(0);
		final int cheap = 15;
		final int dear = 2;
		assertEquals(25, store().getHatPrice(cheap));
		assertEquals(450, store().getHatPrice(dear));
		// Hats 0 and 16 are owned without purchase but stay out of the purchased list.
		assertTrue("free hats count as owned", store().isHatPruchased(0) && store().isHatPruchased(16));
		assertTrue(store().getPurchasedHats().isEmpty());

		store().addCoins(100);
		assertTrue(store().canPurchaseHat(cheap));
		assertFalse(store().canPurchaseHat(dear));
		// A refused purchase leaves the coins and the ownership unchanged.
		assertFalse(store().purchaseHat(dear));
		assertEquals("refused: coins unchanged", 100, store().getCurrentCoinsBalance());
		assertFalse(store().isHatPruchased(dear));

		assertTrue(store().purchaseHat(11));
		// Hat 11 costs 50, leaving 50, which is exactly enough for hat 1 but no longer once hat 15
		// takes 25 more.
		assertEquals(50, store().getCurrentCoinsBalance());
		assertTrue("exactly enough", store().canPurchaseHat(1));
		assertTrue(store().purchaseHat(cheap));
		assertEquals(25, store().getCurrentCoinsBalance());
		assertFalse(store().canPurchaseHat(1));
		// Buying a hat that is already owned returns false and charges nothing.
		assertFalse("owned already", store().purchaseHat(cheap));
		assertEquals(25, store().getCurrentCoinsBalance());

		host.restartGame().waitSeconds(4);
		// The purchased list comes back after a restart in the order of purchase.
		assertEquals(Arrays.asList(11, cheap), store().getPurchasedHats());
		assertTrue(store().isHatPruchased(11) && store().isHatPruchased(cheap));
		assertFalse(store().isHatPruchased(dear));
		assertEquals(25, store().getCurrentCoinsBalance());
	}
}
