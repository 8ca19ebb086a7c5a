// Stand-in for TalkingData's TalkingDataGA (not served by any registry): records analytics calls in memory.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataGA {

    private static final String TAG = "TalkingData";
    private static final List<String> EVENTS = new ArrayList<String>();

    private TalkingDataGA() {
    }

    public static void init(Context context, String appId, String channel) {
        // Only stores and logs the call; TalkingData's init starts reporting to its servers.
        record("init appId=" + appId + " channel=" + channel);
    }

    /** Everything recorded so far, oldest first. */
    public static synchronized List<String> events() {
        return Collections.unmodifiableList(new ArrayList<String>(EVENTS));
    }

    static synchronized void record(String event) {
        EVENTS.add(event);
        Log.i(TAG, event);
    }
}
