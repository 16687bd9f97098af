/*
 * Builds the request parameters for a payment order: init copies the order, item, server and role
 * values into fields and also adds them as named parameters on the ApiPayload base, and the
 * setters for channel, coupon and discount do the same for those values. The fields back the
 * getters, while the parameters are what the request carries. AlipayPay also uses the inherited
 * parse to read the "param" value out of a state string.
 */
package com.dorrofen.sdk.pay;

import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.Coupon;
import com.dorrofen.sdk.minterface.Finaldata;
import com.dorrofen.sdk.minterface.SdkConfig;

import request.ApiPayload;

public final class PayParams extends ApiPayload {
  /**
   * Only some of these fields have getters; the others are kept only alongside their matching
   * parameter.
   */
  private String orderId;
  private String itemName;
  private String amount;
  private String gameOrderId;
  private String accountId;
  private String itemDetail;
  private String serverName;
  private String serverId;
  private String roleName;
  private String roleLevel;
  private String roleId;

  private String deviceId;

  public final String getDeviceId() {
    return this.deviceId;
  }

  public final String getOrderId() {
    return this.orderId;
  }

  public final String getItemName() {
    return this.itemName;
  }

  public final String getAmount() {
    return this.amount;
  }

  public final String getGameOrderId() {
    return this.gameOrderId;
  }

  public final String getAccountId() {
    return this.accountId;
  }

  // 支付方式
  private int payChannel;

  public final int getPayChannel() {
    return this.payChannel;
  }

  /**
   * No getter exists, so the value is read only through the "discount" parameter.
   */
  private double discount;

  private Coupon userCoupon;

  public final Coupon getUserCoupon() {
    return this.userCoupon;
  }

  /**
   * Sets fields and parameters together; call it before the setters so all order values are
   * present.
   */
  public final void init(String orderId, String itemName, String amount, String gameOrderId, String accountId, String itemDetail, String serverName, String serverId, String roleName, String roleLevel, String roleId, String deviceId) {
    this.orderId = orderId;
    this.itemName = itemName;
    this.amount = amount;
    this.gameOrderId = gameOrderId;
    this.accountId = accountId;
    this.itemDetail = itemDetail;
    this.serverName = serverName;
    this.serverId = serverId;
    this.roleName = roleName;
    this.roleLevel = roleLevel;
    this.roleId = roleId;
    this.deviceId = deviceId;
    this.addParam("itemName", itemName);
    this.addParam("amount", amount);
    this.addParam("gameOrderId", gameOrderId);
    this.addParam("accountId", accountId);
    this.addParam("itemDetail", itemDetail);
    // The amount is sent twice, as "amount" and "itemPrice", with "itemNum" and "itemId" fixed at
    // "1", so the order is one item at the full amount.
    this.addParam("itemPrice", amount);
    this.addParam("itemNum", "1");
    this.addParam("itemId", "1");
    this.addParam("adId", Finaldata.getAdId());
    this.addParam("serverName", serverName);
    this.addParam("serverId", serverId);
    this.addParam("roleName", roleName);
    this.addParam("roleLevel", roleLevel);
    this.addParam("roleId", roleId);
    this.addParam("deviceId", deviceId);


    // The account's age is added only when SdkConfig enables age reporting; otherwise no "age"
    // parameter is sent.
    if (SdkConfig.getInstance().isAgeReportEnabled()) {
      this.addParam("age", String.valueOf(AccountStore.getAccount().getAge()));
    }
  }

  public final void setPayChannel(int payChannel) {
    this.payChannel = payChannel;
    // Sent as decimal text, for example channel 3 becomes "3".
    this.addParam("payChannel", String.valueOf(payChannel));
  }

  public final void setUserCoupon(Coupon userCoupon) {
    this.userCoupon = userCoupon;
    // userCoupon must not be null, because its coupon id is read straight away.
    this.addParam("userCouponId", userCoupon.getUserCouponId());
  }

  public final void setDiscount(double discount) {
    this.discount = discount;
    // String.valueOf on a double always includes a decimal point, for example 0.8 gives "0.8" and
    // 1 gives "1.0".
    this.addParam("discount", String.valueOf(discount));
  }
}
