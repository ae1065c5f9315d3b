// Stand-in for the EaseMob UI demo's UserDao (not served by any registry): keeps the saved contacts in memory.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    private static final List<User> CONTACTS = new ArrayList<User>();

    public UserDao(Context context) {
    }

    public void saveContactList(List<User> contactList) {
        synchronized (CONTACTS) {
            CONTACTS.clear();
            CONTACTS.addAll(contactList);
        }
    }
}
