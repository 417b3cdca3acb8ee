/*
 * Enumerates the three kinds a promotion can be marked as.
 */
package com.dorvitor.talmeria.common.offer.model;

public enum ATTypePromotion {
    REWARD,
    OFFER,
    OTHER
}
