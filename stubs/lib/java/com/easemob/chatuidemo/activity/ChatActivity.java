// Stand-in for the EaseMob UI demo's ChatActivity (not served by any registry): shows whom the chat is with
// (extras "userId" and "Susername") and a back button; no messages are sent.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_chat);
        String userId = getIntent().getStringExtra("userId");
        String name = getIntent().getStringExtra("Susername");
        User user = UserUtils.getUserInfo(userId);
        ((TextView) findViewById(R.id.chat_nick)).setText(user.getNick() != null ? user.getNick() : name);
        ((TextView) findViewById(R.id.chat_user)).setText(userId);
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
