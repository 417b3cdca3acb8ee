// Stand-in for Google+ in Play services (stubs/): a person's profile (gender only).
package com.google.android.gms.plus.model.people;

public final class Person {
    private final int gender;

    public Person(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
