/*
 * Describes one payment choice in the settlement as a serializable bean of strings plus a default
 * flag. Nothing here checks that method is one of the documented values or that minQuota is
 * numeric; the bean only stores and returns what is set, and toString lists every field.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;

/**
 * A payment method: method "online" or "offline"; minQuota is the least amount for it (may be null).
 */
public class SettlePayListWayInfo implements Serializable {
    private static final long serialVersionUID = -6436417032174555028L;

    private String id;
    private String method;
    private String name;
    private String description;
    private String minQuota;
    /**
     * Primitive, so it stays false until setDefault is called, even when none of the listed ways
     * is marked.
     */
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMinQuota() {
        return minQuota;
    }

    public void setMinQuota(String minQuota) {
        this.minQuota = minQuota;
    }

    /**
     * The boolean getter uses the is-prefix form and the setter drops the prefix, but both refer
     * to the isDefault field.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public String toString() {
        // minQuota is printed quoted, so a missing quota reads as 'null'.
        return "SettlePayListWayInfo{" +
                "id='" + id + '\'' +
                ", method='" + method + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", minQuota='" + minQuota + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
