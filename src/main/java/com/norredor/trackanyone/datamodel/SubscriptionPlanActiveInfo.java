/*
 * Holds the details of the plan the user has subscribed to, all as strings, along with public
 * key-name constants for the same details. Every field starts as an empty string, so getters
 * return "" rather than null until a setter runs, though a setter can still store null.
 */
package com.norredor.trackanyone.datamodel;

public class SubscriptionPlanActiveInfo {
	
	////This class stores the info of the plan subscribed by the user ...
	
	public static final String SUBSCRIPTION_PLAN_LIST="planlist";
	public static final String SUBSCRIPTION_PLAN_ID= "planid";
	public static final String SUBSCRIPTION_NAME = "name";
	public static final String SUBSCRIPTION_PLAN_DESCRIPTION = "description";
	public static final String SUBSCRIPTION_PRODUCT_ID = "productid1";
	public static final String SUBSCRIPTION_ADDFREE = "addfree";
	public static final String SUBSCRIPTION_PRICE = "price";
	public static final String SUBSCRIPTION_NO_TRACKUSER = "no_of_trackuser";
	
	private String planName = "";
	private String planId = "";
	private String description = "";
	private String productId = "";
	private String addFree = "";
	private String price = "";
	private String numberOfTrackUser = "";
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getAddFree() {
		return addFree;
	}
	public void setAddFree(String addFree) {
		this.addFree = addFree;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNumberOfTrackUser() {
		return numberOfTrackUser;
	}
	public void setNumberOfTrackUser(String numberOfTrackUser) {
		this.numberOfTrackUser = numberOfTrackUser;
	}

}
