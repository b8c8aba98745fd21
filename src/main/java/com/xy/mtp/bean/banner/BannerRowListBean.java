/*
 * One banner: the image to show, its title, and a target chosen by linkModule. Jackson fills it
 * and skips any keys not listed here.
 */
package com.xy.mtp.bean.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * linkModule "0" links to an article (id, url), else to a goods page (url).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerRowListBean implements Serializable {
    /**
     * Kept fixed so that Java serialization still matches this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2806351219169253942L;

    /**
     * Used as the article id when linkModule is "0".
     */
    private String id;
    private String title;
    private String image;
    /**
     * Target address for both kinds of link.
     */
    private String url;
    /**
     * Kept as the string received; nothing here parses it.
     */
    private String linkModule;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkModule() {
        return linkModule;
    }

    public void setLinkModule(String linkModule) {
        this.linkModule = linkModule;
    }

    @Override
    public String toString() {
        return "BannerRowListBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", linkModule='" + linkModule + '\'' +
                '}';
    }
}
