// Stand-in for the EaseMob UI demo's User (not served by any registry): a chat contact.
package com.easemob.chatuidemo.domain;

public class User {

    private String username;
    private String nick;
    private String header;
    private String avatar;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
