/*
 * Holds one category entry (an id, a name and an icon value, all strings) as a serializable bean
 * that Jackson can fill. Unknown properties are ignored, so extra fields in the incoming JSON are
 * skipped instead of failing the whole parse. The icon string is stored as given; nothing here
 * loads or checks it.
 */
package com.xy.mtp.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassifyListBean implements Serializable {
    private static final long serialVersionUID = 7606440239471477585L;

    private String id;
    private String name;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "ClassifyListBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
