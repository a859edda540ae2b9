/*
 * Holds one line's Product list under the commodityOrderViews key.
 */
package com.welmelor.app.entity;

import java.util.List;

public class ProductLine {

    private List<Product> commodityOrderViews;

    public List<Product> getCommodityOrderViews() {
        return commodityOrderViews;
    }
}
