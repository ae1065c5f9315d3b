// Stand-in for the EaseMob chat SDK's EMChatManager (not served by any registry): a login that always succeeds
// and remembers the user, and the registered event listeners, to which dispatchEvent delivers events.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs user in and calls callback.onSuccess() on the calling thread. */
    public void login(String user, String password, EMCallBack callback) {
        currentUser = user;
        callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public void loadAllConversations() {
    }

    public boolean updateCurrentUserNick(String nick) {
        return true;
    }

    /** Registering a listener again replaces the events it listens to. */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers event, on the calling thread, to each registered listener that listens to its kind. A listener
     * that throws (e.g. a fragment no longer attached) is reported and skipped.
     */
    public void dispatchEvent(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                if (e.getValue().contains(event.getEvent())) {
                    targets.add(e.getKey());
                }
            }
        }
        for (EMEventListener l : targets) {
            try {
                l.onEvent(event);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }
}
