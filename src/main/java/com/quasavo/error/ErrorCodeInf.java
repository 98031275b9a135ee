package com.quasavo.error;

/**
 * Fields are implicitly public static final compile-time constants, so callers inline them and
 * must be recompiled after a value changes. Codes are not unique: 1020018, 1020019 and 1023001
 * each have two names, so one switch cannot list both names of a pair as cases. 0 means success,
 * and 3000000 and up form the local-app group.
 */
public interface ErrorCodeInf {
	/**
	 * 正常HTTP结果
	 */
	int HTTP_RESULT_SUCCESS = 0;
	/**
	 * 没有API
	 */
	int ERR_NO_API = 1000000;
	/**
	 * 版本过低
	 */
	int ERR_VER_LOW = 1001000;
	/**
	 * 未登录
	 */
	int ERR_UNLOGIN = 1010000;
	/**
	 * Session失效
	 */
	int ERR_TOKEN_INVALID = 1011000;
	/**
	 * 无权限
	 */
	int ERR_FORBIDDEN = 1012000;
	/**
	 * 参数错误
	 */
	int ERR_PARAM = 1020000;
	/**
	 * 帐号已存在
	 */
	int ERR_ACCOUNT_EXISTS = 1020001;
	/**
	 * 帐号格式不对
	 */
	int ERR_FORMAT_UNAME = 1020002;
	/**
	 * 密码格式不对
	 */
	int ERR_FORMAT_PSD = 1020003;
	/**
	 * 帐号不存在
	 */
	int ERR_UNAME_UNEXISTS = 1020004;
	/**
	 * 密码错误
	 */
	int ERR_PWD_WRONG = 1020005;
	/**
	 * MAC错误
	 */
	int ERR_MAC_INVALID = 1020006;
	/**
	 * 葫芦机二维码错误
	 */
	int ERR_QR_CODE = 1020007;
	/**
	 * Family已绑定过
	 */
	int ERR_IS_BINDED = 1020009;
	/**
	 * 账号与管理员账号绑定冲突
	 */
	int ERR_ADMIN_ALREADY_BINDED = 1020010;
	/**
	 * 主人账号没接触绑定
	 */
	int ERR_OWNER_NOT_UNBIND = 1020011;
	/**
	 * 账号安全值指纹不一致
	 */
	int ERR_SECURITY_CHANGED = 1020018;
	/**
	 * 账号安全值已存在
	 */
	int ERR_SAFE_ALREADY_SECURITY_LIST = 1020018;
	/**
	 * 绑定邮箱错误
	 */
	int ERR_EMAIL = 1020015;
	/**
	 * 绑定时葫芦机的服务器不同
	 */
	int ERR_BIND_SERVER_DIFFERENT = 1020016;
	/**
	 * ELfeye 已绑定葫芦机
	 */
	int ERR_HAS_ROBOT = 1022001;
	/**
	 * Robot已绑定elfeye
	 */
	int ERR_HAS_ELFEYE = 1022002;
	/**
	 * Elfeye被绑定，无法解绑
	 */
	int ERR_IS_BINNED = 1020019;
	/**
	 * ElifEye已有Master绑定
	 */
	int ERR_ELFEYE_HAS_BOUND = 1020019;
	/**
	 * 安全列表达到上限
	 */
	int ERR_SAFE_LIST_UPPER_LIMIT = 1023001;


	// 上传相关
	/**
	 * 上传错误
	 */
	int ERR_UPLOAD = 1021000;
	/**
	 * 文件过大
	 */
	int ERR_SIZE_BIG = 1021001;
	/**
	 * 文件找不到
	 */
	int ERR_FILE_NOT_FIND = 1021002;
	/**
	 * 文件格式有问题
	 */
	int ERR_FILE_FORMAT = 1021004;
	/**
	 * 上传安全列表已满
	 */
	int ERR_SAFE_IS_FULL = 1023001;


	// 服务器相关
	/**
	 * 服务端问题
	 */
	int ERR_SERVER = 1100000;
	/**
	 * 连接超时
	 */
	int ERR_TIMEOUT = 1100001;
	/**
	 * 邮件发送失败
	 */
	int ERR_EMAIL_SEND_FAIL = 1100002;
	// 本地APP相关
	/**
	 * 网络没有连接
	 */
	int ERR_SYSTEM_NO_NETWORK = 3000000;
	/**
	 * 无服务器
	 */
	int ERR_SERVER_NO_RESPONSE = 3000001;
	/**
	 * 返回Json格式问题
	 */
	int ERR_JSON_DATA_FORMAT = 3000002;
	/**
	 * 系统错误
	 */
	int ERR_SYSTEM = 3000003;
}
