package com.vo;

/**
 * Messages generated during use
 */

public class TheLatestNewsVO {
    /**
     * Message Type
     */
    public interface F {
        /**
         * Each message-type value is the same text as its constant name. Any code that stores or
         * matches on these strings depends on them staying unchanged.
         */
        String MSG_SolteFenVO = "MSG_SolteFenVO"; // Security alerts
        String MSG_UnbindVO = "MSG_UnbindVO";         // unbound
        String MSG_LinkFamilyVO = "MSG_LinkFamilyVO"; // Binding success
        String MSG_CqTowCallNameVO = "MSG_CqTowCallNameVO";
        String MSG_ElfeyeMessageVO = "MSG_ElfeyeMessageVO"; // Elfeye messages
        String MSG_MissCallVO = "MSG_MissCallVO"; // missed call
        // Verification message
        String MSG_AerificationCodeVO = "MSG_AerificationCodeVO";
        // System messages, version update
        String MSG_SystemUpdataVO = "MSG_SystemUpdataVO";
    }

}
