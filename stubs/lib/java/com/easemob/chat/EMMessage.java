// Stand-in for the EaseMob chat SDK's EMMessage (not served by any registry): a chat message, passed on as is.
package com.easemob.chat;

public class EMMessage {
}
