// Stand-in for the EaseMob UI demo's UserUtils (not served by any registry): one User per chat name.
package com.easemob.chatuidemo.utils;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class UserUtils {

    private static final Map<String, User> USERS = new HashMap<String, User>();

    /** The User for username, made on first ask. */
    public static synchronized User getUserInfo(String username) {
        User user = USERS.get(username);
        if (user == null) {
            user = new User();
            user.setUsername(username);
            USERS.put(username, user);
        }
        return user;
    }
}
