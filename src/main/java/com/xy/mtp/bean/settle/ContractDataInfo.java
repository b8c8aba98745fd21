/*
 * Carries no fields, so an instance holds nothing beyond its type.
 */
package com.xy.mtp.bean.settle;

import java.io.Serializable;

/**
 * Data of build_temp_contract; the reply is read only for rc/msg.
 */
public class ContractDataInfo implements Serializable {
    private static final long serialVersionUID = 692607516606024976L;
}
