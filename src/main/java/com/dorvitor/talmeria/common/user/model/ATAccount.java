/*
 * Holds an account's id, balance, coupon list and an optional expiry date. The constructor parses
 * the expiry string only when it carries a value.
 */
package com.dorvitor.talmeria.common.user.model;

import com.dorvitor.talmeria.common.offer.model.ATCoupon;
import com.dorvitor.tools.lib.Tools;

import java.util.Date;
import java.util.List;

public class ATAccount {

    public int mId;
    public int mBalance;
    public Date balanceExpirationDate;
    public List<ATCoupon> mListCoupons;

    public ATAccount(int id, int balance, String balanceExpirationDate, List<ATCoupon> listOfCoupons) {
        mId = id;
        mBalance = balance;
        mListCoupons = listOfCoupons;
        // The literal text "null" is skipped along with null and empty input, so
        // balanceExpirationDate stays null in those cases.
        if (balanceExpirationDate != null && !balanceExpirationDate.isEmpty() && !balanceExpirationDate.equals("null")) {
            this.balanceExpirationDate = Tools.stringToDate(balanceExpirationDate, Tools.FULL_DATE_FORMAT);
        }
    }

}
