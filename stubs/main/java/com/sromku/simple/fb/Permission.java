// Stand-in for simple-fb's Permission (not served by any registry): the permission names the SDK asks for.
package com.sromku.simple.fb;

public enum Permission {
    USER_PHOTOS,
    EMAIL,
    PUBLISH_ACTION
}
