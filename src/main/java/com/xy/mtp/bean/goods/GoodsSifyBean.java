/*
 * Holds the current sift choice as four strings: a class id and name, plus a lower and an upper
 * price bound.
 */
package com.xy.mtp.bean.goods;

import java.io.Serializable;

/**
 * Sift choice: category and price range (either bound may be null).
 */
public class GoodsSifyBean implements Serializable {
    private static final long serialVersionUID = -2572024171614735723L;

    private String classId;
    private String className;
    /**
     * The lower price bound despite the spelling; accessors use the same spelling, getMixprice and
     * setMixprice.
     */
    private String mixprice;
    /**
     * The upper bound, kept as text; nothing here checks that it is above mixprice, so a caller
     * comparing the two must parse both and handle either being null.
     */
    private String maxprice;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMixprice() {
        return mixprice;
    }

    public void setMixprice(String mixprice) {
        this.mixprice = mixprice;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }

    @Override
    public String toString() {
        return "GoodsSifyBean{" +
                "classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", mixprice='" + mixprice + '\'' +
                ", maxprice='" + maxprice + '\'' +
                '}';
    }
}
