/*
 * Holds one message as id, msgType, title, content and createDate strings plus a read flag, each
 * with plain accessors and no checks.
 */
package com.xy.mtp.bean.profile.message;

import java.io.Serializable;

/**
 * One message; read tells if it was read.
 */
public class ProfileMessageListInfo implements Serializable {
    private static final long serialVersionUID = 1922585342192892046L;

    private String id;
    /**
     * A free string; no set of allowed types is enforced here, so any value is stored as given.
     */
    private String msgType;
    private String title;
    private String content;
    private String createDate;
    /**
     * A primitive boolean: when absent it stays false, so a message whose flag was never set
     * counts as unread.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public boolean isRead() {
        return read;
    }

    /**
     * Changes only this object; nothing here sends the new state anywhere else.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public String toString() {
        return "ProfileMessageListInfo{" +
                "id='" + id + '\'' +
                ", msgType='" + msgType + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createDate='" + createDate + '\'' +
                ", read=" + read +
                '}';
    }
}
