/*
 * Plain mutable record of one subscription purchase, tied to a user by userId. Every field,
 * purchaseTime included, is a String that no setter checks or converts.
 */
package com.norredor.trackanyone.datamodel;

/**
 * A purchase that addSubscriptionInfo reports for a user.
 */
public class PurchasedSubsInfo {

	private String userId;
	private String planId;
	private String productId;
	private String orderId;
	private String purchaseToken;
	/**
	 * purchaseTime is kept as text, so any ordering or arithmetic on it needs the caller to parse
	 * it first.
	 */
	private String purchaseTime;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getPurchaseToken() {
		return purchaseToken;
	}
	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	public String getPurchaseTime() {
		return purchaseTime;
	}
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
}
