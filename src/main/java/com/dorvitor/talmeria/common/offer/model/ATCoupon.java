/*
 * Holds a coupon's id, type, expiration and linked promotion id; the parser passes -1 as the
 * promotion id when no promotion link exists.
 */
package com.dorvitor.talmeria.common.offer.model;

import java.util.Date;

public class ATCoupon {

    private int id;
    private String type;
    private Date expiration;
    private int promotionId;

    public ATCoupon(int id, String type, Date expiration, int promotionId) {
        this.id = id;
        this.type = type;
        this.expiration = expiration;
        this.promotionId = promotionId;
    }

}
