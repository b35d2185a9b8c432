// Stand-in for the Easemob IM SDK 2.x: told of chat events (new messages, receipts).
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
