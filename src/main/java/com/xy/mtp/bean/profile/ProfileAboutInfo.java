/*
 * A Serializable holder with no fields beyond its fixed serialVersionUID.
 */
package com.xy.mtp.bean.profile;

import java.io.Serializable;

/**
 * description: 关于我们详细信息
 */

public class ProfileAboutInfo implements Serializable {

    private static final long serialVersionUID = -3089627625274505401L;
}
