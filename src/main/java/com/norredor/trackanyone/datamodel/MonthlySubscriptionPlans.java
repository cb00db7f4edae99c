/*
 * Holds one subscription plan offered to the user: a radio button id as an int, plus nine text
 * fields for item id, name, price, currency symbol, details, plan id, days, ad-free status and
 * tracking user count. The constructor fills every field at once. Each field then has a plain
 * getter and setter with no checks, so numeric-looking values such as price or days stay as the
 * strings passed in, and whoever needs numbers must parse them.
 */
package com.norredor.trackanyone.datamodel;

public class MonthlySubscriptionPlans {
	
	//This model class stores the information of subscription plans...
	
	public MonthlySubscriptionPlans(int mRadioBtnId, String mPlanItemId,
			String mPlanName, String mPlanPrice,
			String mPlanPriceCurrencySymbol, String mPlanDetails,
			String mPlanId, String mPlanDays, String mAdsFreeStatus,
			String mTrackingUserNo) {
		super();
		// The int argument goes into radioBtnId, the one field without the m prefix, so its
		// accessors are getRadioBtnId and setRadioBtnId rather than following the getm pattern
		// used by the rest.
		this.radioBtnId = mRadioBtnId;
		this.mPlanItemId = mPlanItemId;
		this.mPlanName = mPlanName;
		// Price and currency symbol are kept apart; this class never joins them into one display
		// string.
		this.mPlanPrice = mPlanPrice;
		this.mPlanPriceCurrencySymbol = mPlanPriceCurrencySymbol;
		this.mPlanDetails = mPlanDetails;
		this.mPlanId = mPlanId;
		this.mPlanDays = mPlanDays;
		this.mAdsFreeStatus = mAdsFreeStatus;
		this.mTrackingUserNo = mTrackingUserNo;
	}
	private String mPlanItemId;
	private String mPlanName;
	private String mPlanPrice;
	private String mPlanDetails;
	private String mPlanId;
	private String mPlanDays;
	private String mAdsFreeStatus;
	private String mTrackingUserNo;
	private String mPlanPriceCurrencySymbol;
	private int radioBtnId;
	public int getRadioBtnId() {
		return radioBtnId;
	}
	public void setRadioBtnId(int radioBtnId) {
		this.radioBtnId = radioBtnId;
	}
	
	public String getmPlanItemId() {
		return mPlanItemId;
	}
	public void setmPlanItemId(String mPlanItemId) {
		this.mPlanItemId = mPlanItemId;
	}
	public String getmPlanName() {
		return mPlanName;
	}
	public void setmPlanName(String mPlanName) {
		this.mPlanName = mPlanName;
	}
	public String getmPlanPrice() {
		return mPlanPrice;
	}
	public void setmPlanPrice(String mPlanPrice) {
		this.mPlanPrice = mPlanPrice;
	}
	public String getmPlanPriceCurrencySymbol() {
		return mPlanPriceCurrencySymbol;
	}
	public void setmPlanPriceCurrencySymbol(String mPlanPriceCurrencySymbol) {
		this.mPlanPriceCurrencySymbol = mPlanPriceCurrencySymbol;
	}
	public String getmPlanDetails() {
		return mPlanDetails;
	}
	public void setmPlanDetails(String mPlanDetails) {
		this.mPlanDetails = mPlanDetails;
	}
	public String getmPlanId() {
		return mPlanId;
	}
	public void setmPlanId(String mPlanId) {
		this.mPlanId = mPlanId;
	}
	public String getmPlanDays() {
		return mPlanDays;
	}
	public void setmPlanDays(String mPlanDays) {
		this.mPlanDays = mPlanDays;
	}
	public String getmAdsFreeStatus() {
		return mAdsFreeStatus;
	}
	public void setmAdsFreeStatus(String mAdsFreeStatus) {
		this.mAdsFreeStatus = mAdsFreeStatus;
	}
	public String getmTrackingUserNo() {
		return mTrackingUserNo;
	}
	public void setmTrackingUserNo(String mTrackingUserNo) {
		this.mTrackingUserNo = mTrackingUserNo;
	}
	

}
