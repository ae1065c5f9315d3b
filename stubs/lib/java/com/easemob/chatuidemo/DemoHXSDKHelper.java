// Stand-in for the EaseMob UI demo's DemoHXSDKHelper (not served by any registry): keeps the contact list.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

    private Map<String, User> contactList = new HashMap<String, User>();

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }
}
