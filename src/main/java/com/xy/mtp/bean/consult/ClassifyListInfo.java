/*
 * Holds one classification entry as id, name and image strings, with plain accessors and a
 * toString that quotes every field.
 */
package com.xy.mtp.bean.consult;

import java.io.Serializable;

public class ClassifyListInfo implements Serializable {
    /**
     * Fixed so that instances written with Java serialization can still be read after compatible
     * edits; changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -1872082665712176084L;

    private String id;
    private String name;
    private String image;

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

    @Override
    public String toString() {
        return "ClassifyListInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
