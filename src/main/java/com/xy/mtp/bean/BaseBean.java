/*
 * Base of the server reply beans: it holds rc and msg, and subclasses add their own data field for
 * Jackson to fill.
 */
package com.xy.mtp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Envelope of every server reply: rc "1" means success, msg is the text to show otherwise.
 * Unknown keys (data of plain replies) are skipped by the Retrofit Jackson converter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseBean implements Serializable {
    /**
     * Kept fixed so that Java serialization still matches this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -3440061414071692254L;

    private String rc;
    private String msg;

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "rc='" + rc + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
