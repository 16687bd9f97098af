/*
 * Client-side request layer for a game SDK. Each request method builds a JSON body, encrypts its
 * string form with DataEncryptor under Finaldata.getAppkey(), and puts the result under "data"
 * next to the app id in an ApiPayload. It then signs the params with GAGameTool.signParams, posts
 * them, and reads status, message and data back from the reply. register, login, accountAction and
 * submitIdentify run on the caller's thread and leave status and message in static fields, which
 * getStatusCode and getMessage read after the call returns. The other methods repeat their request
 * while the shared static flag GAGameTool.looping stays true, setting it to true before they
 * start; all but checkUpdate and queryOrderByOrderId run on a new thread. Replies are copied into
 * AccountStore, Finaldata or ConfigCache, or handed to a callback.
 */
package com.dorrofen.sdk.minterface;

import com.dorrofen.sdk.dialog.UserCenterButtonOnClickListener;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.entity.AwardTaskList;
import com.dorrofen.sdk.entity.ClaimedRecords;
import com.dorrofen.sdk.entity.CouponInfo;
import com.dorrofen.sdk.entity.CouponList;
import com.dorrofen.sdk.entity.ExchangeOptions;
import com.dorrofen.sdk.entity.ExchangeRecords;
import com.dorrofen.sdk.pay.PayParams;
import request.ApiPayload;
import update.config.ConfigCache;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so its state is global to the process. Calls of the synchronous
 * account methods from different threads all write the same four fields below.
 */
public final class GameApi {

    /**
     * Raw status string left by the last register, login, accountAction or submitIdentify call.
     * getStatusCode converts it, so it must be null, empty or a decimal integer string.
     */
    private static String status;
    /**
     * Message from the last synchronous account request, returned by getMessage. submitIdentify
     * writes a fixed text here instead of the server's message.
     */
    private static String message;
    /**
     * Raw data string from the last accountAction reply whose type is not 4. A type 4 reply is
     * parsed and stored in the account stores instead.
     */
    private static String data;
    /**
     * JSON request body shared by login, accountAction and submitIdentify. Each fills it and sets
     * it back to null once it has been encrypted. login reuses a non-null value instead of
     * creating a new one, so that reset keeps one request's fields out of the next.
     */
    private static JSONObject object;

    /**
     * 注册新账号
     */
    public static void register(String phone, String pwd, String msg, int requestId) {
        // The app id goes into the params in clear beside the encrypted body. Every user field
        // travels only inside the encrypted JSON.
        ApiPayload apiPayload = new ApiPayload();
        apiPayload.put("appid", Finaldata.getAppid());
        JSONObject tempObject = new JSONObject();
        try {
            // The phone number is sent twice, as username and as mobile, so the new account's user
            // name is the phone number itself.
            tempObject.put("username", phone);
            tempObject.put("mobile", phone);
            tempObject.put("password", pwd);
            tempObject.put("ad_id", Finaldata.getAdId());
            // msg carries the caller's third argument unchanged, and device_id carries the same
            // getmIMEI value that login sends.
            tempObject.put("msg", msg);
            tempObject.put("device_id", Finaldata.getmIMEI());

            DataEncryptor dataEncryptor = new DataEncryptor();
            // Encrypts the whole JSON string with the app key. The encrypted string is the only
            // copy of the phone, password and msg in the request.
            String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
            apiPayload.put("data", sendData);

            // signParams receives the params map, the number 1, the endpoint name register_verify
            // and the caller's requestId. The signed result is posted, and the reply comes back as
            // one string.
            String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "register_verify", requestId));

            // Status and message are copied into the static fields before the data part is read.
            // getStatusCode and getMessage therefore reflect this call even when the reply has no
            // account id.
            apiPayload.parse(response);
            status = apiPayload.get("status");
            message = apiPayload.get("message");
            Logger.info("status: " + status);
            Logger.info("message: " + message);
            // The reply's data value is itself a JSON string. Parsing it makes the next get read
            // account_id from inside that nested object.
            apiPayload.parse(apiPayload.get("data"));
            String accountId = apiPayload.get("account_id");
            // The new account id goes to the login store, where gainCoupon, getUserCoupons and
            // saveGameRoleInfo later read it.
            AccountStore.getLoginStore().setAccountId(accountId);

        } catch (JSONException e) {
            // A JSONException stops the remaining steps. If it is thrown while building the body,
            // nothing is posted and status and message keep the values of the previous request.
            e.printStackTrace();
        }

    }

    /**
     * loginType 3: 创建游客账号 1: 登录 2: 注册
     */
    public static void login(String userName, String pwd, int loginType, String identify, int requestId) {
        // The user name and type are stored in Finaldata before any branch runs, even for a guest.
        // getIdentify later sends exactly these two values.
        Finaldata.setUserName(userName);
        Finaldata.setUserType(identify);
        ApiPayload apiResponse = new ApiPayload();
        String sendData;
        apiResponse.put("appid", Finaldata.getAppid());

        // Guest branch. It sends only device data to createVisitorID and returns early; userName
        // and pwd are not put into the body.
        if (loginType == 3) {//游客
            object = new JSONObject();
            try {
                // machine_id and device_id both carry the same getmIMEI value.
                object.put("machine_id", Finaldata.getmIMEI());


                Calendar now = Calendar.getInstance();
                // The timestamp is assembled by hand from Calendar fields in the device's default
                // time zone. MONTH is zero-based, hence the +1, so a month index of 2 is sent as
                // 3. No field is zero-padded, so a minute of 7 appears as 7, not 07.
                object.put("timestamp", now.get(Calendar.YEAR) + "-"
                        + (now.get(Calendar.MONTH) + 1) + "-"
                        + now.get(Calendar.DAY_OF_MONTH) + " "
                        + now.get(Calendar.HOUR_OF_DAY) + ":"
                        + now.get(Calendar.MINUTE) + ":"
                        + now.get(Calendar.SECOND));

                object.put("ad_id", Finaldata.getAdId());
                object.put("device_id", Finaldata.getmIMEI());


                DataEncryptor encryptor = new DataEncryptor();
                sendData = encryptor.encrypt(object.toString(), Finaldata.getAppkey());
                apiResponse.put("data", sendData);

                // Cleared right after encryption so that the non-guest path builds a fresh object
                // on a later call.
                object = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Signed with 1 and the caller's requestId. The reply is parsed into the same
            // ApiPayload that holds the request params.
            String response = GAGameTool.post(GAGameTool.signParams(apiResponse.params, 1, "createVisitorID", requestId));
            apiResponse.parse(response);

            status = apiResponse.get("status");
            message = apiResponse.get("message");

            // The visitor id, the server-issued password and the account id are read from the
            // nested data object. All three go to the user store, not to the login store that the
            // other branches fill.
            apiResponse.parse(apiResponse.get("data"));
            String visitorID = apiResponse.get("visitorID");
            String password = apiResponse.get("password");
            String accountId = apiResponse.get("account_id");
            AccountStore.getUserStore().setVisitorId(visitorID);
            AccountStore.getUserStore().setPassword(password);
            AccountStore.getUserStore().setAccountId(accountId);
            // Returning here keeps the guest reply from reaching the login and register requests
            // below.
            return;
        }

        try {
            // A non-null object is reused as it is. usertype is added only when a new object is
            // created here.
            if (object == null) {
                object = new JSONObject();
                // Register requests (loginType 2) never carry usertype, and a null identify leaves
                // it out as well. When usertype is sent, it is also saved as the user type in the
                // user store.
                if (loginType != 2 && identify != null) {
                    object.put("usertype", identify);
                    AccountStore.getUserStore().setUserType(identify);
                    Logger.info("aaa**getIdentify: " + AccountStore.getUserStore().getUserType() + " --getIdentify: " + Finaldata.getUserType());
                }
            }
            Logger.info("bbb**getIdentify: " + AccountStore.getUserStore().getUserType() + " --getIdentify: " + identify);
            // These four fields go into every non-guest body and overwrite any keys of the same
            // name that a reused object already held.
            object.put("ad_id", Finaldata.getAdId());
            object.put("username", userName);
            object.put("password", pwd);
            object.put("device_id", Finaldata.getmIMEI());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Encryption and the reset of object happen before loginType is checked. A loginType other
        // than 1, 2 or 3 therefore builds and encrypts the body but posts nothing.
        DataEncryptor encryptor = new DataEncryptor();
        sendData = encryptor.encrypt(object.toString(), Finaldata.getAppkey());
        apiResponse.put("data", sendData);
        object = null;

        if (loginType == 1) {//登录

            // Login path, posted to the endpoint v1/login with signing type 1.
            String response = GAGameTool.post(GAGameTool.signParams(apiResponse.params, 1, "v1/login", requestId));
            apiResponse.parse(response);

            status = apiResponse.get("status");
            message = apiResponse.get("message");
            apiResponse.parse(apiResponse.get("data"));
            // tokenID and account_id are read from data before identify is parsed. After the next
            // parse, get reads from the nested identify object inside data.
            String token = apiResponse.get("tokenID");
            String accountId = apiResponse.get("account_id");
            apiResponse.parse(apiResponse.get("identify"));
            boolean isValid = apiResponse.getBoolean("isValid");
            boolean needUpload = apiResponse.getBoolean("needUpload");
            // age is read only when isValid is true; otherwise 0 is stored in the login store.
            // isHoliday and intervalDay are read in both cases.
            int age = isValid ? apiResponse.getInt("age") : 0;
            boolean isHoliday = apiResponse.getBoolean("isHoliday");
            int intervalDay = apiResponse.getInt("intervalDay");

            // All seven values replace whatever the login store held from an earlier login.
            AccountStore.getLoginStore().setToken(token);
            AccountStore.getLoginStore().setAccountId(accountId);
            AccountStore.getLoginStore().setValid(isValid);
            AccountStore.getLoginStore().setNeedUpload(needUpload);
            AccountStore.getLoginStore().setAge(age);
            AccountStore.getLoginStore().setHoliday(isHoliday);
            AccountStore.getLoginStore().setIntervalDay(intervalDay);
        } else if (loginType == 2) {//注册
            // Register path. It posts the same body as login to the register endpoint and stores
            // only the returned account_id; no token is set.
            String response = GAGameTool.post(GAGameTool.signParams(apiResponse.params, 1, "register", requestId));
            apiResponse.parse(response);

            status = apiResponse.get("status");
            message = apiResponse.get("message");

            apiResponse.parse(apiResponse.get("data"));
            String accountId = apiResponse.get("account_id");
            AccountStore.getLoginStore().setAccountId(accountId);

        }

    }


    /**
     * 账号相关请求，type 决定提交的字段
     */
    public static void accountAction(String data1, String data2, int type, String url, int requestId) {
        // Each type from 4 to 9 fills its own set of fields. Any other type sends an empty JSON
        // object to url.
        ApiPayload apiPayload = new ApiPayload();
        apiPayload.put("appid", Finaldata.getAppid());
        object = new JSONObject();

        // Type 4 sends only the user name. Its reply is handled separately after the request,
        // where the returned phone is stored.
        if (type == 4) {
            try {
                object.put("username", data1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 5) {
            try {
                // Type 5 adds the current token, the stored phone and msg_type from
                // UserCenterButtonOnClickListener's static getter. All three must be set before
                // the call.
                object.put("token", AccountStore.getLoginStore().getToken());
                object.put("username", data1);
                object.put("phone", AccountStore.getUserStore().getPhone());
                object.put("msg_type", UserCenterButtonOnClickListener.getMsg_type());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 6) {
            try {
                // Type 6 sends no token. Its phone and msg come from the user store, and data1 and
                // data2 go as user name and password.
                object.put("username", data1);
                object.put("password", data2);
                object.put("phone", AccountStore.getUserStore().getPhone());
                object.put("msg", AccountStore.getUserStore().getMsg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 7) {//修改密码
            try {
                // Type 7 takes the user name from the login store, not from the arguments. data1
                // is sent as the old password and data2 as the new one.
                object.put("token", AccountStore.getLoginStore().getToken());
                object.put("username", AccountStore.getLoginStore().getUsername());
                object.put("old_password", data1);
                object.put("new_password", data2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 8) {
            try {
                // Type 8 sends the token, data1 as user name, and the stored phone and msg, but no
                // password. It also logs the stored phone.
                object.put("token", AccountStore.getLoginStore().getToken());
                object.put("username", data1);
                object.put("phone", AccountStore.getUserStore().getPhone());
                object.put("msg", AccountStore.getUserStore().getMsg());
                Logger.warn("phone---------->" + AccountStore.getUserStore().getPhone());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 9) {
            try {
                // Type 9 sends the login store's user name under visitorID. data1 and data2 go as
                // the new user name and password.
                object.put("token", AccountStore.getLoginStore().getToken());
                object.put("username", data1);
                object.put("password", data2);
                object.put("visitorID", AccountStore.getLoginStore().getUsername());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DataEncryptor dataEncryptor = new DataEncryptor();
        // The body is encrypted whatever the type, then object is cleared so that a later login
        // starts from a new object.
        String sendData = dataEncryptor.encrypt(object.toString(), Finaldata.getAppkey());
        apiPayload.put("data", sendData);

        object = null;

        // url is the endpoint name handed to signParams, always with signing type 1.
        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, url, requestId));

        apiPayload.parse(response);
        status = apiPayload.get("status");
        message = apiPayload.get("message");

        // For type 4 the nested data object is parsed. If the login store's bind state is "1", the
        // returned phone becomes the bound phone; otherwise it is written to both the user and the
        // login store. getBindState must not return null here, because equals is called on its
        // result.
        if (type == 4) {
            apiPayload.parse(apiPayload.get("data"));


            if (AccountStore.getLoginStore().getBindState().equals("1")) {
                AccountStore.getLoginStore().setBoundPhone(apiPayload.get("phone"));
            } else {
                AccountStore.getUserStore().setPhone(apiPayload.get("phone"));
                AccountStore.getLoginStore().setPhone(apiPayload.get("phone"));
            }
        } else {

            // Every other type keeps the raw data string in the static field without parsing it.
            data = apiPayload.get("data");
        }
    }

    /**
     * 提交身份认证信息
     */
    public static void submitIdentify(String url, int requestId) {
        ApiPayload apiPayload = new ApiPayload();
        apiPayload.put("appid", Finaldata.getAppid());
        // The token and user name come from the login store, and the identity code and person name
        // from the user store. All four must be filled before this call.
        object = new JSONObject();
        try {
            object.put("token", AccountStore.getLoginStore().getToken());
            object.put("username", AccountStore.getLoginStore().getUsername());
            object.put("identify", AccountStore.getUserStore().getIdentifyCode());
            object.put("peoplename", AccountStore.getUserStore().getPeopleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataEncryptor dataEncryptor = new DataEncryptor();
        String sendData = dataEncryptor.encrypt(object.toString(), Finaldata.getAppkey());
        apiPayload.put("data", sendData);

        object = null;

        // url is the endpoint name supplied by the caller, signed with type 1 and the caller's
        // requestId.
        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, url, requestId));
        apiPayload.parse(response);
        status = apiPayload.get("status");
        // The message is replaced by a fixed text regardless of the reply. getMessage afterwards
        // returns that text, not the server's.
        message = "已经提交身份认证系统!";
        // getStatusCode reads the status just stored. "0" enters the block; a missing or empty
        // status gives 404 and skips it.
        if (GameApi.getStatusCode() == 0) {

            apiPayload.parse(apiPayload.get("data"));
            // isValid is stored whatever its value, but age is read and stored only when isValid
            // is true. A false result leaves the previous age in the login store.
            boolean isValid = apiPayload.getBoolean("isValid");
            String isAdult = apiPayload.get("isAdult");

            AccountStore.getLoginStore().setValid(isValid);
            if (isValid) {
                int age = apiPayload.getInt("age");
                AccountStore.getLoginStore().setAge(age);
            }

            // GAGameTool.verified is set to true only on a "0" status; nothing in this method sets
            // it back to false.
            GAGameTool.verified = true;

        }

    }

    /***
     * 获取版本更新信息
     */
    public static void checkUpdate() {
        // Runs on the caller's thread and blocks it for as long as GAGameTool.looping stays true.
        // statusTemp starts at "-1", so the final log shows "-1" when no reply was parsed.
        String statusTemp = "-1";
        String messageTemp = "";
        GAGameTool.looping = true;
        // One ApiPayload is reused across passes, unlike the threaded methods, which create one
        // per pass. appid and data are put again on each pass.
        ApiPayload apiPayload = new ApiPayload();
        int requestId = 0;
        while (GAGameTool.looping) {
            apiPayload.put("appid", Finaldata.getAppid());
            JSONObject tempObject = new JSONObject();
            try {
                tempObject.put("ad_id", Finaldata.getAdId());

                DataEncryptor dataEncryptor = new DataEncryptor();
                String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                apiPayload.put("data", sendData);

                // requestId starts at 0 and grows by one per pass. The first request is signed
                // with 0, a repeat with 1, and so on.
                String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "update", requestId));
                apiPayload.parse(response);
                statusTemp = apiPayload.get("status");
                messageTemp = apiPayload.get("message");
                // Only a "0" status saves the data string to ConfigCache. Any other status leaves
                // the cache unchanged.
                if ("0".equals(statusTemp)) {
                    ConfigCache.save(apiPayload.get("data"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestId += 1;
        }//end while
        // Only the last pass's status and message are logged; earlier passes leave no trace here.
        Logger.info("statusTemp: " + statusTemp + "  messageTemp: " + messageTemp);
    }

    /***
     * 保存游戏中的角色信息
     */
    public static void saveGameRoleInfo(final String flag, final GameInfo gameInfo, final HttpCallBack callback) {
        // The request runs on a new thread, so this method returns at once. The outcome arrives
        // only through callback.finish on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String statusTemp = "-1";
                // This local message shadows the static field, so this request never changes what
                // getMessage returns. Likewise the status stays local.
                String message = null;
                // GAGameTool.looping is shared by every loop in this class. Setting it to true
                // here also keeps any other loop that polls it running.
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("flag", flag);
                        // account_id comes from the login store, so it is the id stored by the
                        // last login, register or register_verify reply.
                        tempObject.put("account_id", AccountStore.getLoginStore().getAccountId());
                        tempObject.put("ad_id", Finaldata.getAdId());
                        // The server and role values all come from gameInfo. A null gameInfo
                        // throws NullPointerException on the worker thread before anything is
                        // sent.
                        tempObject.put("server_name", gameInfo.getServerName());
                        tempObject.put("server_id", gameInfo.getServerId());
                        tempObject.put("role_name", gameInfo.getRoleName());
                        tempObject.put("role_id", gameInfo.getRoleId());
                        tempObject.put("role_level", gameInfo.getRoleLevel());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);

                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "save_game_role_info", requestId));
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        message = apiPayload.get("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The pass number becomes the next request id, so each repeat is signed with a
                    // new id.
                    requestId += 1;
                }//end while
                // finish runs once, after the loop ends, with the last pass's status and message.
                // statusTemp stays "-1" if no pass parsed a reply.
                callback.finish(statusTemp, message);
            }
        }).start();
    }


    /**
     * 实名制
     */
    public static void getIdentify(final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String statusTemp = "-1";
                String messageTemp = null;
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    // The body uses the user type and name that login stored in Finaldata, so
                    // login must have run first, even for a guest.
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("usertype", Finaldata.getUserType());//登录用的usertype
                        tempObject.put("username", Finaldata.getUserName());//username

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);

                        // Endpoint v1/get_identify with signing type 1. The reply's data holds
                        // age, isValid and needUpload.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "v1/get_identify", requestId));
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        messageTemp = apiPayload.get("message");

                        apiPayload.parse(apiPayload.get("data"));
                        // Unlike the login path, age is read and stored here whatever isValid is.
                        int age = apiPayload.getInt("age");

                        AccountStore.getLoginStore().setAge(age);

                        boolean isValid = apiPayload.getBoolean("isValid");
                        boolean needUpload = apiPayload.getBoolean("needUpload");

                        // isValid goes to both Finaldata and the login store, needUpload only to
                        // Finaldata. login stores needUpload in the login store instead.
                        Finaldata.setValid(isValid);
                        AccountStore.getLoginStore().setValid(isValid);

                        Finaldata.setNeedUpload(needUpload);


                        Logger.info("getIdentify: " + Finaldata.getUserType() + " --getUserType: " + statusTemp);
                        Logger.info("getIdentify: " + age + " --age: " + AccountStore.getLoginStore().getAge());
                        Logger.info("getIdentify: " + isValid + " --valid: " + Finaldata.isValid());
                        Logger.info("getIdentify: " + needUpload + " --needUpload: " + Finaldata.isNeedUpload());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestId += 1;
                }//end while
                // The callback gets only the last status and message. The parsed identity values
                // reach callers only through Finaldata and the login store.
                callback.finish(statusTemp, messageTemp);
            }
        }).start();
    }


    /**
     * 请求心跳
     */
    public static void heartbeat(final String flag, final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String statusTemp = "-1";
                String message = null;
                // Same loop shape as saveGameRoleInfo. Only flag is sent, and the reply's data is
                // not read.
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("flag", flag);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);

                        // Endpoint heartbeat, signed with type 1 and the pass number as the
                        // request id.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "heartbeat", requestId));
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        message = apiPayload.get("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestId += 1;
                }//end while
                // finish receives the last status and message once the loop stops; if no reply was
                // parsed, the status is "-1".
                callback.finish(statusTemp, message);
            }
        }).start();
    }


    /**
     * 下线通知
     */
    public static void downline(final String flag, final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String statusTemp = "-1";
                String message = null;
                // Same shape and body as heartbeat, a single flag field; only the endpoint name
                // differs.
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("flag", flag);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);

                        // Endpoint downline with signing type 1; only status and message are read
                        // from the reply.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "downline", requestId));
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        message = apiPayload.get("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestId += 1;
                }//end while
                // finish runs once after the loop, with the last values seen; the local message
                // does not touch the static field.
                callback.finish(statusTemp, message);
            }
        }).start();
    }


    /**
     * 用给定的 appId/appKey 请求 users/update，回调返回 data
     */
    public static void updateUser(final String appId, final String appKey, final int adId, final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller's appId and appKey are used instead of Finaldata's values, both for
                // encryption and for the query. No request id is kept.
                String statusTemp = "-1";
                GAGameTool.looping = true;
                String params = null;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    JSONObject tempObject = new JSONObject();
                    try {
                        // adId is sent as a string, so 17 becomes "17".
                        tempObject.put("ad_id", String.valueOf(adId));
                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), appKey);
                        apiPayload.put("data", sendData);
                        apiPayload.put("appId", appId);

                        // Unlike the other requests, this one skips signParams. The URL is built
                        // from GAGameTool.SERVER, the path users/update, and appid and data as
                        // query parameters.
                        String response = GAGameTool.post(GAGameTool.SERVER + "users/update?appid=" + appId + "&data=" + sendData);
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        // params takes the reply's data whatever the status, so the callback
                        // receives it even on failure. Only a "0" status also saves it to
                        // ConfigCache.
                        params = apiPayload.get("data");
                        if ("0".equals(statusTemp)) {
                            ConfigCache.save(apiPayload.get("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }//end while
                // The callback's second argument is the data string, not a message as in the other
                // finish callbacks.
                callback.finish(statusTemp, params);
            }
        }).start();
    }


    /**
     * 检查是否需要上报统计平台数据
     */
    public static void ifNeedReportPlatform(final PayParams payParams, final String platform, final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String statusTemp = "-1";
                String datas = null;
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    // This endpoint uses the key appId with a capital I, and camelCase body keys
                    // such as adId and deviceId, unlike the snake_case keys sent elsewhere.
                    apiPayload.put("appId", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        // amount and deviceId come from payParams, adId from Finaldata, and
                        // platform from the argument.
                        tempObject.put("amount", payParams.getAmount());
                        tempObject.put("adId", Finaldata.getAdId());
                        tempObject.put("deviceId", payParams.getDeviceId());
                        tempObject.put("platform", platform);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        // Signed with type 2. No status check follows, so the data of any reply,
                        // success or not, is kept.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "if_need_report_platform", requestId));

                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        datas = apiPayload.get("data");
                        Logger.info("ifNeedReportPlatform: " + payParams.getAmount() + " datas: " + datas);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestId += 1;
                }//end while
                // finish gets the status and data string of the last pass; both are "-1" and null
                // if no reply was parsed.
                callback.finish(statusTemp, datas);
            }
        }).start();
    }

    /**
     * 按订单号查询订单
     */
    public static String queryOrderByOrderId(String channelOrderId) {
        // Synchronous: this blocks the caller while GAGameTool.looping stays true. It returns data
        // only if some pass saw status "1000", otherwise null. A later failing pass does not clear
        // data taken by an earlier successful one.
        String datas = null;
        String statusTemp;
        String message ;
        GAGameTool.looping = true;
        int requestId = 0;
        while (GAGameTool.looping) {
            ApiPayload apiPayload = new ApiPayload();
            apiPayload.put("appid", Finaldata.getAppid());
            JSONObject tempObject = new JSONObject();
            try {
                tempObject.put("channelOrderId", channelOrderId);

                DataEncryptor dataEncryptor = new DataEncryptor();
                String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                apiPayload.put("data", sendData);
                // Signed with type 2. In this class, requests signed with type 2 check "1000" for
                // success and those signed with type 1 check "0".
                String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "query_order_by_orderid", requestId));

                apiPayload.parse(response);
                statusTemp = apiPayload.get("status");
                message = apiPayload.get("message");
                if ("1000".equals(statusTemp)) {
                    datas = apiPayload.get("data");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestId += 1;
        }//end while
        return datas;
    }

    /**
     * 查询角色按天统计的时长，回调返回服务端的 timestamp
     */
    public static void getRoleStatTime(final String roleId, final HttpCallBack2<Integer> callback) {
        // complete or error runs on the worker thread, once in each pass of the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                String statusTemp = "-1";
                int requestId = 0;

                while (GAGameTool.looping) {

                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("role_id", roleId);
                        // by_day is always sent as the number 1.
                        tempObject.put("by_day", 1);
                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "role_stat_time", requestId));
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        // Success for this endpoint is "0". data must be a JSON object string;
                        // otherwise the constructor throws JSONException and the callback gets
                        // "send request error".
                        if ("0".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            int time = new JSONObject(data).optInt("time");

                            String timestamp = apiPayload.get("timestamp");
                            Logger.debug("--antiAddiction进入-**18未满****---timestamp---" + timestamp);

                            // timestamp must be a decimal integer string within int range.
                            // Integer.parseInt throws NumberFormatException otherwise, and that
                            // exception is not a JSONException, so this catch does not handle it.
                            callback.complete(Integer.parseInt(timestamp));

                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // statusTemp here holds the last status parsed, which may come from an
                        // earlier pass, or "-1" if none was parsed yet.
                        callback.error(statusTemp, "send request error");
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /*********************************************
     *                                            *
     *             优惠券                          *
     *                                            *
     ***********************************************/

    /**
     * 游戏的可领优惠券
     */
    public static void getGameCoupons(final HttpCallBack2<CouponInfo> callback) {

        // Each pass ends in either complete or error, so a loop that runs several times reports
        // several times.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                String statusTemp = "-1";
                int requestId = 0;

                while (GAGameTool.looping) {

                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        // Only the ad id is sent; no account or role is part of this query.
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "coupon/game", requestId));

                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");

                            // CouponInfo is built from the raw data string with 1; getUserCoupons
                            // builds the same type with 2.
                            CouponInfo info = new CouponInfo(data, 1);

                            callback.complete(info);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The reported status is the last one parsed, or "-1" if the failure came
                        // before any reply was read.
                        callback.error(statusTemp, "send request error");
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }

    /**
     * 获取角色可用优惠券
     */
    public static void getUserCoupons(final String roleId, final HttpCallBack2<CouponInfo> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                String statusTemp = "-1";
                int requestId = 0;

                while (GAGameTool.looping) {

                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        // The account comes from the login store and the role from the caller.
                        tempObject.put("account_id", AccountStore.getLoginStore().getAccountId());
                        tempObject.put("role_id", roleId);
                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "coupon/user", requestId));
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");
                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            // Built with 2, against 1 in getGameCoupons, from the same kind of raw
                            // data string.
                            CouponInfo info = new CouponInfo(data, 2);
                            callback.complete(info);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error(statusTemp, "send request error");
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }

    /**
     * 领取优惠券
     */
    public static void gainCoupon(final int couponId, final HttpCallBack2<JSONObject> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                String statusTemp = "-1";
                int requestId = 0;

                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("account_id", AccountStore.getLoginStore().getAccountId());
                        tempObject.put("ad_id", Finaldata.getAdId());
                        // The coupon id is sent as a string under gcid, so 42 becomes "42".
                        tempObject.put("gcid", String.valueOf(couponId));

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);

                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "coupon/gain", requestId));
                        apiPayload.parse(response);
                        statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");
                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            // The data string is handed back as a new JSONObject. A data value
                            // that is not a JSON object throws JSONException, and the callback
                            // gets error instead.
                            callback.complete(new JSONObject(data));
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error(statusTemp, "send request error");
                    }
                    requestId += 1;
                }//end while
            }
        }).start();

    }


    /*********************************************
     *                                            *
     *              限时折扣                        *
     *                                            *
     ***********************************************/

    /**
     * 获取限时折扣信息
     */
    public static void getDiscountInfo(final HttpCallBack2<Double> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // statusTemp is declared inside the try, so the catch reports the fixed code "900"
                // with the exception's message.
                GAGameTool.looping = true;
                int requestId = 0;

                while (GAGameTool.looping) {

                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "discount/info", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");

                            // optDouble returns NaN when dc is missing or not numeric, so callers
                            // receive NaN, not 0, in that case.
                            double dc = new JSONObject(data).optDouble("dc");

                            callback.complete(dc);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /*********************************************
     *                                           *
     *              行为上报                       *
     *                                           *
     ***********************************************/

    public static void reportAction(final String action) {

        // When Finaldata.isDotReport() is true, nothing is sent and no thread is started.
        if (Finaldata.isDotReport()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        // The device id goes under the key device here, not device_id as in login
                        // and register.
                        tempObject.put("device", Finaldata.getmIMEI());
                        tempObject.put("action", action);
                        // first_init is added only while Finaldata.getActionReported() is null.
                        // That becomes "1" after the first status-0 reply, so later reports leave
                        // the field out.
                        if (Finaldata.getActionReported() == null) {
                            tempObject.put("first_init", true);
                        }

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "action_dot", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        // A non-"0" status leaves the reported marker as it was. If no report has
                        // succeeded yet, the next report still carries first_init.
                        if ("0".equals(statusTemp)) {
                            Finaldata.setActionReported("1");
                            Logger.warn("readDeviceID------0");
                            Logger.debug("report suc,action: " + action);
                        } else {
                            Logger.warn("readDeviceID------1--" + Finaldata.getActionReported());
                            Logger.warn("report err,action: " + action);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException is only logged; reportAction takes no callback, so
                        // callers learn nothing of the result.
                        Logger.warn("action report send request error");
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /*********************************************
     *                                           *
     *              获取优惠券描述                  *
     *                                           *
     ***********************************************/

    public static void getCouponEmptyDesc() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetched text is stored in AccountStore, not returned. There is no callback,
                // so AccountStore holds it only after this thread has received a "0" reply.
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "coupon_empty_desc", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("0".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            JSONObject dataObject = new JSONObject(data);
                            // ct is read with optString, so a missing ct does not throw.
                            AccountStore.setCouponEmptyDesc(dataObject.optString("ct"));
                        } else {
                            Logger.warn("get coupon empty desc err");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.warn("action report send request error");
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /*********************************************
     *                                           *
     *              获取公屏信息                    *
     *                                           *
     ***********************************************/

    public static void getPublicAnnouncement(final HttpCallBack2<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        // Signed with type 1 and checked against "0", like the other type-1
                        // requests.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 1, "public_anno", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");
                        if ("0".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            JSONObject dataObject = new JSONObject(data);
                            // Only the ct field of data reaches the callback; anything else in
                            // data is not read.
                            String content = dataObject.optString("ct");

                            callback.complete(content);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // JSON failures report "900" and the exception's message, not a server
                        // status.
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /******************************************************
     *                                                    *
     *                  游戏任务相关                        *
     *                                                    *
     ******************************************************/

    /**
     * 任务情况
     */
    public static void getTaskList(final String roleId, final String serverId, final HttpCallBack2<AwardTaskList> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        // The task list query is scoped by ad id, role and server.
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);
                        tempObject.put("server_id", serverId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/task/list", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            // The whole raw data string is passed to AwardTaskList.
                            AwardTaskList awardTaskList = new AwardTaskList(data);

                            callback.complete(awardTaskList);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        // On a JSONException only a warning is logged, and the callback gets
                        // neither complete nor error for that pass.
                        e.printStackTrace();
                        Logger.warn("action report send request error");
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 领取记录
     */
    public static void getAwardRecords(final String roleId, final HttpCallBack2<ClaimedRecords> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;

                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        // Endpoint award/record/list, scoped by ad id and role, signed with type
                        // 2.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/record/list", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            // ClaimedRecords receives the raw data string.
                            ClaimedRecords claimedRecords = new ClaimedRecords(data);
                            callback.complete(claimedRecords);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 获取开启兑换的优惠券信息
     */
    public static void getExchangeOptions(final HttpCallBack2<ExchangeOptions> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        // Endpoint award/exchange/option. getGameExchangeOptions sends the same
                        // body and parses the same way but posts to game/award/exchange/option.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/exchange/option", requestId));
                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            ExchangeOptions exchangeOptions = new ExchangeOptions(data);
                            callback.complete(exchangeOptions);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();

    }

    /**
     * 获取开启兑换的游戏优惠券信息
     */
    public static void getGameExchangeOptions(final HttpCallBack2<ExchangeOptions> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        // The only difference from getExchangeOptions is this endpoint name.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "game/award/exchange/option", requestId));
                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            ExchangeOptions exchangeOptions = new ExchangeOptions(data);
                            callback.complete(exchangeOptions);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();

    }

    /**
     * 领取任务奖励
     */
    public static void gainTaskAward(final String roleId, final String accountId, final int taskId, final HttpCallBack2<Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);
                        // accountId comes from the caller here, while gainCoupon reads it from the
                        // login store.
                        tempObject.put("account_id", accountId);
                        // taskId is put as a number, while exchangeGameCoupon sends its coupon id
                        // as a string.
                        tempObject.put("task_id", taskId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/task/gain", requestId));
                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            // complete receives the taskId argument; the reply's data is not read.
                            callback.complete(taskId);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }

    /**
     * 游戏优惠券兑换
     */
    public static void exchangeGameCoupon(final String accountId, final String roleId, final int couponId, final HttpCallBack2<Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("account_id", accountId);
                        tempObject.put("role_id", roleId);
                        // coupon_id is sent as a string, so 5 becomes "5".
                        tempObject.put("coupon_id", String.valueOf(couponId));

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "game/role/coupon/exchange", requestId));
                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            // complete receives the couponId argument; nothing from the reply's
                            // data is read.
                            callback.complete(couponId);

                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();

    }


    /**
     * 累计现金
     */
    public static void getAwardTotal(final String roleId, final HttpCallBack2<Double> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/total", requestId));
                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            JSONObject dataObject = new JSONObject(data);
                            // optDouble returns NaN when total is missing or not numeric.
                            double total = dataObject.optDouble("total");

                            callback.complete(total);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 提交任务兑换现金
     */
    public static void submitCashAward(final String accountId, final String roleId, final String roleName, final String serverId,
                                       final String serverName, final String userId, final float amount, final int type,
                                       final HttpCallBack2<Float> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();

                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("account_id", accountId);
                        tempObject.put("role_id", roleId);
                        tempObject.put("role_name", roleName);
                        tempObject.put("server_id", serverId);
                        tempObject.put("server_name", serverName);
                        tempObject.put("user_id", userId);
                        // amount and type are turned into strings with String.valueOf, so 1.5f
                        // becomes "1.5" and a type of 2 becomes "2".
                        tempObject.put("amount", String.valueOf(amount));
                        tempObject.put("type", String.valueOf(type));

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/cash", requestId));
                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");


                        if ("1000".equals(statusTemp)) {
                            // complete receives the float amount passed in, not a value from the
                            // reply.
                            callback.complete(amount);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 支付宝授权链接
     */
    public static void getAlipayAuthUrl(final HttpCallBack2<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();

                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "alipay/auth", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");

                            JSONObject dataObject = new JSONObject(data);
                            // Only auth_url from the data object is returned; optString keeps a
                            // missing key from throwing.
                            String authUrl = dataObject.optString("auth_url");
                            callback.complete(authUrl);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();

    }


    /**
     * 奖励规则
     */
    public static void getAwardRule(final HttpCallBack2<Map<String, String>> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();

                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/rule", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            JSONObject dataObject = new JSONObject(data);

                            // The map always holds the three keys notice, rule and distri.
                            // getGameAwardRule builds a two-key version without distri.
                            Map<String, String> map = new HashMap<>();
                            String notice = dataObject.optString("notice");
                            String rule = dataObject.optString("rule");
                            String distri = dataObject.optString("distri");
                            map.put("notice", notice);
                            map.put("rule", rule);
                            map.put("distri", distri);

                            callback.complete(map);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 兑换记录
     */
    public static void getExchangeList(final String roleId, final HttpCallBack2<ExchangeRecords> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();

                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "award/exchange/list", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");

                            // ExchangeRecords receives the raw data string.
                            ExchangeRecords exchangeRecords = new ExchangeRecords(data);
                            callback.complete(exchangeRecords);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }

    /**
     * 角色每日等级，key 为 dd，value 为 ml
     */
    public static void getRoleDayLevels(final String roleId, final HttpCallBack2<Map<Integer, Integer>> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "role/day/level", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");

                            Map<Integer, Integer> map = new HashMap<>();
                            // data must be a JSON array. An object or any other value throws
                            // JSONException, and the callback gets "900".
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                // Each item maps dd to ml, and a missing key reads as 0 through
                                // optInt. A repeated dd keeps the later item's ml, so
                                // [{dd:1,ml:30},{dd:1,ml:35}] gives {1=35}.
                                map.put(item.optInt("dd"), item.optInt("ml"));
                            }

                            callback.complete(map);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 获取可兑换的优惠券列表
     */
    public static void getGameCouponList(final String roleId, final HttpCallBack2<CouponList> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        // Endpoint game/award/coupon/list, scoped by ad id and role. CouponList
                        // receives the raw data string.
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "game/award/coupon/list", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            CouponList couponList = new CouponList(data);
                            callback.complete(couponList);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 游戏奖励规则
     */
    public static void getGameAwardRule(final HttpCallBack2<Map<String, String>> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();

                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);
                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "game/award/rule", requestId));

                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");

                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            JSONObject dataObject = new JSONObject(data);

                            // Only notice and rule are copied into the map; getAwardRule also adds
                            // distri.
                            Map<String, String> map = new HashMap<>();
                            String notice = dataObject.optString("notice");
                            String rule = dataObject.optString("rule");
                            map.put("notice", notice);
                            map.put("rule", rule);

                            callback.complete(map);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * 获取角色的 wel_award 数值
     */
    public static void getRoleTaskValue(final String roleId, final HttpCallBack2<Float> callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                GAGameTool.looping = true;
                int requestId = 0;
                while (GAGameTool.looping) {
                    ApiPayload apiPayload = new ApiPayload();
                    apiPayload.put("appid", Finaldata.getAppid());
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("ad_id", Finaldata.getAdId());
                        tempObject.put("role_id", roleId);

                        DataEncryptor dataEncryptor = new DataEncryptor();
                        String sendData = dataEncryptor.encrypt(tempObject.toString(), Finaldata.getAppkey());
                        apiPayload.put("data", sendData);

                        String response = GAGameTool.post(GAGameTool.signParams(apiPayload.params, 2, "game/role/task/value", requestId));
                        apiPayload.parse(response);
                        String statusTemp = apiPayload.get("status");
                        String message = apiPayload.get("message");


                        if ("1000".equals(statusTemp)) {
                            String data = apiPayload.get("data");
                            JSONObject dataObject = new JSONObject(data);

                            // optDouble with default 0 gives 0 when wel_award is missing or not
                            // numeric. The double is then narrowed to float, so 0.1 becomes the
                            // nearest float value.
                            float temp = (float) dataObject.optDouble("wel_award", 0);
                            callback.complete(temp);
                        } else {
                            callback.error(statusTemp, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error("900", e.getMessage());
                    }
                    requestId += 1;
                }//end while
            }
        }).start();
    }


    /**
     * Converts the status left by register, login, accountAction or submitIdentify. The other
     * methods keep their status in locals and never change it.
     */
    public static int getStatusCode() {
        if (status == null || status.isEmpty()) {
            // A null or empty status, as before any of those calls has run, gives 404.
            return 404;
        }

        // A non-numeric status makes Integer.parseInt throw NumberFormatException. "0" gives 0,
        // which submitIdentify treats as success.
        return Integer.parseInt(status);
    }

    /**
     * Returns the message of the last synchronous account request. After submitIdentify, this is
     * that method's fixed text.
     */
    public static String getMessage() {
        return message;
    }

}
