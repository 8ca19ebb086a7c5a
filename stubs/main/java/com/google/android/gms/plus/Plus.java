// Stand-in for Google+'s Plus entry point (Google+ API is retired and not served by any registry): a fixed current person.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    private static final String PERSON_ID = "stand-in-person";

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                return null;
            }
            // This is always the same person with a fixed ID, not the signed-in Google account.
            return new Person() {
                @Override
                public String getId() {
                    return PERSON_ID;
                }
            };
        }
    };

    private Plus() {
    }
}
