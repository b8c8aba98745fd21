/*
 * A flat serializable record of string fields plus one boolean flag, each reached through a plain
 * getter and setter pair with no validation or conversion. Amounts, counts and dates are all kept
 * as strings, so any parsing or arithmetic happens in calling code. toString lists every field in
 * declaration order and quotes the string values.
 */
package com.xy.mtp.bean.profile.point;

import java.io.Serializable;

/**
 * description: point
 */

public class ProfilePointListInfo implements Serializable{

    private static final long serialVersionUID = -3293810572955639114L;

    /**
     * The amount is kept as a String, so a value such as "12.5" is stored verbatim and must be
     * parsed before it can be added to anything.
     */
    private String amount;
    /**
     * The begin and end consume dates, like every date field here, are plain strings, and this
     * class enforces no date format on them.
     */
    private String beginConsumeDate;
    private String consumeDate;
    private String createData;
    private String endConsumeDate;
    private String id;
    /**
     * The field is isNewRecord, but the accessors follow the JavaBean boolean form isNewRecord()
     * and setNewRecord, so the bean property name is newRecord, not isNewRecord.
     */
    private boolean isNewRecord;
    private String memo;
    private String orderCreateDate;
    private String orderName;
    /**
     * The product count is also a String, so "3" must be converted with something like
     * Integer.parseInt before it is compared; a non-numeric value would throw
     * NumberFormatException at that point.
     */
    private String orderProductCount;
    private String orderSn;
    private String remarks;
    private String updateDate;
    private String user;
    private String username;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBeginConsumeDate() {
        return beginConsumeDate;
    }

    public void setBeginConsumeDate(String beginConsumeDate) {
        this.beginConsumeDate = beginConsumeDate;
    }

    public String getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }

    public String getEndConsumeDate() {
        return endConsumeDate;
    }

    public void setEndConsumeDate(String endConsumeDate) {
        this.endConsumeDate = endConsumeDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the isNewRecord field; the primitive boolean defaults to false on an instance where
     * setNewRecord was never called.
     */
    public boolean isNewRecord() {
        return isNewRecord;
    }

    /**
     * Assigns without this. because the parameter is named newRecord, so it does not shadow the
     * field.
     */
    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOrderCreateDate() {
        return orderCreateDate;
    }

    public void setOrderCreateDate(String orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderProductCount() {
        return orderProductCount;
    }

    public void setOrderProductCount(String orderProductCount) {
        this.orderProductCount = orderProductCount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * String fields appear wrapped in single quotes, while isNewRecord is printed bare; a null
     * string shows as null inside the quotes, for example memo='null'.
     */
    @Override
    public String toString() {
        return "ProfilePointListInfo{" +
                "amount='" + amount + '\'' +
                ", beginConsumeDate='" + beginConsumeDate + '\'' +
                ", consumeDate='" + consumeDate + '\'' +
                ", createData='" + createData + '\'' +
                ", endConsumeDate='" + endConsumeDate + '\'' +
                ", id='" + id + '\'' +
                ", isNewRecord=" + isNewRecord +
                ", memo='" + memo + '\'' +
                ", orderCreateDate='" + orderCreateDate + '\'' +
                ", orderName='" + orderName + '\'' +
                ", orderProductCount='" + orderProductCount + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", remarks='" + remarks + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", user='" + user + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
