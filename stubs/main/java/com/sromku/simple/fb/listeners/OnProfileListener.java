// Stand-in for simple-fb's OnProfileListener (not served by any registry): result of a profile request.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {

    public abstract void onComplete(Profile profile);

    public abstract void onFail(String reason);

    public abstract void onException(Throwable throwable);

    /** Called before the request runs; nothing by default. */
    public void onThinking() {
    }
}
