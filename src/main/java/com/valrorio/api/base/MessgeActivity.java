/*
 * Shows one message passed in the starting intent, with its title as the window title and its
 * content in a padded text view that fills the screen.
 */
package com.valrorio.api.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valrorio.api.base.data.MessageData;

/**
 * 显示服务器推送的消息：标题作为窗口标题，内容在正文中
 */
public class MessgeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sender must put a MessageData under the extra key "msg", because the cast and both
		// getters assume it is there.
		MessageData message = (MessageData) getIntent().getSerializableExtra("msg");
		setTitle(message.getTitle());

		TextView content = new TextView(this);
		content.setPadding(20, 20, 20, 20);
		content.setText(message.getContent());
		setContentView(content);
	}
}
