/*
 * Holds the logged-in user's profile and token. MtpApplication keeps one statically, restored from
 * the saved login's getNameValuePairs at start. Every field is a plain string except propelling,
 * which is a boolean. Being Serializable lets it be written with Java serialization.
 */
package com.xy.mtp.bean.account;

import java.io.Serializable;

/**
 * The logged-in user, the login data object (keys as fields). tag and propelling are local:
 * tag tells EventBus subscribers what changed, propelling is the push switch.
 */
public class UserBean implements Serializable {
    /**
     * Kept fixed so that objects written by Java serialization still read back while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -7459671235719589202L;

    /**
     * Read by MtpApplication.getCurrentUserId; when the user itself is null, that method returns
     * null.
     */
    private String userId;
    /**
     * Returned by MtpApplication.getUsername.
     */
    private String username;
    private String name;
    private String token;
    private String avatar;
    /**
     * Kept as a string; nothing here parses or checks it.
     */
    private String rank;
    private String address;
    /**
     * Also a raw string, with no allowed values enforced here.
     */
    private String gender;
    private String email;
    private String mobile;
    private String tag;
    /**
     * A primitive, so it is false whenever it is never set.
     */
    private boolean propelling;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPropelling() {
        return propelling;
    }

    public void setPropelling(boolean propelling) {
        this.propelling = propelling;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", avatar='" + avatar + '\'' +
                ", rank='" + rank + '\'' +
                ", address='" + address + '\'' +
                ", gender='" + gender + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", tag='" + tag + '\'' +
                ", propelling=" + propelling +
                '}';
    }
}
