package com.quanoto.app.homemanager.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.fragment.MessageFragment;

/**
 * 我的消息：聊天会话和系统通知两页
 */
public class MessageActivity extends MainFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new MessageFragment(this, null)).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
