// Stand-in for simple-fb's OnPublishListener (not served by any registry): result of publishing a feed.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {

    void onComplete(String postId);

    void onFail(String reason);

    void onException(Throwable throwable);
}
