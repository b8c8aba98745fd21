/*
 * Holds one receiver address as id, consignee, phone, areaName, address and zipCode strings, plus
 * an isDefault flag and a local tag. All fields have plain accessors and no checks, so any of them
 * may be null.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;

/**
 * A receiver address (also a logistics row). tag is local: which screen asked for it.
 */
public class ReceiversListInfo implements Serializable {
    private static final long serialVersionUID = 160401233943737929L;

    private String id;
    private String consignee;
    /**
     * A string, so leading zeros and separators are kept as given; no format is checked.
     */
    private String phone;
    private String areaName;
    private String address;
    /**
     * Also a string, so a code such as "01234" keeps its leading zero.
     */
    private String zipCode;
    /**
     * A primitive boolean defaulting to false; its accessors isDefault and setDefault name the
     * property default, and unlike InvoiceListBean no annotation binds the key isDefault.
     */
    private boolean isDefault;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Prints every field, including consignee, phone and address, so any log of this object
        // carries them in full.
        return "ReceiversListInfo{" +
                "id='" + id + '\'' +
                ", consignee='" + consignee + '\'' +
                ", phone='" + phone + '\'' +
                ", areaName='" + areaName + '\'' +
                ", address='" + address + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", isDefault=" + isDefault +
                ", tag='" + tag + '\'' +
                '}';
    }
}
