// Stand-in for the Tencent XG push SDK 3.x (com.tencent.android.tpush, vendor SDK not served by any
// registry): a click on a notification the SDK has shown. The stand-in shows no notifications, so
// it makes none of these itself.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
