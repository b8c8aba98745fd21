/*
 * Response bean that extends BaseBean and carries one UserBean in a field named nameValuePairs;
 * toString prints only that field, never anything inherited from BaseBean.
 */
package com.xy.mtp.bean;

import com.xy.mtp.bean.account.UserBean;

public class LoginBean extends BaseBean {

    private static final long serialVersionUID = 5726117978713458701L;
    private UserBean nameValuePairs;

    public UserBean getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(UserBean nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "nameValuePairs=" + nameValuePairs +
                '}';
    }
}
