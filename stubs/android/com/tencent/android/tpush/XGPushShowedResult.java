// Stand-in for the Tencent XG push SDK 3.x (com.tencent.android.tpush, vendor SDK not served by any
// registry): a notification the SDK has shown. The stand-in delivers pushes as text messages only,
// so it makes none of these itself.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String mCustomContent;

    public XGPushShowedResult(String customContent) {
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [customContent=" + mCustomContent + "]";
    }
}
