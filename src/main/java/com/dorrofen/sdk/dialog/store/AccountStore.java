/*
 * All state is static and lives as long as the process. endSession runs once from the static
 * initializer and again on demand. It swaps in a fresh Account and clears the award and coupon
 * state, while Input, PayInfo and the coupon empty text survive it. The several getters of one
 * record return the same object, so a write through one is seen through the others. Account and
 * Input each keep a phone: the user center writes the typed phone into Input, and only a
 * successful bind copies it to Account.
 */
package com.dorrofen.sdk.dialog.store;

import com.dorrofen.sdk.dialog.UserCenterDialog;
import com.dorrofen.sdk.entity.ClaimedRecords;
import com.dorrofen.sdk.entity.CouponList;
import com.dorrofen.sdk.minterface.GAGameResult;
import com.dorrofen.sdk.minterface.GAGameSDK;

import java.util.ArrayList;
import java.util.Map;

/**
 * The SDK's session state: the logged-in account (getLoginStore, getUser, getAccount and
 * getCurrentAccount are one record), what the player typed and the user center keeps (getInput and
 * getUserStore are one record), the pay info, and the role's award and coupon state.
 */
public final class AccountStore {
	/**
	 * Replaced, not cleared, by endSession; code holding the old reference keeps the old account.
	 */
	private static Account account;
	/**
	 * Final and never replaced, so its fields outlast endSession; only Input.reset clears part of
	 * it.
	 */
	private static final Input input = new Input();
	private static final PayInfo payInfo = new PayInfo();
	private static ClaimedRecords claimRecords;
	/**
	 * Null after endSession until saveLevelRecords is called, so readers must allow for null.
	 */
	private static Map<Integer, Integer> levelRecords;
	private static float taskValue;
	private static CouponList userCoupons;
	private static String couponEmptyDesc;

	static {
		// Makes account, claims and coupons non-null before any getter can run.
		endSession();
	}

	public static Account getLoginStore() {
		return account;
	}

	public static Account getUser() {
		return account;
	}

	public static Account getAccount() {
		return account;
	}

	public static Account getCurrentAccount() {
		return account;
	}

	public static Input getUserStore() {
		return input;
	}

	public static Input getInput() {
		return input;
	}

	public static PayInfo getPayInfo() {
		return payInfo;
	}

	/**
	 * Ends the session, back to what a new process starts with: an empty account record, and no
	 * claims, day levels, task value or user coupons of the role before.
	 */
	public static void endSession() {
		account = new Account();
		// An empty claim list, so isClaimed is false for every task until records are saved.
		claimRecords = new ClaimedRecords(new ArrayList<Integer>());
		levelRecords = null;
		taskValue = 0;
		// An empty coupon list rather than null.
		userCoupons = new CouponList(new ArrayList());
	}

	public static ClaimedRecords getClaimRecords() {
		return claimRecords;
	}

	/**
	 * Replaces the whole record; earlier claims are not merged in.
	 */
	public static void saveClaimRecords(ClaimedRecords records) {
		claimRecords = records;
	}

	public static Map<Integer, Integer> getLevelRecords() {
		return levelRecords;
	}

	public static void saveLevelRecords(Map<Integer, Integer> records) {
		levelRecords = records;
	}

	public static float getTaskValue() {
		return taskValue;
	}

	public static void saveTaskValue(float value) {
		taskValue = value;
	}

	public static CouponList getUserCoupons() {
		return userCoupons;
	}

	public static void saveCouponInfo(CouponList coupons) {
		userCoupons = coupons;
	}

	public static String getCouponEmptyDesc() {
		return couponEmptyDesc;
	}

	public static void setCouponEmptyDesc(String desc) {
		couponEmptyDesc = desc;
	}

	/**
	 * The logged-in account. Its user id is the account id; it is real-name verified when valid,
	 * and its real-name flag is "1" when the login said it must upload an identity.
	 */
	public static final class Account {
		private String accountId;
		private String token;
		private String username;
		private String accountType;
		private String phone;
		/**
		 * Starts at "0"; getBindState returns this field, and the find-phone step resets it to
		 * "0".
		 */
		private String authState = "0";
		private int age;
		private boolean valid;
		private boolean needUpload;
		private boolean holiday;
		private int intervalDay;

		public String getAccountId() {
			return accountId;
		}

		/**
		 * Same value as getAccountId.
		 */
		public String getUserId() {
			return accountId;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setAccountType(String accountType) {
			this.accountType = accountType;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		/**
		 * Writes the same field as setPhone.
		 */
		public void setBoundPhone(String phone) {
			this.phone = phone;
		}

		public String getBindState() {
			return authState;
		}

		public void setAuthState(String authState) {
			this.authState = authState;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public boolean isRealNameVerified() {
			return valid;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

		public String getRealNameFlag() {
			return needUpload ? "1" : "0";
		}

		public void setNeedUpload(boolean needUpload) {
			this.needUpload = needUpload;
		}

		public void setHoliday(boolean holiday) {
			this.holiday = holiday;
		}

		public void setIntervalDay(int intervalDay) {
			this.intervalDay = intervalDay;
		}

		/**
		 * Ignores the result argument; it builds user center page 13 on GAGameSDK's main activity
		 * and shows it.
		 */
		public void showRealNameDialog(GAGameResult result) {
			UserCenterDialog.Instance().init(GAGameSDK.mainActivity(), 13);
			UserCenterDialog.Instance().show();
		}
	}

	/**
	 * What the player typed in the login forms and what the user center keeps. Its user id is the
	 * typed username, and its account type is the user type that login stores.
	 */
	public static final class Input {
		private String username;
		private String password;
		private String confirmPassword;
		private String phoneCode;
		/**
		 * Empty, not null, until setUserType is called.
		 */
		private String userType = "";
		private String visitorId;
		private String accountId;
		private String phone;
		/**
		 * Holds the SMS code typed in the user center.
		 */
		private String msg;
		private String identifyCode;
		private String peopleName;

		public String getUsername() {
			return username;
		}

		/**
		 * Returns the typed username, unlike Account.getUserId, which returns the account id.
		 */
		public String getUserId() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getConfirmPassword() {
			return confirmPassword;
		}

		public void setConfirmPassword(String confirmPassword) {
			this.confirmPassword = confirmPassword;
		}

		public String getPhoneCode() {
			return phoneCode;
		}

		public void setPhoneCode(String phoneCode) {
			this.phoneCode = phoneCode;
		}

		/**
		 * Reads the same field as getUserType.
		 */
		public String getAccountType() {
			return userType;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public void setVisitorId(String visitorId) {
			this.visitorId = visitorId;
		}

		public String getVisitorId() {
			return visitorId;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}

		public String getAccountId() {
			return accountId;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getIdentifyCode() {
			return identifyCode;
		}

		public void setIdentifyCode(String identifyCode) {
			this.identifyCode = identifyCode;
		}

		public String getPeopleName() {
			return peopleName;
		}

		public void setPeopleName(String peopleName) {
			this.peopleName = peopleName;
		}

		/**
		 * Clears the login form's fields only.
		 */
		public void reset() {
			username = null;
			password = null;
			confirmPassword = null;
			phoneCode = null;
		}
	}

	/**
	 * One order id for the whole process; endSession leaves it in place.
	 */
	public static final class PayInfo {
		private String orderId;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
	}
}
