/*
 * Extends ATProfile by filling the inherited postcode field and adding it under "postcode" to both
 * the full profile map and the changed-field map.
 */
package com.dorvitor.talmeria.common.user.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Profile that also sends the postcode.
 */

public class ATPdPProfile extends ATProfile {

    public ATPdPProfile(int id,
                        int gender,
                        String firstName,
                        String lastName,
                        String nickName,
                        String mobileNumber,
                        String phoneNumber,
                        String birthday,
                        ATAddress primaryAddress,
                        int optinEmail,
                        int optinSms,
                        int optinPush,
                        String country,
                        String postcode) {
        super(id, gender, firstName, lastName, nickName, mobileNumber, phoneNumber, birthday, primaryAddress
                , optinEmail, optinSms, optinPush, country);
        this.postcode = postcode;
    }

    public ATPdPProfile() {
        super();
    }

    @Override
    public Map<String, Object> getProfileMap() {
        Map<String, Object> data = new HashMap<>();
        data.put("gender", gender);
        data.put("firstName", firstName);
        data.put("lastName", lastName);
        data.put("nickname", nickName);
        data.put("mobileNumber", mobileNumber);
        data.put("phoneNumber", phoneNumber);

        if (birthday == null) {
            data.put("birthday", "");
        } else {
            data.put("birthday", birthday);
        }

        // Each opt-in maps 1 to the string "true" and any other value to JSONObject.NULL.
        data.put("optinEmail", optinEmail == 1 ? "true" : JSONObject.NULL);
        data.put("optinSms", optinSms == 1 ? "true" : JSONObject.NULL);
        data.put("optinPush", optinPush == 1 ? "true" : JSONObject.NULL);
        data.put("postcode", postcode);
        return data;
    }

    @Override
    public Map<String, Object> getDiffProfileMap(ATProfile otherProfile) {
        Map<String, Object> data = super.getDiffProfileMap(otherProfile);
        // The inherited diff fields are computed first. Equals is called on this profile's
        // postcode, so a null postcode here throws.
        if (!postcode.equals(otherProfile.postcode)) {
            data.put("postcode", postcode);
        }
        return data;
    }

}
