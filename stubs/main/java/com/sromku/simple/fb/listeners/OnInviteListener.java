// Stand-in for simple-fb's OnInviteListener (not served by any registry): result of an app invite.
package com.sromku.simple.fb.listeners;

import java.util.List;

public interface OnInviteListener {

    void onComplete(List<String> invitedFriends, String requestId);

    void onCancel();

    void onFail(String reason);

    void onException(Throwable throwable);
}
