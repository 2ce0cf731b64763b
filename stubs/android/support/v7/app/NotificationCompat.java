// Stand-in for appcompat-v7's old NotificationCompat (android.support.v7.app), gone from the served
// appcompat 28: its Builder is v4's NotificationCompat.Builder.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
