/*
 * Extends a user with loyalty cards and an account, taking its base fields from an existing
 * ATUser.
 */
package com.dorvitor.talmeria.common.user.model;

import java.util.ArrayList;
import java.util.List;

public class ATLoyaltyUser extends ATUser {

    public List<ATCard> mListCards = new ArrayList<>();
    public ATAccount mAccount;

    public ATLoyaltyUser(ATUser user) {
        super(user);
    }

    /**
     * Returns the first card whose type is exactly "mobile", or null when none matches or the list
     * is null.
     */
    public ATCard getMobileCard() {
        if (mListCards != null) {
            for (ATCard card : mListCards) {
                if (card.mType.equals("mobile")) {
                    return card;
                }
            }
        }
        return null;
    }
}
