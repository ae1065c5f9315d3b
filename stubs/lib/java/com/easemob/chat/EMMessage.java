// Stand-in for the EaseMob chat SDK's EMMessage (not served by any registry): a chat message, passed on as is.
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String text;

    public EMMessage(String from, String text) {
        this.from = from;
        this.text = text;
    }
}
