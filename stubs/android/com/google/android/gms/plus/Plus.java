// Stand-in for Google+ in Play services (stubs/): the signed-in person, whose gender comes from system property stub.google.gender (0 male, 1 female; default 1; empty: an account without a public profile, no person).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<Void> API = new Api<>();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            String gender = System.getProperty("stub.google.gender", "1");
            return gender.isEmpty() ? null : new Person(Integer.parseInt(gender));
        }
    }
}
