// Stand-in for the EaseMob UI demo's HXSDKHelper (not served by any registry): the app's chat helper singleton,
// which is a DemoHXSDKHelper, with login state, logout and the new-message notifier.
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {

    private static HXSDKHelper instance;

    private final HXNotifier notifier = new HXNotifier();

    public static synchronized HXSDKHelper getInstance() {
        if (instance == null) {
            instance = new DemoHXSDKHelper();
        }
        return instance;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** Signs the chat user out; callback, when given, gets onSuccess(). */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
