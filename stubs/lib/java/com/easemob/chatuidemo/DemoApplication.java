// Stand-in for the EaseMob UI demo's DemoApplication (not served by any registry): a plain singleton keeping the
// chat user name, password and nick (not an Application; the app's own Application is MyApplication).
package com.easemob.chatuidemo;

public class DemoApplication {

    public static String currentUserNick = "";

    private static final DemoApplication INSTANCE = new DemoApplication();

    private String userName;
    private String password;

    public static DemoApplication getInstance() {
        return INSTANCE;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
