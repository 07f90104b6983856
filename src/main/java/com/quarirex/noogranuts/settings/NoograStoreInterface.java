/*
 * Store contract for the coin balance, hat prices, hat purchases and a stored like flag;
 * purchaseHat reports whether the purchase succeeded.
 */
package com.quarirex.noogranuts.settings;

import java.util.List;

public interface NoograStoreInterface {
    int getCurrentCoinsBalance();

    boolean canPurchaseHat(int hatId);

    int getHatPrice(int hatId);

    boolean purchaseHat(int hatId);

    boolean isHatPruchased(int hatId);

    void addCoins(int amount);

	List<Integer> getPurchasedHats();

	boolean getFacebookLike();

	void setFacebookLike(boolean value);

}
