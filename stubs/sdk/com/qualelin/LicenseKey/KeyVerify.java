// Stand-in for the licence server behind com.qualelin.LicenseKey.KeyVerify: no key is accepted; it always refuses.
package com.qualelin.LicenseKey;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Checks an app key and answers once through the handler: obj "true" when the key is accepted,
 * anything else when it is refused. The licence server cannot be had, so every key is refused
 * with "false".
 */
public class KeyVerify {
    private final Handler mHandler;

    public KeyVerify(Handler handler) {
        mHandler = handler;
    }

    public void init(String appKey, Context context) {
        Message message = mHandler.obtainMessage();
        message.obj = "false";
        mHandler.sendMessage(message);
    }
}
