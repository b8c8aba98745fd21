/*
 * Listens for changes in the chat SDK's unread message count and only logs each new count it
 * receives.
 */
package com.xy.mtp.receiver;

import com.xy.mtp.util.log.Logger;

import io.rong.imkit.RongIM;

public class MessageCountReceiver implements RongIM.OnReceiveUnreadCountChangedListener {
    @Override
    public void onMessageIncreased(int count) {
        Logger.log("Receiver Message: " + count);//收到新消息通知
    }

}
