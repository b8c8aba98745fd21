/*
 * Holds one row as six independent strings. No field depends on another, so whichever fields are
 * never set stay null.
 */
package com.xy.mtp.bean.consult;

import java.io.Serializable;

/**
 * A row of an article list, or of an article's comment list (username, content).
 */
public class ConsultItemListInfo implements Serializable {
    private static final long serialVersionUID = -3694891758723939577L;

    private String id;
    private String title;
    private String image;
    /**
     * A plain string; no date format is parsed or checked here, so sorting or comparing rows by
     * date means parsing it first and handling null.
     */
    private String createDate;
    private String username;
    private String content;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints all six fields quoted, so a long content string appears in full wherever the row
        // or a list holding it is printed.
        return "ConsultItemListInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", createDate='" + createDate + '\'' +
                ", username='" + username + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
