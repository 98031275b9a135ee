/*
 * Declares the app's server endpoints for Retrofit: each method becomes a request to api.php on
 * the configured base URL, where the api query parameter picks the operation and most arguments
 * are sent as form fields. Every method returns Call<ResponseBody>, so nothing is sent until the
 * caller executes or enqueues the call, each Call runs once, and the raw body must be parsed and
 * closed by the caller. With @Field, a null argument leaves that field out of the form body.
 */
package com.quasavo.net;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IApiService {
	/**
	 * Registration posts five fields; state_code and mobile use the same field names as
	 * doAccountSendSMS and doCheckMobile.
	 */
	@FormUrlEncoded
	@POST("api.php?api=account_register")
	Call<ResponseBody> doRegisterAccount(@Field("uname") String uname,@Field("password") String password,
										 @Field("code") String code,@Field("state_code") String state_code,@Field("mobile") String mobile);
	/**
	 * This and doExistAccount send the same request, account_isexists with one uname field, so
	 * either one can be used.
	 */
	@FormUrlEncoded
	@POST("api.php?api=account_isexists")
	Call<ResponseBody> doAccountIsexist(@Field("uname") String uname);

	@FormUrlEncoded
	@POST("api.php?api=account_isexists")
	Call<ResponseBody> doExistAccount(@Field("uname") String uname);
	@FormUrlEncoded
	@POST("api.php?api=elfeye_getList")
	Call<ResponseBody> doGetElfEyeList(@Field("def") String def);
	/**
	 * This and doGetRobotLists2 differ only in the case of the api query value, getrobots versus
	 * getRobots, which is sent exactly as written.
	 */
	@FormUrlEncoded
	@POST("api.php?api=account_getrobots")
	Call<ResponseBody> doGetRobotLists(@Field("def") String def);
	@FormUrlEncoded
	@POST("api.php?api=account_getRobots")
	Call<ResponseBody> doGetRobotLists2(@Field("def") String def);
	@FormUrlEncoded
	@POST("api.php?api=family_getAllFamily")
	Call<ResponseBody> doGetFamilyData(@Field("rid") String rid);
	/**
	 * 全局设置接口
	 */
	@FormUrlEncoded
	@POST("api.php?api=other_getStateCode")
	Call<ResponseBody> doGetStateCode(@Field("def") String def);
	/**
	 * 获取版本信息
	 */
	@GET("api.php?api=other_upgradeNew")
	Call<ResponseBody> getUpgradeNew();
	/**
	 * 登陆账号
	 */
	@FormUrlEncoded
	@POST("api.php?api=account_login")
	Call<ResponseBody> doLogin(@Field("uname") String uname, @Field("password") String password);
	@FormUrlEncoded
	@POST("api.php?api=account_loginauto")
	Call<ResponseBody> autoLogin(@Field("def") String def);
	/**
	 * Multipart upload: head is a named part built from the given RequestBody, while the unnamed
	 * MultipartBody.Part must carry its own form name and file name, as Retrofit requires for a
	 * Part without a name.
	 */
	@Multipart
	@POST("api.php?api=account_head")
	Call<ResponseBody> doPostAccountHead(@Part("head") RequestBody requestBody, @Part MultipartBody.Part part);
	@FormUrlEncoded
	@POST("api.php?api=account_sendSMS")
	Call<ResponseBody> doAccountSendSMS(@Field("state_code") String state_code,@Field("mobile") String mobile);
	@FormUrlEncoded
	@POST("api.php?api=account_verifyCode")
	Call<ResponseBody> doAccountVerifyCode(@Field("uname") String uname,@Field("type") String type,@Field("code") String code);
	@FormUrlEncoded
	@POST("api.php?api=account_forgotpwd")
	Call<ResponseBody> doAccountForgotPwd(@Field("uname") String uname);
	@FormUrlEncoded
	@POST("api.php?api=account_sendcode")
	Call<ResponseBody> doEmailSendcode(@Field("uname") String uname, @Field("type") String type);
	/**
	 * oldpassword and code are separate fields, and whichever is passed as null is left out of the
	 * body.
	 */
	@FormUrlEncoded
	@POST("api.php?api=account_pwdreset")
	Call<ResponseBody> accountPwdreset(@Field("uname") String uname,@Field("oldpassword") String oldpassword,
									   @Field("code") String code,@Field("password") String password);
	@FormUrlEncoded
	@POST("api.php?api=account_modify")
	Call<ResponseBody> accountModify(@Field("nick") String nick,@Field("email") String email,
									 @Field("password") String password,@Field("realname") String realname);
	@FormUrlEncoded
	@POST("api.php?api=account_checkMobile")
	Call<ResponseBody> doCheckMobile(@Field("state_code") String state_code,@Field("mobile") String mobile);
	@GET
	@Streaming
	Call<ResponseBody> downloadFile(@Url String fileUrl);

	@FormUrlEncoded
	@POST("api.php?api=account_modifyNick")
	Call<ResponseBody> doModifyNick(@Field("nick") String nick);
	@FormUrlEncoded
	@POST("api.php?api=account_modifyUname")
	Call<ResponseBody> doChangeAccountUname(@Field("uname") String uname);

	@FormUrlEncoded
	@POST("api.php?api=family_modifyName")
	Call<ResponseBody> changeAppellation(@Field("rid") String rid, @Field("name") String name);
	/**
	 * group is an int written into the form as decimal text, e.g. 2 is posted as group=2.
	 */
	@FormUrlEncoded
	@POST("api.php?api=family_switchAdmin")
	Call<ResponseBody> doFamilySwitchAdmin(@Field("rid") String rid,@Field("fid") String fid,@Field("group") int group);
	@FormUrlEncoded
	@POST("api.php?api=family_unbind")
	Call<ResponseBody> doFamilyUnbind(@Field("rid") String rid);
	@FormUrlEncoded
	@POST("api.php?api=account_logout")
	Call<ResponseBody> doOutLogin(@Field("def") String def);
	@FormUrlEncoded
	@POST("api.php?api=account_checkpwd")
	Call<ResponseBody> doCheckPwd(@Field("password") String password);
	@FormUrlEncoded
	@POST("api.php?api=account_modifyMobile")
	Call<ResponseBody> doModifyMobile(@Field("password") String password,@Field("code") String code,
									  @Field("state_code") String state_code,@Field("mobile") String mobile);
	@FormUrlEncoded
	@POST("api.php?api=family_bind")
	Call<ResponseBody> doGaltaDor(@Field("qrcode") String qrcode);

	/**
	 * The parameter is named qrcode, but its value goes out as the deviceToken field; setFCMToken
	 * does the same.
	 */
	@FormUrlEncoded
	@POST("api.php?api=account_setXgDeviceToken")
	Call<ResponseBody> setXGToken(@Field("deviceToken") String qrcode);
	@FormUrlEncoded
	@POST("api.php?api=account_setFcmDeviceToken")
	Call<ResponseBody> setFCMToken(@Field("deviceToken") String qrcode);

	@FormUrlEncoded
	@POST("api.php?api=PushMessage_getMessage")
	Call<ResponseBody> getPushMessage(@Field("def") String def);

	@FormUrlEncoded
	@POST("api.php?api=PushMessage_sendToRobot")
	Call<ResponseBody> getPushMessageSendToRobot(@Field("rid") String rid ,@Field("cmd") String cmd,@Field("content") String content);

	@FormUrlEncoded
	@POST("api.php?api=PushMessage_setReadFlag")
	Call<ResponseBody> setPushMessReadFlag(@Field("message_id") String message_id);
	/**
	 * offset and count are posted as decimal text, e.g. offset=20&count=10; doGetStrangerList and
	 * getCustomList take the same pair.
	 */
	@FormUrlEncoded
	@POST("api.php?api=security_getSafe")
	Call<ResponseBody> doGetSafeAlertList(@Field("rid") String rid,@Field("offset") int offset,@Field("count") int count);
	@FormUrlEncoded
	@POST("api.php?api=security_getStranger")
	Call<ResponseBody> doGetStrangerList(@Field("rid") String rid, @Field("offset") int offset, @Field("count") int count);
	/**
	 * doDeleteSafeMore and doDeleteSafe call the same endpoint and differ only in whether the
	 * string goes in face_ids or face_id; the stranger delete pair and the addSafe pair split the
	 * same way.
	 */
	@FormUrlEncoded
	@POST("api.php?api=security_delSafe")
	Call<ResponseBody> doDeleteSafeMore(@Field("rid") String rid,@Field("face_ids") String faceIds);
	@FormUrlEncoded
	@POST("api.php?api=security_delSafe")
	Call<ResponseBody> doDeleteSafe(@Field("rid") String rid,@Field("face_id") String faceId);
	@FormUrlEncoded
	@POST("api.php?api=security_delStranger")
	Call<ResponseBody> doDeleteStranger(@Field("rid") String rid,@Field("face_id") String faceId);
	@FormUrlEncoded
	@POST("api.php?api=security_delStranger")
	Call<ResponseBody> doDeleteStrangerMore(@Field("rid") String rid,@Field("face_ids") String faceIds);
	@FormUrlEncoded
	@POST("api.php?api=security_addSafe")
	Call<ResponseBody> doSecuritySetSafe(@Field("rid") String rid, @Field("face_id") String face_id);
	@FormUrlEncoded
	@POST("api.php?api=security_addSafe")
	Call<ResponseBody> doSecuritySetSafeMore(@Field("rid") String rid, @Field("face_ids") String face_ids);
	@FormUrlEncoded
	@POST("api.php?api=family_getrole")
	Call<ResponseBody> getFamilyRole(@Field("def") String def);
	@FormUrlEncoded
	@POST("api.php?api=other_getYoutubeTitle")
	Call<ResponseBody> getYoutubeTitle(@Field("url") String youtubeUrl);
	/**
	 * The argument fid is posted under the name face_id, not fid.
	 */
	@FormUrlEncoded
	@POST("api.php?api=security_alarmClear")
	Call<ResponseBody> doTheAllClear(@Field("rid") String rid,@Field("face_id") String fid);
	@FormUrlEncoded
	@POST("api.php?api=Custom_getList")
	Call<ResponseBody> getCustomList(@Field("rid") String rid,@Field("offset") int offset, @Field("count") int count);

	/**
	 * type is an int here and in setRemoteUninstallScript, while isRobotScriptInstallFinish takes
	 * it as a String; either way it reaches the form as text.
	 */
	@FormUrlEncoded
	@POST("api.php?api=Custom_remoteInstall")
	Call<ResponseBody> setRemoteInstallScript(@Field("rid") String rid, @Field("id") String script_id, @Field("type") int type);

	@FormUrlEncoded
	@POST("api.php?api=Custom_remoteUninstall")
	Call<ResponseBody> setRemoteUninstallScript(@Field("rid") String rid, @Field("id") String script_id, @Field("type") int type);

	/**
	 * Arguments come in the order id, rid, type, unlike the rid-first order of the install calls,
	 * so callers must pass them in that order.
	 */
	@FormUrlEncoded
	@POST("api.php?api=Custom_getContent")
	Call<ResponseBody> isRobotScriptInstallFinish(@Field("id") String script_id, @Field("rid") String rid, @Field("type") String type);


	@FormUrlEncoded
	@POST("api.php?api=account_sendEmailVerify")
	Call<ResponseBody> setVerifyEmail(@Field("def") String def);

	@FormUrlEncoded
	@POST("api.php?api=business_parseQrcode")
	Call<ResponseBody> setBusinessQrcode(@Field("qrcode") String qrcode);

	@FormUrlEncoded
	@POST("api.php?api=Account_changeLanguage")
	Call<ResponseBody> setChangeLanguage(@Field("def") String def);


	@FormUrlEncoded
	@POST("api.php?api=elfeye_bindUser")
	Call<ResponseBody> doBindElfeye(@Field("elfeye_id") String elfeye_id,@Field("elfeye_pwd") String elfeye_pwd);
	@FormUrlEncoded
	@POST("api.php?api=elfeye_unbindRobot")
	Call<ResponseBody> doElfeyeUnGaltaDor(@Field("elfeye_id") String elfeye_id);
	@FormUrlEncoded
	@POST("api.php?api=elfeye_reset")
	Call<ResponseBody> doElfeyeUnBind(@Field("elfeye_id") String elfeye_id);
	@FormUrlEncoded
	@POST("api.php?api=elfeye_galtaDor")
	Call<ResponseBody> doElfeyeGaltaDor(@Field("elfeye_id") String elfeye_id ,@Field("rid") String rid );
	/**
	 * The argument is named elfeye_id but is posted as def; getAccountQrcode does the same.
	 */
	@FormUrlEncoded
	@POST("api.php?api=elfeye_checkVersion")
	Call<ResponseBody> elfeyeCheckVersion(@Field("def") String elfeye_id);

	@FormUrlEncoded
	@POST("api.php?api=account_qrcode")
	Call<ResponseBody> getAccountQrcode(@Field("def") String elfeye_id);
	@FormUrlEncoded
	@POST("api.php?api=account_setRobotName")
	Call<ResponseBody> doRobotNameChange(@Field("rname") String rname,@Field("rid") String rid);
	@FormUrlEncoded
	@POST("api.php?api=elfeye_rename")
	Call<ResponseBody> doElfEyeNameChange(@Field("elfeye_id") String elfeye_id,@Field("name") String name);

	@FormUrlEncoded
	@POST("api.php?api=custom_del")
	Call<ResponseBody> doCustomDel(@Field("id") String id);
	/**
	 * Adding identifies the target by rid, while doCustomEdit identifies the entry by id; the
	 * other four fields are the same, and share is passed as text.
	 */
	@FormUrlEncoded
	@POST("api.php?api=custom_add")
	Call<ResponseBody> doCustomAdd(@Field("rid") String rid,@Field("title") String title,@Field("content") String content,
								   @Field("share") String share,@Field("intro") String intro);
	@FormUrlEncoded
	@POST("api.php?api=custom_edit")
	Call<ResponseBody> doCustomEdit(@Field("id") String id,@Field("title") String title,@Field("content") String content,
								   @Field("share") String share,@Field("intro") String intro);
	/**
	 * The single argument k is posted as def.
	 */
	@FormUrlEncoded
	@POST("api.php?api=account_forgotten")
	Call<ResponseBody> setAccountForgotten(@Field("def") String k);



}
