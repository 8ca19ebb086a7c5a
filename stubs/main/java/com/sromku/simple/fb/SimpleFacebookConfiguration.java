// Stand-in for simple-fb's SimpleFacebookConfiguration (not served by any registry): holds the app id and permissions; the namespace is not used.
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SimpleFacebookConfiguration {

    private final String appId;
    private final List<Permission> permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        this.appId = builder.appId;
        this.permissions = Collections.unmodifiableList(new ArrayList<Permission>(builder.permissions));
    }

    public String getAppId() {
        return appId;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String appId;
        private List<Permission> permissions = new ArrayList<Permission>();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * simple-fb's builder keeps the namespace in the configuration; this one discards it and
         * returns at once.
         */
        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = new ArrayList<Permission>();
            if (permissions != null) {
                this.permissions.addAll(Arrays.asList(permissions));
            }
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
