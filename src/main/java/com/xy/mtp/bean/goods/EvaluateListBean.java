/*
 * Holds one evaluation as five independent strings, with plain accessors and a toString that
 * quotes each field.
 */
package com.xy.mtp.bean.goods;

import java.io.Serializable;

/**
 * One evaluation of a goods.
 */
public class EvaluateListBean implements Serializable {
    private static final long serialVersionUID = -6120373630236679771L;

    private String id;
    private String username;
    /**
     * Text with no range or format check; a caller that needs a number must parse it, e.g. "4"
     * parses to 4, and must handle null or non-numeric text itself.
     */
    private String score;
    private String content;
    /**
     * Kept as the raw string; no date parsing or ordering happens here.
     */
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        return "EvaluateListBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", score='" + score + '\'' +
                ", content='" + content + '\'' +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
