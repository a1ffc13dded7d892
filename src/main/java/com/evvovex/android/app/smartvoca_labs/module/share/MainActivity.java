package com.evvovex.android.app.smartvoca_labs.module.share;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The share screens' shell, opened by LoginActivity once the user name is registered: tab 0 the
 * local word books to share (FriendActivity, whose list ChatRoomActivity reads to mark installed
 * books), tab 1 the shared word books to find and download (ChatRoomActivity).
 */
public class MainActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Tab 0 is FriendActivity and tab 1 ChatRoomActivity. Each indicator shows its tag text.
		tabHost.addTab(tabHost.newTabSpec("friend").setIndicator("friend")
				.setContent(new Intent(this, FriendActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("chatroom").setIndicator("chatroom")
				.setContent(new Intent(this, ChatRoomActivity.class)));
	}
}
