/*
 * Gson target for an order: a list of ProductLine, each holding its products.
 */
package com.welmelor.app.entity;

import java.util.List;

public class OrderDetail {

    private List<ProductLine> plineOrderViewList;

    public List<ProductLine> getPlineOrderViewList() {
        return plineOrderViewList;
    }
}
