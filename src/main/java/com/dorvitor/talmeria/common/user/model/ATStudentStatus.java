/*
 * Lists the three status values stored in ATStudent; PENDING is the parcel fallback.
 */
package com.dorvitor.talmeria.common.user.model;

public enum ATStudentStatus {
    FAILED,
    PENDING,
    SUCCESS
}
