/*
 * Extends BaseBean with one EvaluateData under data; toString builds its text from that field
 * alone, so inherited BaseBean state never appears in it.
 */
package com.xy.mtp.bean.goods;

import com.xy.mtp.bean.BaseBean;

public class EvaluateBaseInfo extends BaseBean {

    private static final long serialVersionUID = 3300215985619100446L;
    private EvaluateData data;

    public EvaluateData getData() {
        return data;
    }

    public void setData(EvaluateData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EvaluateBaseInfo{" +
                "data=" + data +
                '}';
    }
}
