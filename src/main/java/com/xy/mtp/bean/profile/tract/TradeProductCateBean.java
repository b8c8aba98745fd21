/*
 * Holds one category entry as id, name, image and count strings, with plain accessors and a quoted
 * toString.
 */
package com.xy.mtp.bean.profile.tract;

import java.io.Serializable;

public class TradeProductCateBean implements Serializable {
    private static final long serialVersionUID = 8913882674936630941L;

    private String id;
    private String name;
    private String image;
    /**
     * Text, not a number: a caller that sorts or sums by count must parse it, since as strings "9"
     * sorts after "10", and must handle null.
     */
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "TradeProductCateBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
