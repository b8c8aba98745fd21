/*
 * Holds one invoice title with its id and a default flag. Its annotation makes Jackson skip
 * unknown keys.
 */
package com.xy.mtp.bean.profile.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceListBean implements Serializable {
    private static final long serialVersionUID = 8438801622418779417L;

    private String id;
    private String invoiceTitle;
    /**
     * Binds the JSON key isDefault to this field; the accessor names isDefault and setDefault on
     * their own would name the property default instead.
     */
    @JsonProperty("isDefault")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * Returns false when the flag was never set, so an entry without it is not treated as the
     * default.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public String toString() {
        return "InvoiceListBean{" +
                "id='" + id + '\'' +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
