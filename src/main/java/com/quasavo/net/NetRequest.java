/*
 * Wraps the app's HTTP API in one shared object. The private constructor builds an OkHttp client
 * whose interceptor adds device, app and language headers and carries cookies through a
 * CookiesTools instance, then creates a Retrofit IApiService on MyApplication.port[0]. Each public
 * request method asks gitApi for a Call, stores it in the shared call field, enqueues it, and in
 * onResponse parses the body as a JSONObject and branches on its integer "result": 0 goes to
 * AppApiCallback.onApiSuccess, often with parsed BaseVO objects, 1010000 (and in many methods
 * 1011000) goes to accountAccessed without notifying the callback, and other values reach
 * onApiError. Transport failures mostly pass through onError, which maps exception types to codes
 * 3000000, 3000001 or 3000003. doGetDeviceList chains two of these requests and merges their
 * lists, and the static getUpgradeNew builds a separate client against
 * BuildConfig.SERVERS_OTHER[0].
 */
package com.quasavo.net;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.MyApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.home.fragment.userfragment.version.VersionBean;
import com.login.createaccount.NationInfo;
import com.telvizo.PushMessageVO;
import com.soltetra.controller.BuildConfig;
import com.vo.AccountVO;
import com.vo.BusinessQRcodeVO;
import com.vo.CustomVO;
import com.vo.ElfeyeVO;
import com.vo.ElfeyeVersionVO;
import com.vo.FamilyaFriendVO;
import com.vo.RobotVO;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: 请求接口
 */

public class NetRequest {

    /**
     * One cookie store per NetRequest instance. The interceptor reads it for every outgoing Cookie
     * header and gives it every non-empty set-cookie list, so an instance made by newInstance
     * starts with a fresh CookiesTools object.
     */
    private CookiesTools mCookiesTools = new CookiesTools();//cookie管理类
    /**
     * Created on first use by getInstance and replaced by newInstance. It is public, so code
     * elsewhere can also read or overwrite it.
     */
    public static NetRequest mNetRequest;
    /**
     * Retrofit proxy built once in the constructor against the base URL current at that moment.
     * Every request method calls it to obtain its Call.
     */
    public IApiService gitApi;
    /**
     * Holds only the most recently started Call. Each request method overwrites it before
     * enqueueing, and the callbacks work with their own call parameter instead.
     */
    private Call<ResponseBody> call;
    public String TAG = "NetRequest";
    /**
     * Value of the Device header the interceptor adds to every request. getUpgradeNew writes the
     * same text literally and does not read this field.
     */
    private final String HTTP_HEADER_DEVICE = "controller";
    /**
     * Passed as the only argument of the parameterless requests such as autoLogin, doOutLogin,
     * doGetRobotLists and doGetStateCode. It is public and non-final, so the value it holds when a
     * method runs is the value sent.
     */
    public String casual = "def";

    /**
     * 网络请求实现对象的单例模式
     *
     * @return
     */
    public static NetRequest getInstance() {
        // The first caller creates the instance. Later callers get the same object until
        // newInstance replaces it.
        if (mNetRequest == null) {
            mNetRequest = new NetRequest();
        }
        return mNetRequest;
    }



    public static void newInstance() {
        // Builds a replacement unconditionally, so the new Retrofit picks up whatever
        // MyApplication.port[0] holds now and gets its own cookie store. Code that kept a
        // reference to the old object keeps using the old client.
        mNetRequest = new NetRequest();

    }

    private Retrofit retrofit;

    /**
     * 配置网络请求需要的类(有默认配置，可自行调整)
     */
    private NetRequest() {
        // Only the connect timeout is set, at 15 seconds; read and write timeouts stay at OkHttp's
        // defaults. HTTP/2 is listed first so it is used where the server offers it, and OkHttp
        // requires HTTP_1_1 to be present in this list.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//连接超时时间设置
                .protocols(Arrays.asList(Protocol.HTTP_2,Protocol.HTTP_1_1))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        // Headers are added to a copy of the request before it is sent. The Cookie
                        // value is read from mCookiesTools at this moment, so cookies set by one
                        // response first go out on the next request.
                        Response originalResponse = chain.proceed(chain.request().newBuilder()
                                .addHeader("User-Agent", Build.BRAND + ";" + Build.MODEL+ ";" +  "Android " + Build.VERSION.RELEASE  )
                                .addHeader("Device", HTTP_HEADER_DEVICE)
                                .addHeader("App", MyApplication.getApp_header())
                                .addHeader("Language", MyApplication.language.toString())
                                .addHeader("Cookie", mCookiesTools.addCookies())//设置cookie
                                .build());

                        // receivedCookies is only called when the response carries at least one
                        // set-cookie header. A response that sets none leaves the store untouched.
                        if (!originalResponse.headers("set-cookie").isEmpty()) {
                            mCookiesTools.receivedCookies(originalResponse.headers("set-cookie"));//获取cookie
                        }
                        return originalResponse;
                    }
                })
                .build();

        // Logs the base URL at error level each time an instance is constructed.
        Log.e(TAG, "NetRequest: "+ MyApplication.port[0]);
        // Retrofit rejects a base URL whose path does not end with '/', so MyApplication.port[0]
        // must end that way. Otherwise this constructor, and with it getInstance, throws.
        retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.port[0])
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        gitApi = retrofit.create(IApiService.class);
    }

    /**
     * 根据文件名推断MIME类型，无法识别时返回 application/octet-stream
     *
     * @param fileName 文件名
     */
    private String guessMimeType(String fileName) {
        // The platform file-name map decides by extension. A name it does not recognise yields
        // null, which falls back to application/octet-stream.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return contentType == null ? "application/octet-stream" : contentType;
    }

    /**
     * 返回错误说明
     *
     * @param e   error
     * @param cb  回调
     * @return none
     */
    private void onError(Throwable e, final AppApiCallback cb) {
        // setPushMessReadFlag passes null here to reuse this method when there is nothing to
        // notify.
        if (cb == null){
            return;
        }

        // Only two exception types get their own codes: an unresolved host gives 3000000 and a
        // socket timeout gives 3000001. Every other failure, such as a refused connection or a
        // cancelled call, gives 3000003. The JSON argument is always null.
        if(e instanceof UnknownHostException) {
            cb.onApiError(3000000, "没有网络" , null);
        } else if(e instanceof SocketTimeoutException) {
            cb.onApiError(3000001, "连接超时", null);
        } else {
            cb.onApiError(3000003, "系统出错", null);
        }
    }


    /**
     * 检测帐号是否过期
     */
    private void accountAccessed() {
        // Hands off to MyApplication.toLogin(). Request methods call this instead of their
        // callback, so a caller waiting on onApiSuccess or onApiError hears nothing in that
        // branch.
        MyApplication.getMyApplication().toLogin();
    }


    //region functions for controller
    /**
     * 登陆功能
     * @param account 登陆帐号
     * @param pwd 登陆密码
     * @param cb  回调
     * @return none
     */
    public void doLogin(String account, String pwd, final AppApiCallback cb) {
        // The request is asynchronous: this method returns at once, and the outcome arrives later
        // through cb. Retrofit runs its callbacks on the Android main thread by default.
        call = gitApi.doLogin(account, pwd);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             // json stays null if the body cannot be read, so the trailing log
                             // then prints null.
                             String json = null;
                             try {
                                 // response.body() is null for non-2xx replies, so an HTTP error
                                 // status throws here and lands in the catch as 3000003 rather
                                 // than in onFailure. string() also consumes and closes the body,
                                 // so it can be read only once.
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 // On result 0 the callback gets a one-element list holding the
                                 // AccountVO parsed from "data", plus the whole reply. A missing
                                 // or non-object "data" throws and becomes 3000003.
                                 if (0 == result) {
                                     LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                                     AccountVO accountVO = new AccountVO();
                                     accountVO.parse(jsonObject.getJSONObject("data"));
                                     baseVOLinkedList.add(accountVO);

                                     cb.onApiSuccess(baseVOLinkedList, "正常", jsonObject);
                                 } else {
                                     // The server's "msg" is used when present. Otherwise the text
                                     // is built from the code, so result 7 without "msg" gives
                                     // "错误码7".
                                     cb.onApiError(result,
                                             (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result),
                                             null);
                                 }

                             } catch (Exception e) {
                                 // This also catches exceptions thrown by cb.onApiSuccess itself,
                                 // because that call sits inside the try. A callback that throws
                                 // there then receives onApiError as well.
                                 cb.onApiError(3000003, "系统出错", null);
                             }
                             // Logged after the callback has run, whichever branch was taken.
                             Log.e(TAG, "----登陆---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----登陆---" + t.toString());
                         }
                     }
        );
    }

    /**
     * 检测帐号手机号是否存在
     * @param account String 手机号
     * @param cb   cb
     * @return none
     */
    public void doExistAccount(String account, final AppApiCallback cb ) {
        call = gitApi.doExistAccount(account);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 // Every recognised answer arrives through onApiError. Results
                                 // 1020004 and 0 both report code 1020004 "帐号不存在", and 1020001
                                 // reports code 1020001 "帐号存在". Callers must therefore test the
                                 // error code rather than wait for onApiSuccess.
                                 if(1020004 == result){
                                     cb.onApiError(1020004, "帐号不存在", null);
                                 }else if(1020001 == result){
                                     cb.onApiError(1020001, "帐号存在", null);
                                 }else if(0 == result){
                                     cb.onApiError(1020004, "帐号不存在", null);
                                 }else{
                                     // Any other result, and any parse failure below, comes
                                     // through onApiSuccess with a null list and a message
                                     // starting with "系统出错". On this method, reaching onApiSuccess
                                     // does not report an account state.
                                     cb.onApiSuccess(null,"系统出错" + result, null);
                                 }
                             } catch (Exception e) {
                                 cb.onApiSuccess(null,"系统出错", null);
                             }
                             Log.e(TAG, "----检测账号存在---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----检测账号存在---" + t.toString());
                         }
                     }
        );
    }

    /**
     * 注册功能
     * @param account 注册帐号
     * @param email 邮箱
     * @param pwd 注册密码
     * @param nick 昵称
     * @param state 国家区号
     * @param cb  回调
     * @return none
     */
    public void doRegisterAccount(String account, String email,String pwd,String nick,String state, final AppApiCallback cb) {
        // Arguments go to the service in parameter order. Success is handled as in doLogin, with
        // one AccountVO parsed from "data".
        call = gitApi.doRegisterAccount(account, email,pwd, nick,state);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                                     AccountVO accountVO = new AccountVO();
                                     accountVO.parse(jsonObject.getJSONObject("data"));
                                     baseVOLinkedList.add(accountVO);

                                     cb.onApiSuccess(baseVOLinkedList, "正常", jsonObject);
                                 } else {
                                     cb.onApiError(result,
                                             (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result),
                                             null);
                                 }
                             } catch (Exception e) {
                                 cb.onApiError(3000003, "系统出错", null);
                             }
                             Log.e(TAG, "----注册---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----注册---" + t.toString());
                         }
                     }
        );
    }

    /**
     * 自动登陆功能
     * @param cb
     * @return
     */
    public void autoLogin(final AppApiCallback cb) {
        // Sends only the casual field; the only other request state is the Cookie header the
        // interceptor adds. Reply handling matches doLogin.
        call = gitApi.autoLogin(casual  );
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                                     AccountVO accountVO = new AccountVO();
                                     accountVO.parse(jsonObject.getJSONObject("data"));
                                     baseVOLinkedList.add(accountVO);

                                     cb.onApiSuccess(baseVOLinkedList, "正常", jsonObject);
                                 } else {
                                     cb.onApiError(result,
                                             (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result),
                                             null);
                                 }
                             } catch (Exception e) {
                                 cb.onApiError(3000003, "系统出错", null);
                             }
                             Log.e(TAG, "----自动登录---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----自动登录---" + t.toString());
                         }
                     }
        );
    }

    /**
     * 修改用户信息
     * @param nick 需要修改的昵称 （如不修改则为空)
     * @param oldPassword 旧密码（在修改密码时需要传，其他修改不需要传
     * @param newPassword 新密码（在修改密码时需要传，其他修改不需要传)
     * @param push  修改推送语音设置
     * @param cb
     * @return
     */
    public void accountModify(String nick, String oldPassword, String newPassword, String push, final AppApiCallback cb) {
        // All four strings are forwarded unchanged, in parameter order, including any the caller
        // leaves empty or null.
        call = gitApi.accountModify(nick, oldPassword, newPassword, push);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                                     AccountVO accountVO = new AccountVO();
                                     accountVO.parse(jsonObject.getJSONObject("data"));
                                     baseVOLinkedList.add(accountVO);

                                     cb.onApiSuccess(baseVOLinkedList, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 } else {
                                     cb.onApiError(result,
                                             (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result),
                                             null);
                                 }
                             } catch (Exception e) {
                                 cb.onApiError(3000003, "系统出错", null);
                             }
                             Log.e(TAG, "----修改用户信息---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----修改用户信息---" + t.toString());
                         }
                     }
        );
    }


    /** 修改密码
     * @param account  手机号或邮箱
     * @param type 验证方式 0手机验证、1邮件验证
     * @param stateCode 手机验证时必传  区域号  如86等
     * @param newPwd 用户新密码
     * @param cb
     */
    public void accountPwdreset(String account,int type ,String stateCode,String newPwd, final AppApiCallback cb) {
        // type chooses which slot of the service call receives stateCode. With 0 it goes second
        // and the third slot is null; with any other value it goes third. For example,
        // accountPwdreset(a, 1, s, p) sends (a, null, s, p).
        if (type == 0){
            call = gitApi.accountPwdreset(account,stateCode,null,newPwd);
        }else {
            call = gitApi.accountPwdreset(account,null,stateCode,newPwd);
        }

        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {

                                     // Success carries neither a list nor JSON, only the fixed
                                     // message.
                                     cb.onApiSuccess(null,"正常", null);
                                 }else {
                                     cb.onApiError(result,
                                             (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result),
                                             null);
                                 }
                             } catch (Exception e) {
                                 cb.onApiError(3000003, "系统出错", null);
                             }
                             Log.e(TAG, "----修改密码---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----修改密码---" + t.toString());
                         }
                     }
        );
    }


    /**
     * 登出功能
     * @return none
     */
    public void doOutLogin() {
        // Fire-and-forget: there is no callback, the reply is only logged, and errors while
        // reading it are swallowed.
        call = gitApi.doOutLogin( casual  );
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             try {
                                 Log.e(TAG, "----登出---" + response.body().string());
                             } catch (Exception ignored) {
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             Log.e(TAG, "----登出---" + t.toString());
                         }
                     }
        );
    }


    /**
     * 获取家庭成员列表
     *
     * @param familyToken 家庭Token
     * @param cb  回调
     * @return none
     */
    public void doGetFamilyData(String familyToken, final AppApiCallback cb) {
        call = gitApi.doGetFamilyData(familyToken);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();

                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                                     // A reply without "data" still succeeds, with an empty list.
                                     // Every element of "data" must be an object, or the whole
                                     // call reports 3000003.
                                     if (jsonObject.has("data")) {
                                         JSONArray friends = jsonObject.getJSONArray("data");
                                         for (int i = 0; i < friends.length(); i++) {
                                             JSONObject friend = friends.getJSONObject(i);
                                             FamilyaFriendVO familyaFriendVO = new FamilyaFriendVO();
                                             familyaFriendVO.parse(friend);
                                             baseVOLinkedList.add(familyaFriendVO);
                                         }
                                     }
                                     cb.onApiSuccess(baseVOLinkedList, "正常", jsonObject);
                                 } else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 }else {
                                     // Unlike most methods, this one ignores the server's "msg"
                                     // and passes no JSON.
                                     cb.onApiError(result, "错误码" + result, null);
                                 }
                             } catch (Exception e) {
                                 // The exception text is logged at info level before the generic
                                 // error is reported.
                                 Log.i(TAG, "onResponse: " + e.toString());
                                 cb.onApiError(3000003, "系统出错", null);
                             }
                             Log.e(TAG, "----获取家庭成员列表---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----获取家庭成员列表---" + t.toString());
                         }
                     }
        );
    }


    /**
     * 绑定机器人
     *
     * @param familyToken 家庭Token
     */
    public void doGaltaDor(String familyToken, final AppApiCallback cb) {
        call = gitApi.doGaltaDor(familyToken);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);

                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     // The callback gets no list. The "data" object itself is
                                     // passed as the JSON argument, and a reply without it becomes
                                     // 3000003.
                                     cb.onApiSuccess(null, "正常", jsonObject.getJSONObject("data"));
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 } else {
                                     cb.onApiError(result,
                                             (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result),
                                             null);
                                 }
                             } catch (Exception e) {
                                 cb.onApiError(3000003, "系统出错", null);
                             }
                             Log.e(TAG, "----绑定机器人---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----绑定机器人---" + t.toString());
                         }
                     }
        );
    }

    /**
     * 绑定Elf Eye
     *
     * @param elfEyeBarcode 二维码
     * @param nickName      昵称
     */
    public void doBindElfeye(String elfEyeBarcode, String nickName, final AppApiCallback cb) {
        call = gitApi.doBindElfeye(elfEyeBarcode, nickName);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 // The reply is logged twice: here before parsing and again after
                                 // the callback.
                                 Log.e(TAG, "onResponse:      json:"+json );
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     // Success passes the whole reply. The error text is always
                                     // built from the code, never from the server's "msg".
                                     cb.onApiSuccess(null, "正确", jsonObject);
                                 } else if(1010000 == result || 1011000 == result){
                                         accountAccessed();
                                     } else {
                                 cb.onApiError(result,
                                         "错误码" + result,
                                         null);
                             }
                         } catch(Exception e){
                             cb.onApiError(3000003, "系统出错", null);
                         }
                         Log.e(TAG, "----绑定Elf Eye---" + json);
                     }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----绑定Elf Eye---" + t.toString());
                         }
                     }
    );
}

    /**
     *  获取机器人列表
     */
    public void doGetRobotLists(final AppApiCallback cb ) {
        // Calls the service's doGetRobotLists2 endpoint with casual. doGetDeviceList relies on
        // this method always passing a non-null list to onApiSuccess.
        call = gitApi.doGetRobotLists2( casual );
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 LinkedList<BaseVO> robotVOLinkedList = new LinkedList<>();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     if (jsonObject.has("data")) {
                                         JSONArray jsonArray = jsonObject.getJSONArray("data");
                                         for (int i = 0; i < jsonArray.length(); i++) {
                                             JSONObject arrayJSON = jsonArray.getJSONObject(i);
                                             RobotVO robotVO = new RobotVO();
                                             robotVO.parse(arrayJSON);
                                             robotVOLinkedList.add(robotVO);
                                         }
                                     }
                                     cb.onApiSuccess(robotVOLinkedList, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 } else {
                                     // Unlike the other list requests, the error callback here
                                     // also receives the whole reply.
                                     cb.onApiError(result, "错误码" + result, jsonObject);
                                 }

                             } catch (Exception e) {
                                 cb.onApiError(3000003, "系统错误", null);
                             }
                             Log.e(TAG, "----获取机器人列表---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----获取机器人列表---" + t);
                         }
                     }
        );
    }

    /**
     * 上传头像
     *
     * @param file 头像文件
     */
    public void doPostAccountHead(File file, final AppApiCallback cb) {
        // The MIME type comes from the file name only, and OkHttp reads the file when the body is
        // written, so the file must still exist when the request goes out. A null file throws
        // here, on the caller's thread, before any request starts.
        RequestBody requestBody = RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file);
        // The same RequestBody is passed twice: as the first service argument, and wrapped in a
        // multipart part named "head" that carries the file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("head", file.getName(), requestBody);
        call = gitApi.doPostAccountHead(requestBody, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {

                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "返回正确", object);
                    }else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----上传头像---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                // This log line does not include the throwable.
                Log.e(TAG, "----上传头像---");
            }
        });
    }

    /**
     * 设置家庭成员的权限
     *
     * @param familyToken 家庭Token
     * @param userUuid    用户UUID
     * @param power       权限
     * @param cb          回调
     */
    public void doFamilySwitchAdmin(String familyToken, String userUuid, int power, final AppApiCallback cb) {
        // power is forwarded to the service as an int, unchanged. Both success and error pass the
        // whole reply.
        call = gitApi.doFamilySwitchAdmin(familyToken, userUuid, power);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();

                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "返回正确", object);
                    } else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----设置家庭成员的权限---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----设置家庭成员的权限---" + t.toString());
            }
        });
    }

    /**
     * 绑定 Elf Eye 和 机器人
     *
     * @param nickName      机器人昵称
     * @param elfyeLanToken Elf Eye身份牌（通过 局域网查找 Elf Eye 的时候获得），用于实现连接到指定的 Elf Eye 上
     * @param cb            回调
     */
    public void doElfeyeGaltaDor(String nickName, String elfyeLanToken, final AppApiCallback cb) {
        // nickName and elfyeLanToken are forwarded in that order. Reply handling differs from the
        // msg-or-code pattern elsewhere.
        call = gitApi.doElfeyeGaltaDor(nickName, elfyeLanToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();

                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正确", object);
                    } else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        // The error text is taken from the server's "msg" with getString, and the
                        // whole reply goes along as the JSON argument.
                        cb.onApiError(result, object.getString("msg"), object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----Elfeye连接Robot---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----Elfeye连接Robot---" + t);
            }
        });
    }

    /**
     * 获取ElfEye列表
     *
     * @param cb 回调
     */
    public void doGetElfEyeList(final AppApiCallback cb) {
        call = gitApi.doGetElfEyeList( casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        LinkedList<BaseVO> elfeyeVOS = new LinkedList<>();
                        // As in doGetRobotLists, a reply without "data" gives an empty list, and
                        // doGetDeviceList still counts that as a completed half.
                        if (object.has("data")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject detail = jsonArray.getJSONObject(i);
                                ElfeyeVO vo = new ElfeyeVO();
                                vo.parse(detail);
                                elfeyeVOS.add(vo);
                            }
                        }

                        cb.onApiSuccess(elfeyeVOS, "正常", object);
                    } else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        // As in doElfeyeGaltaDor, a missing "msg" turns this into 3000003. The
                        // JSON argument here is null.
                        cb.onApiError(result, object.getString("msg"), null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----获取ElfEye列表---" + json);
            }


            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----获取ElfEye列表---" + t);
            }
        });
    }

    /**
     * 获取设备信息列表
     *
     * @param cb 回调
     */
    public void doGetDeviceList(final AppApiCallback cb) {
        // Slot 0 marks the robot list as received, slot 1 the ElfEye list, and slot 2 that an
        // error has already been reported. The arrays are final holders so the anonymous callbacks
        // can change them, and both callbacks run on the main-thread callback executor, so their
        // updates do not overlap.
        final boolean[] isRobot = {false, false, false};
        // This raw list is shared by both callbacks. Robot entries end up ahead of ElfEye entries
        // whichever reply arrives first.
        final LinkedList BaseVOss = new LinkedList();
        // Both requests start at once. Each enqueue replaces the shared call field, which ends up
        // holding the ElfEye call.
        doGetRobotLists(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String msg, JSONObject json) {
                // 倒叙添加机器人，顺序添加 Elf Eye
                for (int i=list.size()-1;i>=0;i--){
                    // Walking the robot list backwards with addFirst keeps its order while placing
                    // it in front. For example, with robots [R1, R2] arriving after ElfEyes [E1],
                    // the list goes [E1] -> [R2, E1] -> [R1, R2, E1].
                    BaseVOss.addFirst(list.get(i));
                }
                isRobot[0] = true;
                // Whichever success arrives second sees both flags set and delivers the merged
                // list once. The message is fixed and the JSON argument is null.
                if (isRobot[0] && isRobot[1]) {
                    cb.onApiSuccess(BaseVOss, "正常", null);
                }
            }

            @Override
            public void onApiError(int errorCode, String msg, JSONObject json) {
                // Only the first failure is reported. After a failure the other half can still
                // succeed and set its flag, but the two-flag test then stays false, so the merged
                // success does not follow. If either half hits its 1010000/1011000 branch, that
                // half calls neither inner callback and cb hears nothing.
                if (isRobot[2]) {
                    return;
                }
                isRobot[2] = true;
                // The suffix tells which half failed. errorCode and JSON come straight from the
                // inner callback.
                cb.onApiError(errorCode, msg + ":Robot获取失败", json);
            }
        });
        doGetElfEyeList(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String msg, JSONObject json) {
                for (BaseVO baseVO : list) {
                        BaseVOss.add(baseVO);
                }
                isRobot[1] = true;
                if (isRobot[0] && isRobot[1]) {
                    cb.onApiSuccess(BaseVOss, "正常", null);
                }
            }

            @Override
            public void onApiError(int errorCode, String msg, JSONObject json) {
                if (isRobot[2]) {
                    return;
                }
                isRobot[2] = true;
                cb.onApiError(errorCode, msg + ":ElfEye获取失败", json);
            }
        });
    }

    /**
     * 修改ElfEye名字
     *
     * @param elfeyeToken ElfEye的Token
     * @param newName     新的名字
     * @param cb          回调
     */
    public void doElfEyeNameChange(String elfeyeToken, String newName, final AppApiCallback cb) {
        call = gitApi.doElfEyeNameChange(elfeyeToken, newName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    LinkedList<BaseVO> elfeyeVOS = new LinkedList<>();
                    if (0 == result) {
                        // Result 0 without "data" is reported through onApiError with code 0 and
                        // "数据为空", so callers can see a zero errorCode here.
                        if (object.has("data")) {
                            ElfeyeVO vo = new ElfeyeVO();
                            vo.parse(object.getJSONObject("data"));
                            elfeyeVOS.add(vo);
                            cb.onApiSuccess(elfeyeVOS, "正常", object);
                        } else {
                            cb.onApiError(result, "数据为空", object);
                        }
                    } else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result,
                                "" + (object.has("msg") ? object.getString("msg") : "错误码" + result)
                                , object);
                    }
                } catch (Exception e) {
                    // This message differs from the plain "系统错误" used elsewhere, which is the only
                    // sign in the callback that reading or parsing failed.
                    cb.onApiError(3000003, "系统错误Exception", null);
                }
                Log.e(TAG, "----修改ElfEye名字---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----修改ElfEye名字---" + t);
            }
        });
    }

    /**
     * 修改Robot的名字
     *
     * @param robotToken Robot的Token
     * @param newName    新的名字
     * @param cb         回调
     */
    public void doRobotNameChange(String robotToken, String newName, final AppApiCallback cb) {
        call = gitApi.doRobotNameChange(robotToken, newName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正常", object);
                    } else if(1010000 == result || 1011000 == result){
                        Log.i(TAG, "onResponse: 重新登陆");
                        accountAccessed();
                    } else {
                        cb.onApiError(result,
                                "" + (object.has("msg") ? object.getString("msg") : "错误码" + result)
                                , object);
                    }
                } catch (Exception e) {
                    // The exception's toString is appended to the message the callback receives.
                    cb.onApiError(3000003, "系统错误" + e, null);
                }
                Log.e(TAG, "----修改Robot的名字---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----修改Robot的名字---" + t.toString());
            }
        });
    }

    /**
     * 接触Elfeye和机器人的绑定
     *
     * @param robotToken Robot的Token
     * @param cb         回调
     */
    public void doElfeyeUnGaltaDor(String robotToken, final AppApiCallback cb) {
        // Only robotToken is sent. Both outcomes pass the whole reply.
        call = gitApi.doElfeyeUnGaltaDor(robotToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正常", object);
                    } else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result,
                                (object.has("msg") ? object.getString("msg") : "错误码" + result)
                                , object);
                    }

                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----接触Elfeye和机器人的绑定---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----接触Elfeye和机器人的绑定---" + t.toString());
            }
        });
    }

    /**
     * 解除Elfeye的所有关系
     *
     * @param elfeyeToken ElfEye的Token
     * @param cb          回调
     */
    public void doElfeyeUnBind(String elfeyeToken, final AppApiCallback cb) {
        call = gitApi.doElfeyeUnBind(elfeyeToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正常", object);
                    } else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result,
                                (object.has("msg") ? object.getString("msg") : "错误码" + result)
                                , object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误Exception", null);
                }
                Log.e(TAG, "----解除Elfeye的所有关系---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                // Transport failures skip onError. Every cause, including no network or a timeout,
                // is reported as 3000003, and cb is called without a null check.
                cb.onApiError(3000003, "系统错误", null);
                Log.e(TAG, "----解除Elfeye的所有关系---" + t.toString());
            }
        });
    }

    //**************************************************警戒与安全****************************************************
    /**
     *  获取警戒信息列表
     *
     * @param familyToken 家庭Token
     * @param Pageno      第几页
     * @param PageSize    页面大小
     * @param  cb 回调
     */
    public void doGetSafeAlertList(String familyToken,int Pageno , int PageSize,final AppApiCallback cb)
    {
        // Pageno and PageSize are forwarded unchanged; nothing here checks their range.
        call = gitApi.doGetSafeAlertList(familyToken,Pageno,PageSize);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        // There are three success shapes. "data" with "dataList" gives the parsed
                        // SolteFenVO list; "data" without it gives an empty list with "数据为空"; no
                        // "data" gives a null list with "数据格式错误". Callers must handle the null
                        // list.
                        if (object.has("data")) {
                            JSONObject data = object.getJSONObject("data");
                            if(data.has("dataList")){
                                LinkedList<BaseVO> linkedList = new LinkedList<>();
                                JSONArray arrays = data.getJSONArray("dataList");
                                for (int i=0 ;i < arrays.length(); i ++){
                                    JSONObject info = arrays.getJSONObject(i);
                                    SolteFenVO vo = new SolteFenVO();
                                    vo.parse(info);
                                    linkedList.add(vo);
                                }
                                cb.onApiSuccess(linkedList, "正确", object);
                            }else {
                                cb.onApiSuccess(new LinkedList<BaseVO>(), "数据为空", object);
                            }
                        }else {
                            cb.onApiSuccess(null, "数据格式错误", object );
                        }
                    }else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result,
                                (object.has("msg") ? object.getString("msg") : "错误码" + result)
                                , object);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----获取警戒信息列表---" + json);
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                // As in doElfeyeUnBind, transport failures bypass onError and always report
                // 3000003.
                cb.onApiError(3000003, "系统错误", null);
                Log.e(TAG, "----获取警戒信息列表---2" + t);
            }
        });
    }

    /**
     * 获取陌生人列表
     *
     * @param familyToken 家庭Token
     * @param Pageno      第几页
     * @param PageSize    页面大小
     * @param  cb 回调
     */
    public void getStrangerList(String familyToken,int Pageno , int PageSize,final AppApiCallback cb)
    {
        // The reply has the same three success shapes as doGetSafeAlertList, and entries are
        // parsed as SolteFenVO here too.
        call = gitApi.doGetStrangerList(familyToken,Pageno,PageSize);
        // The log lines reuse the alert-list wording with a leading "2", which is how the two
        // requests are told apart in the log.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        if (object.has("data")) {
                            JSONObject data = object.getJSONObject("data");
                            if(data.has("dataList")){
                                LinkedList<BaseVO> linkedList = new LinkedList<>();
                                JSONArray arrays = data.getJSONArray("dataList");
                                for (int i=0 ;i < arrays.length(); i ++){
                                    JSONObject info = arrays.getJSONObject(i);
                                    SolteFenVO vo = new SolteFenVO();
                                    vo.parse(info);
                                    linkedList.add(vo);
                                }
                                cb.onApiSuccess(linkedList, "正确", object);
                            }else {
                                cb.onApiSuccess(new LinkedList<BaseVO>(), "数据为空", object);
                            }
                        }else {
                            cb.onApiSuccess(null, "数据格式错误", object );
                        }
                    }else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result,
                                (object.has("msg") ? object.getString("msg") : "错误码" + result)
                                , object);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "2----获取警戒信息列表---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                cb.onApiError(3000003, "系统错误", null);
                Log.e(TAG, "2----获取警戒信息列表---2" + t);
            }
        });
    }

    /**
     *  全部解除警报
     *
     * @param familyToken 家庭Token
     * @param AlertID     警报ID
     * @param cb 回调
     */
    public void theAllClear(String familyToken, String AlertID, final AppApiCallback cb) {
        // familyToken and AlertID go to the service's doTheAllClear. Reply handling is the
        // single-result pattern, preferring the server's "msg".
        call = gitApi.doTheAllClear(familyToken, AlertID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正常", object);
                    } else if(1010000 == result || 1011000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result,
                                (object.has("msg") ? object.getString("msg") : "错误码" + result)
                                , object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----解除警报---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----解除警报---" + t);
            }
        });
    }

    /**
     * 	加入安全名单
     * @param casualToken
     * @param jsonInfo
     * @param cb
     */
    public void doSecuritySetSafe(String casualToken, String jsonInfo , final AppApiCallback cb) {
        // jsonInfo is forwarded as a string and is not parsed or checked here.
        call = gitApi.doSecuritySetSafe( casualToken, jsonInfo);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     cb.onApiSuccess(null, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 }else {
                                     cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result), jsonObject);
                                 }
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 cb.onApiError(3000003, "系统错误" , null);
                                 // The raw reply is logged only when handling throws, and
                                 // onFailure logs nothing.
                                 Log.e(TAG, "----加入安全名单---" + json);
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                         }
                     }
        );
    }


    /**
     * 	批量加入安全名单
     * @param casualToken  casualToken
     * @param jsonInfo json串
     * @param cb 回调
     */
    public void doSecuritySetSafeMore(String casualToken, String jsonInfo, final AppApiCallback cb) {
        call = gitApi.doSecuritySetSafeMore( casualToken, jsonInfo);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {

                             try {
                                 String json = response.body().string();
                                 // The raw reply is logged at error level before parsing.
                                 Log.e(TAG, "onResponse: 44444444444444444  "+json );
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     cb.onApiSuccess(null, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 }else {
                                     cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result), jsonObject);
                                 }
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 cb.onApiError(3000003, "系统错误" , null);
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                         }
                     }
        );
    }

    /**
     * 删除安全警报
     * @param familyToken  family的Token
     * @param deviceToken  记录ID
     * @param cb 回调
     */
    public void doDeleteSafe(String familyToken, String deviceToken, final AppApiCallback cb) {
        call = gitApi.doDeleteSafe( familyToken, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             try {
                                 String json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 // optInt yields 0 when "result" is absent or not a number, so
                                 // such a reply takes the success branch here. The other delete
                                 // methods use getInt and report 3000003 in that case.
                                 int result = jsonObject.optInt("result");
                                 if (0 == result) {
                                     cb.onApiSuccess(null, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 }else {
                                     cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result), jsonObject);
                                 }
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 cb.onApiError(3000003, "系统错误" , null);
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                         }
                     }
        );
    }

    /**
     * 批量删除安全警报
     * @param casualToken  casualToken
     * @param jsonInfo json串   {"alertId":["1"]}
     * @param cb 回调
     */
    public void doDeleteSafeMore(String casualToken, String jsonInfo, final AppApiCallback cb) {
        // jsonInfo is forwarded unchanged; its shape is the caller's responsibility.
        call = gitApi.doDeleteSafeMore( casualToken, jsonInfo);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             try {
                                 String json = response.body().string();
                                 Log.e(TAG, "onResponse: --------------   "+json );
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     cb.onApiSuccess(null, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 }else {
                                     cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result), jsonObject);
                                 }
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 cb.onApiError(3000003, "系统错误" , null);
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                         }
                     }
        );
    }

    /**
     * 删除陌生信息
     * @param casualToken  casualToken
     * @param deviceToken  categoryId
     * @param cb 回调
     */
    public void doDeleteStranger(String casualToken, String deviceToken, final AppApiCallback cb) {
        // deviceToken is forwarded as the service's second argument. Handling is the same as
        // doDeleteSafe, except that getInt is used for "result".
        call = gitApi.doDeleteStranger( casualToken, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {

                             try {
                                 String json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     cb.onApiSuccess(null, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 }else {
                                     cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result), jsonObject);
                                 }
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 cb.onApiError(3000003, "系统错误" , null);
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                         }
                     }
        );
    }

    /**
     * 批量删除陌生信息
     * @param casualToken  casualToken
     * @param jsonInfo  tokenID 的json串
     * @param cb 回调
     */
    public void doDeleteStrangerMore(String casualToken, String jsonInfo, final AppApiCallback cb) {
        call = gitApi.doDeleteStrangerMore( casualToken, jsonInfo);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             try {
                                 String json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     cb.onApiSuccess(null, "正常", jsonObject);
                                 }else if(1010000 == result || 1011000 == result){
                                     accountAccessed();
                                 }else {
                                     cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "错误码" + result), jsonObject);
                                 }
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 cb.onApiError(3000003, "系统错误" , null);
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                         }
                     }
        );
    }

    /**
     * 修改手机号码
     *
     * @param newNumber 新手机号
     * @param cb        回调
     */
    public void doChangeAccountUname(String newNumber, final AppApiCallback cb) {
        call = gitApi.doChangeAccountUname(newNumber);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();

                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "返回正确", object);
                    } else if(1010000 == result ){
                        accountAccessed();
                    } else if (1020002 == result  ){
                        cb.onApiError(1020002, "号码输入不正确", object);
                    } else {
                        cb.onApiError(result, "修改失败错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----修改手机号---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----修改手机号---" + t.toString());
            }
        });
    }

    /**
     * 解绑机器人
     *
     * @param robotToken 机器人Token
     * @param cb         回调
     */
    public void doFamilyUnbind(String robotToken, final AppApiCallback cb) {
        // robotToken is logged at info level before the call. The error callback gets the code but
        // no JSON.
        Log.i(TAG, "解绑机器人:" + robotToken);
        call = gitApi.doFamilyUnbind(robotToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正确", object);
                    }else if(1010000 == result ){
                        accountAccessed();
                    }else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----解绑机器人---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----解绑机器人---" + t.toString());
            }
        });
    }


    /**
     * 获取邮箱验证码
     *
     * @param email 电子邮件
     * @param cb    回调
     */
    public void doEmailSendCode(String email, String countryCode, final AppApiCallback cb) {
        // countryCode travels with the email. Success carries no JSON, while an error passes the
        // whole reply.
        call = gitApi.doEmailSendcode(email, countryCode);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                             String json = null;
                             try {
                                 json = response.body().string();
                                 JSONObject jsonObject = new JSONObject(json);
                                 int result = jsonObject.getInt("result");
                                 if (0 == result) {
                                     cb.onApiSuccess(null, "邮箱验证码获取成功", null);
                                 } else {
                                     cb.onApiError(result, "错误码" + result, jsonObject);
                                 }
                             } catch (Exception e) {
                                 cb.onApiError(3000003, "系统错误", null);
                             }
                             Log.e(TAG, "----获取验证码---" + json);
                         }

                         @Override
                         public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                             onError(t, cb);
                             Log.e(TAG, "----获取验证码---" + t.toString());
                         }
                     }
        );
    }

    /**
     * 忘记密码验证手机
     *
     * @param number
     * @param cb
     */
    public void doAccountForgotPwd(String number, final AppApiCallback cb) {
        call = gitApi.doAccountForgotPwd(number);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        // The "data" object is handed over as the JSON argument. A reply without
                        // it becomes 3000003 with the text "错误码3000003".
                        cb.onApiSuccess(null, "账号正确", object.getJSONObject("data"));
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "错误码3000003", null);
                }
                Log.e(TAG, "----忘记密码验证手机---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----忘记密码验证手机---" + t.toString());
            }
        });
    }


    /**
     * 判断账号是否存在
     *
     * @param number 要判断的手机号
     * @param cb     回调
     */
    public void doAccountIsexist(String number, final AppApiCallback cb) {
        call = gitApi.doAccountIsexist(number);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    // Result 0 is the only success. Any non-zero result reaches onApiError with
                    // that code and no JSON.
                    if (0 == result) {
                        cb.onApiSuccess(null, "账号正确", null);
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "错误码3000003", null);
                }
                Log.e(TAG, "----判断账号是否存在---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----判断账号是否存在---" + t.toString());
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param countryCode 国家代码
     * @param phone       要发送的手机号码
     * @param cb          回调
     */
    public void doAccountSendSMS(String countryCode, String phone, final AppApiCallback cb) {
        call = gitApi.doAccountSendSMS(countryCode, phone);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        // No JSON is passed on either path, so callers get only the code and the
                        // message.
                        cb.onApiSuccess(null, "二维码发送成功", null);
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----发送短信验证码---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----发送短信验证码---" + t.toString());
            }
        });
    }

    /**
     * 验证二维码
     *
     * @param countryCode 国家代码
     * @param phone       要发送的手机号码
     * @param captcha     验证码
     * @param cb          回调
     */
    public void doAccountVerifyCode(String countryCode, String phone, String captcha, final AppApiCallback cb) {
        call = gitApi.doAccountVerifyCode(countryCode, phone, captcha);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        // Both outcomes pass the whole reply, so callers can read further fields
                        // from it.
                        cb.onApiSuccess(null, "二维码正确", object);
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----验证二维码---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----验证二维码---" + t);
            }
        });
    }


    /**
     * 获取国家码列表
     *
     * @param cb 回调
     */
    public void doGetStateCode(final AppApiCallback cb) {
        call = gitApi.doGetStateCode( casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        List<BaseVO> list = new LinkedList<>();
                        // Here "data" must be an array. Its absence throws and reports 3000003
                        // with the exception text appended.
                        JSONArray infos = object.getJSONArray("data");
                        int size = infos.length();
                        for (int i = 0; i < size; i++) {
                            NationInfo nationInfo = new NationInfo();
                            JSONObject info = infos.getJSONObject(i);
                            nationInfo.parse(info);
                            list.add(nationInfo);
                        }
                        // The cast holds because list was created as a LinkedList; it is declared
                        // as List only locally.
                        cb.onApiSuccess((LinkedList) list, "正确", object);
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----获取国家码列表---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----获取国家码列表---" + t.toString());
            }
        });
    }


    /**
     * 判断手机号是否是 可用的
     *
     * @param stateCode   国家代码
     * @param phoneNumber 手机号码
     * @param cb          回调
     */
    public void doCheckMobile(String stateCode, String phoneNumber, final AppApiCallback cb) {
        call = gitApi.doCheckMobile(stateCode, phoneNumber);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "返回正确", null);
                    } else {
                        // Every non-zero result is worded as an unusable number, so result 9 gives
                        // "手机号不可用9".
                        cb.onApiError(result, "手机号不可用" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----判断手机号是否可用---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----判断手机号是否可用---" + t.toString());
            }
        });
    }


    /**
     * 修改昵称
     *
     * @param nickName 昵称
     * @param cb       回调
     */
    public void doModifyNick(String nickName, final AppApiCallback cb) {
        call = gitApi.doModifyNick(nickName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    // Success passes neither a list nor JSON. Only 1010000 leads to
                    // accountAccessed.
                    if (0 == result) {
                        cb.onApiSuccess(null, "返回正确", null);
                    } else if(1010000 == result ){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "修改昵称失败，错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----修改昵称---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----修改昵称---" + t.toString());
            }
        });
    }


    /**
     * 验证密码是否正确
     *
     * @param password 密码
     * @param cb       回调
     */
    public void doCheckPwd(String password, final AppApiCallback cb) {
        call = gitApi.doCheckPwd(password);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);

                    int result = object.getInt("result");
                    if (0 == result) {
                        // Password correctness is signalled only by which callback runs; 1010000
                        // goes to accountAccessed instead.
                        cb.onApiSuccess(null, "密码正确", object);
                    } else if(1010000 == result ){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----验证密码是否正确---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----验证密码是否正确---" + t.toString());
            }
        });
    }

    /**
     * 修改手机号
     *
     * @param countryCode 国家代码
     * @param phoneNumber 手机号码
     * @param account     Account ID
     * @param number      要发送的手机号码
     * @param cb          回调
     */
    public void doModifyMobile(String countryCode, String phoneNumber, String account, String number, final AppApiCallback cb) {
        // The four strings are forwarded in parameter order. The success text is the same "密码正确"
        // used by doCheckPwd.
        call = gitApi.doModifyMobile(countryCode, phoneNumber, account, number);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);

                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "密码正确", object);
                    } else if(1010000 == result ){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----修改手机号---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----修改手机号---" + t.toString());
            }
        });
    }


    /**
     * 添加客制化数据
     *
     * @param casualToken Account Token
     * @param customName  客制化数据 标题
     * @param AlexaAppId   Alexa应用程序ID
     * @param customData  Json格式数据
     * @param type   应用程序类型（未传给服务器）
     * @param cb          回调
     */
    public void doCustomAdd(String casualToken, String customName, String customData, String AlexaAppId,
                            String type, String deviceToken, final AppApiCallback cb) {
        Log.i(TAG, "addCustom: "+ customData);
        // type is not part of the service call. The other five arguments go in parameter order,
        // with AlexaAppId after customData.
        call = gitApi.doCustomAdd(casualToken, customName, customData, AlexaAppId,deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);

                    int result = object.getInt("result");
                    if (0 == result) {
                        // Result 0 must carry a "data" object, which is parsed into one CustomVO.
                        // Without it the call reports 3000003.
                        JSONObject Json = object.getJSONObject("data");
                        CustomVO vo = new CustomVO();
                        vo.parse(Json);
                        LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                        baseVOLinkedList.add(vo);

                        cb.onApiSuccess(baseVOLinkedList, "正确", object);
                    } else if(1010000 == result ){
                        accountAccessed();
                    }  else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----添加客制化数据---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----添加客制化数据---" + t.toString());
            }
        });
    }

    /**
     * 修改客制化数据
     *
     * @param casualToken Account Token
     * @param customId    客制化标记ID号
     * @param customName  客制化数据 标题
     * @param customData  Json格式数据
     * @param cb          回调
     */
    public void doCustomEdit(String casualToken, String customId, String customName, String customData, String
            AlexaAppId, String deviceToken, final AppApiCallback cb) {
        Log.i(TAG, "addCustom: "+ customName);
        // customId goes second, before name and data, and deviceToken goes last. The log line
        // above uses the "addCustom" label and prints the name.
        call = gitApi.doCustomEdit(casualToken, customId, customName, customData, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        JSONObject Json = object.getJSONObject("data");
                        CustomVO vo = new CustomVO();
                        vo.parse(Json);
                        LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                        baseVOLinkedList.add(vo);

                        cb.onApiSuccess(baseVOLinkedList, "正确", object);
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----修改客制化数据---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----修改客制化数据---" + t.toString());
            }
        });
    }

    /**
     * 删除客制化数据
     *
     * @param customId 客制化标记ID号
     * @param cb       回调
     */
    public void doCustomDel(String customId, final AppApiCallback cb) {
        // Only customId is sent; any other request state comes from the interceptor's headers.
        call = gitApi.doCustomDel(customId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正确", object);
                    } else if(1010000 == result ){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----删除客制化数据---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----删除客制化数据---" + t.toString());
            }
        });
    }


    /**
     * 查询客制化数据列表
     *
     * @param casualToken Account Casual Token
     * @param pageNo      第几页
     * @param pageSize    分页大小
     * @param cb          回调
     */
    public void getCustomList(String casualToken, int pageNo, int pageSize, final AppApiCallback cb) {
        call = gitApi.getCustomList(casualToken, pageNo, pageSize);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                        if (object.has("data")) {
                            JSONObject Json = object.getJSONObject("data");
                            // Result 0 without "data" or without "dataList" reaches onApiError
                            // with code 0. For example, {"result":0,"data":{}} gives onApiError(0,
                            // "错误码0", reply), whereas an empty dataList succeeds with an empty
                            // list.
                            if (Json.has("dataList")) {
                                JSONArray array = Json.getJSONArray("dataList");
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    CustomVO vo = new CustomVO();
                                    vo.parse(array.getJSONObject(i));
                                    baseVOLinkedList.add(vo);
                                }
                                cb.onApiSuccess(baseVOLinkedList, "返回正确", object);
                            } else {
                                cb.onApiError(result, "错误码" + result, object);
                            }
                        } else {
                            cb.onApiError(result, "错误码" + result, object);
                        }
                    } else if(1010000 == result ){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, object);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误" + e.toString(), null);
                }
                Log.e(TAG, "----查询客制化数据列表---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----查询客制化数据列表---" + t.toString());
            }
        });
    }


    /**
     * 向机器人推送拒绝消息
     *
     * @param casualToken 添加机器人使的用的固定token字符串，或者是用户登录的casulToken
     * @param deviceToken  机器人或虚拟机器人的Token
     * @param cmd  cmd
     * @param cb  回调
     */
    public void getPushMessageSendToRobot(String casualToken, String deviceToken, String cmd, final AppApiCallback cb) {
        call = gitApi.getPushMessageSendToRobot(casualToken, deviceToken, cmd);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                // With a null cb the reply is ignored entirely, including the log line. Transport
                // failures still go to onError, which also returns on null.
                if (cb == null) {
                    return;
                }

                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {

                        cb.onApiSuccess(null, "推送成功", null);
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        // The server's code is passed on, but its text is replaced by a fixed
                        // failure message.
                        cb.onApiError(result, "推送失败", null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "推送失败", null);
                }

                Log.e(TAG, "----向机器人推送拒绝消息---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----向机器人推送拒绝消息失败---" + t.toString());
            }
        });
    }
    /**
     * 获取油管视频标题
     * @param url
     * @param cb
     */
    public void getYoutubeTitle(String url, final AppApiCallback cb) {
        // url is forwarded unchanged. The title comes back as the success message, with a null
        // list and null JSON.
        call = gitApi.getYoutubeTitle(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }

                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        if (object.has("data")) {
                            String info = object.getString("data");
                            cb.onApiSuccess(null, info, null);
                        } else {
                            // Result 0 without "data" is reported as 3000003. The log line below
                            // reuses the robot-push wording.
                            cb.onApiError(3000003, "推送失败", null);
                        }
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "推送失败", null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "推送失败", null);
                }

                Log.e(TAG, "----向机器人推送拒绝消息---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----向机器人推送拒绝消息失败---" + t.toString());
            }
        });
    }

    /**
     * 获取id和name的关系
     *
     * @param cb 回调
     */
    public void getFamilyRole(final AppApiCallback cb) {
        call = gitApi.getFamilyRole( casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);

                    int result = object.getInt("result");
                    HashMap<Integer, String> roles = new HashMap<>();
                    // "data" is read as an array of objects with role_id and role_name. A missing
                    // array or field throws and becomes 3000003 with an empty message. Success
                    // passes the whole reply with an empty message.
                    if (0 == result) {
                        JSONArray array = object.getJSONArray("data");
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject info = array.getJSONObject(i);
                            roles.put(info.getInt("role_id"), info.getString("role_name"));
                        }
                        if (cb != null) {
                            cb.onApiSuccess(null, "", object);
                        }
                    } else if (cb != null) {
                        // Every non-zero result is reported as 3000002 with an empty message, so
                        // the server's own code is not passed on.
                        cb.onApiError(3000002, "", null);
                    }
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onApiError(3000003, "", null);
                    }
                }
                Log.e(TAG, "----获取id和name的关系---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----获取id和name的关系---" + t.toString());
            }
        });
    }


    /**
     * 获取二维码
     *
     * @param cb 回调
     */
    public void getAccountQrcode(final AppApiCallback cb) {
        call = gitApi.getAccountQrcode( casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        // "data" is read as a string and handed over as the success message, with
                        // the reply as the JSON argument.
                        String pic = object.getString("data");
                        cb.onApiSuccess(null, pic, object);
                    }else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "二维码获取失败" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----获取二维码---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----获取二维码---" + t.toString());
            }
        });
    }


    /**
     * 获取未读消息列表
     *
     *
     * @param cb 回调
     */
    public void getPushMessage(final AppApiCallback cb) {
        call = gitApi.getPushMessage( casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    LinkedList linkedList = new LinkedList<>();
                    if (0 == result) {

                        // Each element is turned back into text and mapped onto PushMessageVO by
                        // Gson. The list is raw, so it holds PushMessageVO objects even though the
                        // callback parameter is typed LinkedList<BaseVO>.
                        JSONArray array = object.getJSONArray("data");
                        int size = array.length();
                        Gson gson = new GsonBuilder().create();
                        for (int i=0;i<size;i++) {
                            PushMessageVO vo = gson.fromJson(array.getJSONObject(i).toString(), PushMessageVO.class);
                            linkedList.add(vo);
                        }

                        cb.onApiSuccess(linkedList, "正确", object);
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        // Other non-zero results are reported as 3000003 with a fixed text, and
                        // the server's code is dropped.
                        cb.onApiError(3000003, "数据解析错误", null);
                    }
                } catch (Exception e) {
                    // Here the exception text alone is the message.
                    cb.onApiError(3000003, e.toString(), null);
                }
                Log.e(TAG, "----获取未读消息列表---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                onError(t, cb);
                Log.e(TAG, "----获取未读消息列表---" +  t.toString());
            }
        });
    }

    /**
     * 消息设为已读
     *
     *
     * @param messageID 消息ID
     */
    public void setPushMessReadFlag(String messageID) {

        Log.e(TAG,"消息设为已读 ,消息ID:"+ messageID);
        call = gitApi.setPushMessReadFlag( messageID );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    // The test reduces to result == 1010000: only that code has an effect, sending
                    // the user to login. Every other reply, and any parse error, is only logged.
                    if (0 != result && 1010000 == result) {
                        accountAccessed();
                    }
                } catch (Exception e) {
                }
                Log.e(TAG, "----消息设为已读---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                // Passing null makes onError return at once, so only the log line remains.
                onError(t, null);
                Log.e(TAG, "----消息设为已读失败---" +  t.toString());
            }
        });
    }

    /**
     * 注销自己的帐号
     * @param cb
     */
    public void accountForgotten(final AppApiCallback cb) {
        // Sends only casual. Success carries nothing but the message, and 1010000 goes to
        // accountAccessed.
        call = gitApi.setAccountForgotten( casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正确", null );
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----注销自己的账号---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----注销自己的账号---" + t.toString());
                onError(t, cb);
            }
        });
    }

    /**
     * 修改推送语言
     * @param cb
     */
    public void setChangeLanguage(final AppApiCallback cb) {
        // Sends only casual. The only language value in the request is the Language header the
        // interceptor adds from MyApplication.language.
        call = gitApi.setChangeLanguage( casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "正确", null );
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----修改推送语言---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----修改推送语言---" + t.toString());
                onError(t, cb);
            }
        });
    }

    /**
     * 判断机器人是否安装完成脚本
     * @param familyToken
     * @param scriptId
     * @param cb
     */
    public void isRobotScriptInstallFinish(String familyToken , String scriptId ,final AppApiCallback cb ) {
        // The service receives scriptId first, then familyToken, then the fixed string "0", which
        // is not this method's parameter order.
        call = gitApi.isRobotScriptInstallFinish(scriptId, familyToken, "0");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {
                        // Success carries one CustomVO parsed from "data" but no JSON.
                        JSONObject info = object.getJSONObject("data");
                        CustomVO vo = new CustomVO();
                        vo.parse(info);
                        LinkedList<BaseVO> baseVOLinkedList = new LinkedList<>();
                        baseVOLinkedList.add(vo);

                        cb.onApiSuccess(baseVOLinkedList, "正确", null );
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----判断机器人是否安装完成脚本---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----判断机器人是否安装完成脚本---" + t.toString());
                onError(t, cb);
            }
        });
    }


    /**
     * 远程安装脚本
     * @param familyToken
     * @param scriptId
     * @param cb
     */
    public void setRemoteInstallScript(String familyToken , String scriptId ,final AppApiCallback cb ) {
        // A fixed int 0 follows familyToken and scriptId, where isRobotScriptInstallFinish sends
        // the string "0" instead.
        call = gitApi.setRemoteInstallScript(familyToken, scriptId, 0);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {

                        cb.onApiSuccess(null, "正确", null );
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----远程安装脚本---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----远程安装脚本---" + t.toString());
                onError(t, cb);
            }
        });
    }

    /**
     * 配置远程卸载脚本
     */
    public void setRemoteUninstallScript(String familyToken , String scriptId ,final AppApiCallback cb ) {
        // Same request shape as setRemoteInstallScript, with the int 0 last, against the uninstall
        // endpoint. A null cb drops the reply.
        call = gitApi.setRemoteUninstallScript(familyToken, scriptId, 0);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("result");
                    if (0 == result) {

                        cb.onApiSuccess(null, "正确", null );
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "错误码" + result, null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统错误", null);
                }
                Log.e(TAG, "----远程卸载脚本---" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----远程卸载脚本---" + t.toString());
                onError(t, cb);
            }
        });
    }


    /**
     * 商户二维码功能实现
     * @param qrcode
     * @param cb
     */
    public void doBusinessNewServer(String qrcode ,final AppApiCallback cb) {
        call = gitApi.setBusinessQrcode(qrcode);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (0 == result) {

                        JSONObject info = jsonObject.getJSONObject("data");
                        BusinessQRcodeVO businessQRcodeVO = new BusinessQRcodeVO();
                        businessQRcodeVO.parse(info);
                        LinkedList<BaseVO> linkedList = new LinkedList<>();
                        linkedList.add(businessQRcodeVO);
                        // The JSON argument is the "data" object rather than the whole reply.
                        // There is no 1010000 branch, so that code reaches onApiError.
                        cb.onApiSuccess(linkedList, "获取商户二维码成功", info);
                    } else {
                        cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "获取商户二维码失败-错误码-" + result), null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统出错", null);
                }
                Log.e(TAG, "----商户服务器添加成功--- " + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----商户服务器添加失败--- " + t.toString());
                onError(t, cb);
            }
        });
    }

    /**
     * 验证邮箱
     * @param cb
     */
    public void doVerifyEmail( final AppApiCallback cb) {
        call = gitApi.setVerifyEmail(casual);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }
                String json = null;
                try {
                    json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (0 == result) {
                        // Both branches are successes with the same text, and callers tell them
                        // apart by the list: empty when "data" is true, null when false. A missing
                        // or unreadable "data" becomes 3000003.
                        if(jsonObject.getBoolean("data")){
                            cb.onApiSuccess(new LinkedList<BaseVO>(), "邮箱验证正常", jsonObject);
                        }else {
                            cb.onApiSuccess(null, "邮箱验证正常", jsonObject);
                        }
                    } else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, (jsonObject.has("msg") ? jsonObject.getString("msg") : "邮箱无法验证-错误码-" + result), null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统出错", null);
                }
                Log.e(TAG, "-------邮箱验证已发送-------" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "------邮箱无法验证------" + t.toString());
                onError(t, cb);
            }
        });
    }


    /**
     * 推送服务器验证Token
     * @param token
     * @param cb
     */
    public void doXGVerifyToken( String token,final AppApiCallback cb ) {
        // token is the only argument. Any non-zero result, 1010000 included, reaches onApiError
        // with a fixed text and no JSON.
        call = gitApi.setXGToken(token);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call,
                                       @NonNull retrofit2.Response<ResponseBody> response) {
                    if (cb == null){
                        return;
                    }

                    String json = null;
                    try {
                        json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        int result = jsonObject.getInt("result");
                        if (0 == result) {
                            cb.onApiSuccess(null, "验证Token成功", jsonObject);
                        } else {
                            cb.onApiError(result, "验证Token失败", null);
                        }
                    } catch (Exception e) {
                        cb.onApiError(3000003, "系统出错", null);
                    }
                    Log.e(TAG, "----XG推送Token验证--- " + json);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "----XG推送Token验证--- " + t.toString());
                    onError(t, cb);
                }
            });
        }


    /**
     * 推送服务器验证Token
     * @param token
     * @param cb
     */
    public void doFCMVerifyToken(  String token,final AppApiCallback cb) {
        // Same handling as doXGVerifyToken, against the service's setFCMToken endpoint.
        call = gitApi.setFCMToken(token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null){
                    return;
                }

                String json = null;
                try {
                    json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (0 == result) {

                        cb.onApiSuccess(null, "验证Token成功", jsonObject);
                    } else {
                        cb.onApiError(result, "验证Token失败", null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统出错", null);
                }
                Log.e(TAG, "----FCM推送Token验证--- " + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----FCM推送Token验证--- " + t.toString());
                onError(t, cb);
            }
        });
    }

    /**
     * 验证elfeye版本
     * @param cb
     */
    public void elfeyeCheckVersion(  final AppApiCallback cb) {
        call = gitApi.elfeyeCheckVersion(  casual );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {
                if (cb == null) {
                    return;
                }

                String json = null;
                try {
                    json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);

                    int result = jsonObject.getInt("result");
                    if (0 == result) {
                        // Result 0 must carry a "data" object, which is parsed into a single
                        // ElfeyeVersionVO. Errors drop the server text and pass no JSON.
                        JSONObject rs = jsonObject.getJSONObject("data");
                        ElfeyeVersionVO vo = new ElfeyeVersionVO();
                        vo.parse(rs);
                        LinkedList<BaseVO> linkedList = new LinkedList<>();
                        linkedList.add(vo);
                        cb.onApiSuccess(linkedList, "正确", jsonObject);
                    }else if(1010000 == result){
                        accountAccessed();
                    } else {
                        cb.onApiError(result, "失败", null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统出错", null);
                }
                Log.e(TAG, "----验证elfeye版本--- " + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "----验证elfeye版本--- " + t.toString());
                onError(t, cb);
            }
        });
    }


    /**
     * 修改用户身份
     * @param AccessToken  新的AccessToken
     * @param cb 回调
     */
    public void changeAppellation(String userAppellation, String AccessToken,final AppApiCallback cb ) {
        // With a null cb nothing is sent at all, unlike the methods that only skip the reply.
        if (cb == null){
            return;
        }
        call = gitApi.changeAppellation(userAppellation,  AccessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {

                String json = null;
                try {
                    json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (0 == result) {
                        cb.onApiSuccess(null, "成功,传参集合暂时为空", jsonObject);
                    } else {
                        cb.onApiError(result, "失败", null);
                    }
                } catch (Exception e) {
                    cb.onApiError(3000003, "系统出错", null);
                }
                Log.e(TAG, "onResponse: "+json);

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                // onFailure here adds no log line.
                onError(t, cb);
            }
        });
    }

    //***********************以下是非controller功能*********************************/
    /**
     * 最新App检测更新
     *
     * @param cb 回调
     */

    public static void getUpgradeNew( final AppApiCallback cb) {

        // This method is static and uses neither the singleton nor its cookie store.
        if (cb==null){
            return;
        }

        // A separate client with a 5-second connect timeout and the same identity headers, but no
        // Cookie header, and nothing reads set-cookie replies. A new client and Retrofit are built
        // on every call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)//连接超时时间设置
                .protocols(Arrays.asList(Protocol.HTTP_2,Protocol.HTTP_1_1))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request().newBuilder()
                                .addHeader("User-Agent", Build.BRAND + ";" + Build.MODEL+ ";" +  "Android " + Build.VERSION.RELEASE  )
                                .addHeader("Device", "controller")
                                .addHeader("App", MyApplication.getApp_header())
                                .addHeader("Language", MyApplication.language.toString())
                                .build());

                        return originalResponse;
                    }
                })
                .build();

        // The base URL comes from BuildConfig.SERVERS_OTHER[0] and, as in the constructor, must
        // end with '/' for Retrofit to accept it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.SERVERS_OTHER[0])
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IApiService gitApi = retrofit.create(IApiService.class);

        gitApi.getUpgradeNew().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull retrofit2.Response<ResponseBody> response) {

                String json = null;
                try {
                    json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt means a reply without "result" counts as 0 and is treated as an
                    // available update.
                    int result = jsonObject.optInt("result");
                    Gson gson = new Gson();

                    if (0 == result) {
                        // Gson maps the whole reply, not just a "data" part, onto VersionBean,
                        // which becomes the single element of the list.
                        VersionBean versio = gson.fromJson(jsonObject.toString(),VersionBean.class);
                        LinkedList<BaseVO> s = new LinkedList<>();
                        s.add(versio);

                        cb.onApiSuccess(s,"有更新",jsonObject);
                    } else {
                        // A non-zero result passes its own code and the whole reply under the text
                        // "无更新".
                        cb.onApiError(jsonObject.optInt("result"), "无更新", jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // -1 marks a read or parse failure, distinct from the codes the server sends.
                    cb.onApiError(-1,"无更新", null);
                }
                Log.e("NetRequest", "onResponse: app版本检查更新222：" + json);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                // Every transport failure, whatever its type, is reported as 3000000 with a null
                // message, so callers must allow msg to be null.
                cb.onApiError(3000000,null,null);
                Log.e("NetRequest", "onResponse: app版本检查更新失败  网络原因");
            }
        });
    }
}
// endregion
