/*
 * Response wrapper that extends BaseBean and carries one ContractDataInfo payload in data, exposed
 * through a getter and setter and printed by toString.
 */
package com.xy.mtp.bean.settle;

import com.xy.mtp.bean.BaseBean;

public class ContractBaseInfo extends BaseBean{
    private static final long serialVersionUID = -2800627849278527604L;

    private ContractDataInfo data;

    public ContractDataInfo getData() {
        return data;
    }

    public void setData(ContractDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ContractBaseInfo{" +
                "data=" + data +
                '}';
    }
}
