/*
 * Integer codes identifying the kinds of pushed command messages.
 */
package com.soltetra.peerlink;

public interface PushCmd {
    int CMD_ELFEYE = 100;
    int CMD_ROBOT_STATUS_CHANGE = 101;
    int CMD_SYS_UPDATE = 102;
    int CMD_DATA_UPDATE = 103;
    int CMD_MESSAGE = 104;
    int CMD_ALERT = 105;
    int CMD_TELL_NOTICE = 106;
    int CMD_TELL_REFUSE = 107;
    int CMD_OHTER_LOGIN = 108;
    int CMD_BIND_FAMILY = 109;
    int CMD_SYS_UPDATE_NOTICE = 110;
    int CMD_RESET_CODE = 111;
    int CMD_ALERT_PASSWORD = 112;
    int CMD_TELL_CANCLE = 113;
    int CMD_ALERT_STOP = 120;

    int CMD_CQ2_PASSWORD = 118;
    /**
     * Hex values: 0x75 is 117 and 0x77 is 119, filling gaps in the decimal run.
     */
    int CMD_CUSTOM_CHANGE = 0x75;
    int CMD_EMAIL_VERIFY = 0x77;
}
