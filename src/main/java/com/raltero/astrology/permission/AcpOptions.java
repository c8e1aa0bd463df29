/*
 * Holds the permission names for one request, taken from a Builder when build() runs. The builder
 * starts with an empty array, so building without setPermissions gives a request that asks for
 * nothing.
 */
package com.raltero.astrology.permission;

/**
 * The permissions one request asks for, built with Builder.
 */
public class AcpOptions {
    public final String[] permissions;

    public AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        public String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
