package com.welvarex.victoglobal.DB;

import com.google.gson.annotations.SerializedName;

/**
 * A purchase, read by Gson from the billing service's purchase data and stored by Firebase under
 * paidUsers/<uid>/paidBill or failedBill with the coins it bought or the verification error.
 */
public class PaymentBill {
    @SerializedName("productId")
    private String productId;

    @SerializedName("purchaseToken")
    private String purchaseToken;

    private String purchaseCost;
    private String failedResult;

    public PaymentBill() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseCost() {
        return purchaseCost;
    }

    public void setPurchaseCost(String purchaseCost) {
        this.purchaseCost = purchaseCost;
    }

    public String getFailedResult() {
        return failedResult;
    }

    public void setFailedResult(String failedResult) {
        this.failedResult = failedResult;
    }
}
