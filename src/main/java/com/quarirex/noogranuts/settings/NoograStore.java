package com.quarirex.noogranuts.settings;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Coins and hats, kept in the settings' SharedPreferences. Hats that cost nothing count as
 * owned; bought hats are kept as a comma-separated list of ids.
 */
public class NoograStore implements NoograStoreInterface {

	private static final String COINS_BALANCE = "coinsBalance";
	private static final String PURCHASED_HATS = "purchasedHats";
	private static final String FACEBOOK_LIKE = "naalBookLike";

	private SharedPreferences mPreferences;

	public NoograStore(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	@Override
	public int getCurrentCoinsBalance() {
		return mPreferences.getInt(COINS_BALANCE, 0);
	}

	@Override
	public void addCoins(int amount) {
		mPreferences.edit().putInt(COINS_BALANCE, getCurrentCoinsBalance() + amount).commit();
	}

	@Override
	public int getHatPrice(int hatId) {
		return GameConfig.HAT_PRICES[hatId];
	}

	@Override
	public boolean canPurchaseHat(int hatId) {
		return getCurrentCoinsBalance() >= getHatPrice(hatId);
	}

	/**
	 * Pays the price and records the hat, only for an affordable hat not owned yet.
	 */
	@Override
	public boolean purchaseHat(int hatId) {
		if (isHatPruchased(hatId) || !canPurchaseHat(hatId))
			return false;

		List<Integer> hats = getPurchasedHats();
		hats.add(hatId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hats.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(hats.get(i));
		}
		mPreferences.edit()
				.putInt(COINS_BALANCE, getCurrentCoinsBalance() - getHatPrice(hatId))
				.putString(PURCHASED_HATS, sb.toString())
				.commit();
		return true;
	}

	@Override
	public boolean isHatPruchased(int hatId) {
		return getHatPrice(hatId) == 0 || getPurchasedHats().contains(hatId);
	}

	/**
	 * The ids of the hats bought, in the order they were bought.
	 */
	@Override
	public List<Integer> getPurchasedHats() {
		List<Integer> hats = new ArrayList<Integer>();
		String stored = mPreferences.getString(PURCHASED_HATS, "");
		for (String id : stored.split(",")) {
			if (id.length() > 0)
				hats.add(Integer.parseInt(id));
		}
		return hats;
	}

	@Override
	public boolean getFacebookLike() {
		return mPreferences.getBoolean(FACEBOOK_LIKE, false);
	}

	@Override
	public void setFacebookLike(boolean value) {
		mPreferences.edit().putBoolean(FACEBOOK_LIKE, value).commit();
	}
}
