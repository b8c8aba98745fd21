/*
 * Carries the email, name and address collected in the first register step; Serializable lets it
 * go into an Intent as an extra and be read back by the next step.
 */
package com.xy.mtp.bean;

import java.io.Serializable;

/**
 * Register step 1 data, handed to the next step in the Intent.
 */
public class MtpAccount implements Serializable {
    /**
     * Kept fixed so that the serialized form read back from the Intent matches this class.
     */
    private static final long serialVersionUID = 7553507098585928485L;

    private String email;
    private String name;
    private String address;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "MtpAccount{" +
                "email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
