// Stand-in for the EaseMob UI demo's HXNotifier (not served by any registry): keeps the new messages it is told of.
package com.easemob.applib.model;

import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class HXNotifier {

    private final List<EMMessage> newMessages = new ArrayList<EMMessage>();

    public synchronized void onNewMsg(EMMessage message) {
        newMessages.add(message);
    }
}
