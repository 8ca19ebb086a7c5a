// Stand-in for Google+'s Person model (Google+ API is retired and not served by any registry): a signed-in user.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getId();
}
