/*
 * Turns the JSON from the user endpoints into model objects: user, loyalty user with cards and
 * account, profile, employee and student. getLoyaltyUserFromJSON is the entry point the manager
 * uses. It builds the base user through getUserFromJSON, which calls the profile, employee and
 * student parsers, then reads cards and the account from the _embedded block. Missing fields
 * mostly fall back to defaults through the opt* getters. Several JSON errors are printed and
 * swallowed, so callers can get partly filled objects instead of exceptions. getAccountFromJSON
 * also reads the session user to carry over coupons that are already known.
 */
package com.dorvitor.talmeria.common.user;

import com.dorvitor.talmeria.common.offer.ATPromotionParser;
import com.dorvitor.talmeria.common.offer.model.ATCoupon;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.store.ATStoreParser;
import com.dorvitor.talmeria.common.user.model.ATAccount;
import com.dorvitor.talmeria.common.user.model.ATAddress;
import com.dorvitor.talmeria.common.user.model.ATCard;
import com.dorvitor.talmeria.common.user.model.ATEmployee;
import com.dorvitor.talmeria.common.user.model.ATEmployeeStatus;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATPdPProfile;
import com.dorvitor.talmeria.common.user.model.ATProfile;
import com.dorvitor.talmeria.common.user.model.ATStudent;
import com.dorvitor.talmeria.common.user.model.ATStudentStatus;
import com.dorvitor.talmeria.common.user.model.ATUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATUserParser {

	/**
	 * Created eagerly when the class loads; the parser keeps no state, so one instance serves
	 * every caller.
	 */
	private static ATUserParser mInst = new ATUserParser();

	public static ATUserParser getInstance() {
		return mInst;
	}

	public ATCard getCardFromJSON(JSONObject json) {
		// For absent keys, optInt gives 0 and optString gives an empty string. The barcode link is
		// read from _links.barcode.href.
		return new ATCard(json.optInt("id"),
				json.optString("private_number"),
				json.optString("number"),
				json.optJSONObject("_links").optJSONObject("barcode").optString("href"),
				json.optString("type"));
	}

	/**
	 * When _embedded exists, coupons come from _embedded.coupons. When _embedded is absent, the
	 * coupons of the account already in the session are copied, so a reply without embedded
	 * coupons keeps the old list. A JSON error while reading coupons is printed, and the coupons
	 * parsed so far are kept. A missing id or balance becomes 0.
	 */
	public ATAccount getAccountFromJSON(JSONObject jsonAccount) {
		List<ATCoupon> listC = new ArrayList<ATCoupon>();
		if (jsonAccount.has("_embedded")) {
			try {
				if (jsonAccount.getJSONObject("_embedded").has("coupons")) {
					JSONArray arrayCoupons = jsonAccount.getJSONObject("_embedded").getJSONArray("coupons");
					for (int i = 0; i < arrayCoupons.length(); i++) {
						listC.add(ATPromotionParser.parseCoupon(arrayCoupons.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (ATSessionHolder.getInstance().getUser() instanceof ATLoyaltyUser) {
			if (((ATLoyaltyUser) ATSessionHolder.getInstance().getUser()).mAccount != null) {
				listC.addAll(((ATLoyaltyUser) ATSessionHolder.getInstance().getUser()).mAccount.mListCoupons);
			}
		}
		return new ATAccount(
				jsonAccount.optInt("id", 0),
				jsonAccount.optInt("balance", 0),
				jsonAccount.optString("expires_at"),
				listC);
	}

	public ATUser getUserFromJSON(JSONObject jsonObject) throws JSONException {
		ATUser user = new ATUser();
		user.mId = jsonObject.optInt("id", 0);
		user.mPrimaryEmail = jsonObject.optString("email");
		user.mEnabled = jsonObject.optBoolean("enabled", false);
		user.mIsEmployee = jsonObject.optBoolean("is_employee", false);

		JSONObject embedded = jsonObject.optJSONObject("_embedded");
		if (embedded != null) {
			JSONObject j = embedded.optJSONObject("profile");
			if (j != null) {
				user.mProfile = getProfileFromJSON(j);
			}
		}
		// optJSONObject yields null for a missing key, and both helpers return null for null
		// input, so a user without those blocks gets a null employee and a null student.
		user.mEmployee = ATUserParser.getInstance().getEmployeeFromJSON(jsonObject.optJSONObject("employee"));
		user.mStudent = ATUserParser.getInstance().getStudentFromJSON(jsonObject.optJSONObject("student_bean"));

		user.mgmCode = jsonObject.optString("mgm_code");

		return user;
	}

	public ATLoyaltyUser getLoyaltyUserFromJSON(JSONObject jsonObject) {
		ATLoyaltyUser u = null;

		try {
			u = new ATLoyaltyUser(getUserFromJSON(jsonObject));
			if (jsonObject.has("_embedded")) {
				// Cards may come as an array or as an object keyed per card. optJSONArray returns
				// null for the object form, which selects the first branch.
				JSONArray arrayCard = jsonObject.getJSONObject("_embedded").optJSONArray("cards");
				if (arrayCard == null) {
					JSONObject cards = jsonObject.getJSONObject("_embedded").getJSONObject("cards");
					if (cards != null) {
						u.mListCards = new ArrayList<ATCard>();
						Iterator<String> keys = cards.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							JSONObject card = cards.getJSONObject(key);
							u.mListCards.add(ATUserParser.getInstance().getCardFromJSON(card));
							// Only the first card the iterator yields provides the account. If
							// that card lacks _embedded.account, getJSONObject throws, the outer
							// catch ends parsing and the remaining cards are not added.
							if (u.mAccount == null) {
								u.mAccount = ATUserParser.getInstance().getAccountFromJSON(card.getJSONObject("_embedded").getJSONObject("account"));
							}
						}
					}
				} else {
					if (arrayCard.length() > 0) {
						u.mListCards = new ArrayList<ATCard>();

						for (int i = 0; i < arrayCard.length(); i++) {
							// A card entry that is not an object is skipped on its own, without
							// stopping the others.
							try {
								u.mListCards.add(ATUserParser.getInstance().getCardFromJSON(arrayCard.getJSONObject(i)));
							} catch (JSONException jE) {
								jE.printStackTrace();
							}
						}
					}

					// The account always comes from the card at index 0. With an empty array,
					// getJSONObject(0) throws, and the outer catch returns the user with no card
					// list and no account.
					if (arrayCard.getJSONObject(0).getJSONObject("_embedded").getJSONObject("account") != null) {
						u.mAccount = ATUserParser.getInstance().getAccountFromJSON(
								arrayCard.getJSONObject(0).getJSONObject("_embedded").getJSONObject("account"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// If getUserFromJSON throws, u is still null and null is returned.
		return u;
	}

	public ATProfile getProfileFromJSON(JSONObject jsonObject) throws JSONException {
		ATAddress address = null;
		try {
			// A missing _embedded or primaryAddress leaves the address null.
			address = ATStoreParser.getAddressFromJSON(jsonObject.getJSONObject("_embedded").getJSONObject("primaryAddress"));
		} catch (JSONException jE) {
		}

		// Gender stays 3 when gender or its id is missing.
		int gender = 3;
		try {
			gender = jsonObject.getJSONObject("gender").getInt("id");
		} catch (JSONException jE) {
		}

		String bday = jsonObject.optString("birthday", "");
		// optString turns a JSON null into the text "null", so both that text and
		// ATProfile.HACK_BDAY_NULL become a null birthday, while an absent key gives an empty
		// string.
		if (bday.equals(ATProfile.HACK_BDAY_NULL) || bday.equals("null")) {
			bday = null;
		}

		String mobileNumber = "";
		// Absent or null phone fields become empty strings instead of the text "null".
		if (jsonObject.has("mobile_number") && !jsonObject.isNull("mobile_number")) {
			mobileNumber = jsonObject.optString("mobile_number");
		}
		String phoneNumber = "";
		if (jsonObject.has("phone_number") && !jsonObject.isNull("phone_number")) {
			phoneNumber = jsonObject.optString("phone_number");
		}
		String postcode = "";
		if (jsonObject.has("postcode") && !jsonObject.isNull("postcode")) {
			postcode = jsonObject.optString("postcode");
			if (postcode.equals("null")) {
				postcode = "";
			}
		}

        ATProfile p;
		// Any postcode key, even one holding null, selects ATPdPProfile. For example, {"postcode":
		// null} gives an ATPdPProfile with postcode "". The opt-in flags are stored as 1 or 0.
		if (jsonObject.has("postcode")) {
            p = new ATPdPProfile(jsonObject.optInt("id", 0),
					gender,
					jsonObject.optString("first_name", ""),
					jsonObject.optString("last_name", ""),
					jsonObject.optString("nickname", ""),
					mobileNumber,
					phoneNumber,
					bday,
					address,
					jsonObject.optBoolean("optin_email", false) ? 1 : 0,
					jsonObject.optBoolean("optin_sms", false) ? 1 : 0,
					jsonObject.optBoolean("optin_push", false) ? 1 : 0,
					jsonObject.optString("country"),
					postcode);
		}else{
            p = new ATProfile(jsonObject.optInt("id", 0),
					gender,
					jsonObject.optString("first_name", ""),
					jsonObject.optString("last_name", ""),
					jsonObject.optString("nickname", ""),
					mobileNumber,
					phoneNumber,
					bday,
					address,
					jsonObject.optBoolean("optin_email", false) ? 1 : 0,
					jsonObject.optBoolean("optin_sms", false) ? 1 : 0,
					jsonObject.optBoolean("optin_push", false) ? 1 : 0,
					jsonObject.optString("country"));
		}
		return p;
	}

	public ATEmployee getEmployeeFromJSON(JSONObject jsonEmployee) {
		ATEmployee e = null;
		if (jsonEmployee != null) {
			ATEmployeeStatus status = ATEmployeeStatus.PENDING;
			// Status "success" maps to SUCCESS and "failure" to FAILED. Anything else, including a
			// missing status, stays PENDING. Null input returns null.
			if (jsonEmployee.optString("status").equals("success")) {
				status = ATEmployeeStatus.SUCCESS;
			} else if (jsonEmployee.optString("status").equals("failure")) {
				status = ATEmployeeStatus.FAILED;
			}
			e = new ATEmployee(jsonEmployee.optInt("id"),
					jsonEmployee.optInt("remaining_attempts", 0),
					jsonEmployee.optString("username"),
					jsonEmployee.optBoolean("active"),
					status,
					jsonEmployee.optBoolean("displayed"));
		}
		return e;
	}

	public ATStudent getStudentFromJSON(JSONObject jsonStudent) {
		ATStudent s = null;
		if (jsonStudent != null) {
			// Uses the same status mapping as employees; the student model takes no displayed
			// flag.
			ATStudentStatus status = ATStudentStatus.PENDING;
			if (jsonStudent.optString("status").equals("success")) {
				status = ATStudentStatus.SUCCESS;
			} else if (jsonStudent.optString("status").equals("failure")) {
				status = ATStudentStatus.FAILED;
			}
			s = new ATStudent(jsonStudent.optInt("id"),
					jsonStudent.optInt("remaining_attempts", 0),
					jsonStudent.optString("username"),
					jsonStudent.optBoolean("active"),
					status);
		}
		return s;
	}
}
