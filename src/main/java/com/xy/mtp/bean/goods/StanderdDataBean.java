/*
 * Describes a goods together with its specifications: fullName, image, unit and price strings, one
 * defaultSpecification and the list productSpecifications, both built from ProductListStandBean.
 * The default is a separate object from the list, so nothing here guarantees it is one of the
 * list's elements or that its price matches the goods price. All fields start as null.
 */
package com.xy.mtp.bean.goods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Tells Jackson to skip JSON keys with no matching property, so extra keys around the
 * specification data do not fail the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StanderdDataBean implements Serializable {
    private static final long serialVersionUID = 3953534150356888952L;

    private String fullName;
    private String image;
    private String unit;
    private String price;
    private ProductListStandBean defaultSpecification;
    /**
     * Null until set; a caller iterating it must check for null first, since no empty list is
     * created by default.
     */
    private List<ProductListStandBean> productSpecifications;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ProductListStandBean getDefaultSpecification() {
        return defaultSpecification;
    }

    public void setDefaultSpecification(ProductListStandBean defaultSpecification) {
        this.defaultSpecification = defaultSpecification;
    }

    public List<ProductListStandBean> getProductSpecifications() {
        return productSpecifications;
    }

    public void setProductSpecifications(List<ProductListStandBean> productSpecifications) {
        this.productSpecifications = productSpecifications;
    }

    @Override
    public String toString() {
        // Nests the default's and every specification's toString, so one call prints each entry's
        // id, value, price and spot.
        return "StanderdDataBean{" +
                "fullName='" + fullName + '\'' +
                ", image='" + image + '\'' +
                ", unit='" + unit + '\'' +
                ", price='" + price + '\'' +
                ", defaultSpecification=" + defaultSpecification +
                ", productSpecifications=" + productSpecifications +
                '}';
    }
}
