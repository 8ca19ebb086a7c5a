// Stand-in for simple-fb's Profile entity (not served by any registry): the session user's id and name.
package com.sromku.simple.fb.entities;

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

        private Properties() {
        }

        /** The stand-in answers with id and name whatever is asked for. */
        public static class Builder {
            /**
             * simple-fb's builder adds each property to the fields it requests; here the argument
             * is dropped.
             */
            public Builder add(String property) {
                return this;
            }

            public Properties build() {
                return new Properties();
            }
        }
    }
}
