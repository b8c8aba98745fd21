/*
 * Holds one key with a count; count is a string, so a caller that sums counts must parse each one
 * and handle null or non-numeric text.
 */
package com.xy.mtp.bean.profile;

import java.io.Serializable;

public class AccountListBean implements Serializable {
    private static final long serialVersionUID = -278890086618821674L;

    private String key;
    /**
     * No numeric type or range check applies here, e.g. "03" and "3" are stored as different
     * strings.
     */
    private String count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "AccountListBean{" +
                "key='" + key + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
