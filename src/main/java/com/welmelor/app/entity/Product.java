/*
 * One ordered item as Gson reads it; OrderAdapter shows its name, num and price.
 */
package com.welmelor.app.entity;

public class Product {

    private String name;
    private int num;
    private String price;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
