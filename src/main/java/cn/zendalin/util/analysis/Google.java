/*
 * Sends Google Analytics events through EasyTracker under the category "Event" with no numeric
 * value. The one-argument form uses the event name as both action and label.
 */
package cn.zendalin.util.analysis;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Google {

    public static void onEvent(Context mContext, String event) {
        EasyTracker easyTracker = EasyTracker.getInstance(mContext);
        easyTracker.send(MapBuilder
                .createEvent(
                        "Event", // Event category (required)
                        event, // Event action (required)
                        event, // Event label
                        null) // Event value
                .build()
        );
    }

    /**
     * Same as above but with a separate label. For example, onEvent(ctx, "share", "wechat") sends
     * action share and label wechat.
     */
    public static void onEvent(Context mContext, String event, String value) {
        EasyTracker easyTracker = EasyTracker.getInstance(mContext);
        easyTracker.send(MapBuilder
                .createEvent(
                        "Event", // Event category (required)
                        event, // Event action (required)
                        value, // Event label
                        null) // Event value
                .build()
        );
    }
}
