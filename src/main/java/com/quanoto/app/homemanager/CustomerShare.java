/*
 * Builds one plain-text share intent: title, text, the optional image address and the link, one
 * per line, with the title also used as subject and chooser heading.
 */
package com.quanoto.app.homemanager;

import android.content.Context;
import android.content.Intent;

/**
 * 分享：把标题、文字、图片地址和链接交给系统的分享界面。
 */
public class CustomerShare {

	public static void showShare(Context context, String url, String title, String imageUrl, String text) {
		StringBuilder content = new StringBuilder();
		content.append(title).append('\n').append(text).append('\n');
		// Only a null image address is left out; a null title or text is appended as the word
		// "null".
		if (imageUrl != null) {
			content.append(imageUrl).append('\n');
		}
		content.append(url);

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, content.toString());
		Intent chooser = Intent.createChooser(send, title);
		// 从应用的 Context 打开，需要新任务
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
