/*
 * Plain holder for one purchasable coin pack: product id, price and description, all kept as
 * strings, so no price arithmetic or currency handling happens here.
 */
package com.welvarex.victoglobal.DB;

/**
 * One coin pack as the billing service details it.
 */
public class SkuItem {
    private String productId;
    private String price;
    private String description;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
