// Stand-in for the app's backend, which can't be had: a refused request, answered with its
// result code (the codes of com.quasavo.error.ErrorCodeInf) and a message.
package standin;

final class ApiException extends Exception {

    static final int ERR_NO_API = 1000000;
    static final int ERR_UNLOGIN = 1010000;
    static final int ERR_FORBIDDEN = 1012000;
    static final int ERR_PARAM = 1020000;
    static final int ERR_ACCOUNT_EXISTS = 1020001;
    static final int ERR_UNAME_FORMAT = 1020002;
    static final int ERR_PASSWORD_FORMAT = 1020003;
    static final int ERR_NO_ACCOUNT = 1020004;
    static final int ERR_PASSWORD = 1020005;
    static final int ERR_ROBOT_QRCODE = 1020007;
    static final int ERR_ALREADY_BOUND = 1020009;
    static final int ERR_OWNER_NOT_UNBOUND = 1020011;
    static final int ERR_NO_EMAIL = 1020015;
    static final int ERR_ALREADY_SAFE = 1020018;
    static final int ERR_ELFEYE_BOUND = 1020019;
    static final int ERR_UPLOAD_TOO_BIG = 1021001;
    static final int ERR_UPLOAD_MISSING = 1021002;
    static final int ERR_UPLOAD_FORMAT = 1021004;
    static final int ERR_ELFEYE_LEFT = 1022001;
    static final int ERR_ROBOT_LEFT = 1022002;
    static final int ERR_SAFE_FULL = 1023001;
    static final int ERR_SERVER = 1100000;

    final int code;

    ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
