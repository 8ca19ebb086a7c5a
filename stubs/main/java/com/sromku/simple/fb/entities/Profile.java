// Stand-in for simple-fb's Profile entity (not served by any registry): the session user's id and name.
package com.sromku.simple.fb.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Profile {

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The profile fields a caller asks for. */
    public static class Properties {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String GENDER = "gender";
        public static final String EMAIL = "email";

        private final List<String> fields;

        private Properties(List<String> fields) {
            this.fields = Collections.unmodifiableList(new ArrayList<String>(fields));
        }

        public List<String> getFields() {
            return fields;
        }

        public static class Builder {
            private final List<String> fields = new ArrayList<String>();

            public Builder add(String property) {
                if (!fields.contains(property)) {
                    fields.add(property);
                }
                return this;
            }

            public Properties build() {
                return new Properties(fields);
            }
        }
    }
}
