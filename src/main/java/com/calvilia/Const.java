/*
 * Shared constants: an intent request code, a command id, intent extra keys, an auto-login key,
 * and permission level codes "1" to "3" for owner, administrator and resident.
 */
package com.calvilia;

public interface Const {

    int S_INTENT_REQUEST_ONE = 1000;
    int CMD_VERIFY_EMAIL = 0;
    String S_INTENT_SIGN_VO = "sign_vo";
    String S_INTENT_SIGN_VO_SOLTETRA = "soltetra";

    String S_INTENT_SIGN_VO_A = "sign_vo_a";
    String S_INTENT_SIGN_VO_B = "sign_vo_b";
    String S_IS_AUTOLOGON = "if_landed";

    // 权限定义
    String S_PERMISSION_OWNER = "1";  // 业主
    String S_PERMISSION_ADMIN = "2";  // 管理员
    String S_PERMISSION_FAMILY = "3"; // 住户


}
