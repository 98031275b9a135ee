// Stand-in for the Tencent XG push SDK 3.x (com.tencent.android.tpush, vendor SDK not served by any
// registry): a pass-through message, handed to XGPushBaseReceiver.onTextMessage.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String mCustomContent;

    public XGPushTextMessage(String customContent) {
        mCustomContent = customContent;
    }

    /** The message's custom content: a JSON string, exactly as it was pushed. */
    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [customContent=" + mCustomContent + "]";
    }
}
