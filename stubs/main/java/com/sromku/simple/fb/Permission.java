// Stand-in for simple-fb's Permission (not served by any registry): the permission names the SDK asks for.
package com.sromku.simple.fb;

public enum Permission {
    USER_PHOTOS("user_photos"),
    EMAIL("email"),
    PUBLISH_ACTION("publish_actions");

    private final String value;

    Permission(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
