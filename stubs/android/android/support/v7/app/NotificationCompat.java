// Stand-in for android.support.v7.app.NotificationCompat (in appcompat-v7 up to 26, gone from
// support 28): its Builder is the v4 Builder, which support-compat 28 still has.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
