/*
 * Chat screen for the single conversation named by the BusinessConfig passed in the Intent. Its
 * messages list is shared with MessageAdapter. loadMessages adds older stored messages to the
 * front when the list is scrolled to the top, and addMessage adds sent or received messages to the
 * end. Text is sent at once, while voice and picture messages are built when the upload-finished
 * EventBus events arrive. Every send goes to BusinessManager, is saved as a MessageEntity and is
 * reported to chatCallback.
 */
package com.sdk.im.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dralatro.service.BusinessManager;
import com.sdk.im.R;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.JYBusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.event.ChatPictureCallbackEvent;
import com.sdk.im.views.event.ChatVoiceCallbackEvent;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.LayoutType;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.PictureMessage;
import com.sdk.im.views.message.TextMessage;
import com.sdk.im.views.message.VoiceMessage;
import com.sdk.im.views.utils.ChatUpdateEvent;
import com.sdk.im.voice.AudioItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：消息列表（分页读取本地消息）、发送文本、图片、语音，接收对方的消息
 */
public class ChatActivity extends BaseChatActivity {

	/** 聊天业务回调，开始聊天前设置 */
	public static OnChatCallback chatCallback;

	/**
	 * Read once in onCreate and then used without a null check by loadMessages, sendMessage and
	 * the event handlers.
	 */
	private BusinessConfig businessConfig;

	private ChatHelper chatHelper;

	private ListView listView;

	private MessageAdapter adapter;

	/**
	 * Shared by reference with MessageAdapter, so every change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<BaseMessage> messages = new ArrayList<BaseMessage>();

	// 正在上传的语音时长
	private int voiceTime;

	/**
	 * Order matters here. The config is read before the name card and loadMessages use it, and
	 * EventBus registration comes last, after the list and adapter exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initInputVoiceArea();
		businessConfig = (BusinessConfig) getIntent().getSerializableExtra("businessConfig");
		chatHelper = new ChatHelper(this);

		// 对方名片
		View top = findViewById(R.id.ll_top_jgj);
		// Only a JYBusinessConfig fills the top card; any other type, or null, hides it.
		if (businessConfig instanceof JYBusinessConfig) {
			JYBusinessConfig config = (JYBusinessConfig) businessConfig;
			((TextView) findViewById(R.id.tv_jgj_name)).setText(config.getName());
			((TextView) findViewById(R.id.tv_jgj_desc)).setText(config.getDesc());
			displayImage(config.getDisplayUrl(), (ImageView) findViewById(R.id.iv_jgj_display_photo));
		} else {
			top.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.chat_text_listview);
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);
		// 滑到顶部时读取更早的消息
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs when scrolling stops with the first row visible. An empty page returns
				// early, so scrolling to the top again after the history runs out changes nothing.
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
					loadMessages();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		loadMessages();
		// Scrolls to the newest row, which is last, after the first page loads.
		listView.setSelection(messages.size() - 1);

		// Registration makes the onEventMainThread methods receive events on the main thread,
		// where they can safely touch the list and adapter.
		EventBus.getDefault().register(this);
	}

	/**
	 * Returns the helper bound to this activity, which the business callback uses to reply to and
	 * update confirm cards on this screen.
	 */
	public ChatHelper getChatHelper() {
		return chatHelper;
	}

	/**
	 * 读取下一页（更早的）本地消息
	 */
	private void loadMessages() {
		// The offset is the current list size, so each call asks for the next historyNum stored
		// messages after those already shown.
		List<MessageEntity> list = BusinessManager.getInst().loadMessages(businessConfig.getSenderUUID(),
				businessConfig.getChatUuid(), messages.size(), businessConfig.getHistoryNum());
		if (list == null || list.isEmpty()) {
			return;
		}
		// 按时间倒序读出，逐条放到最前
		for (MessageEntity entity : list) {
			BaseMessage message = toMessage(entity);
			if (message != null) {
				// Inserting each at index 0 reverses the newest-first page. Entities m5, m4, m3
				// end up as m3, m4, m5, ahead of the rows already shown.
				messages.add(0, message);
			}
		}
		adapter.notifyDataSetChanged();
		// Keeps the row that was on top before the load in view. When every entity converts, that
		// row now sits at list.size(); for example, after 20 rows are prepended, the old first row
		// is row 20.
		listView.setSelection(list.size());
	}

	private BaseMessage toMessage(MessageEntity entity) {
		// The msgUuid is copied from the entity so that updateMessage and voice playback can match
		// the row by it.
		BaseMessage message = BusinessManager.getInst().getMessage(entity.getMsgType(), entity.getJsonMessage());
		if (message != null) {
			message.setMsgUuid(entity.getMsgUuid());
		}
		return message;
	}

	/**
	 * Appends and scrolls to the end; both sent and received messages come through here.
	 */
	private void addMessage(BaseMessage message) {
		messages.add(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	/**
	 * 换掉同一条消息（确认卡片状态更新后）
	 */
	void updateMessage(BaseMessage message) {
		// Every row whose msgUuid matches is replaced. The incoming message needs a non-null
		// msgUuid, which ChatHelper sets before calling.
		for (int i = 0; i < messages.size(); i++) {
			if (message.getMsgUuid().equals(messages.get(i).getMsgUuid())) {
				messages.set(i, message);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 确认卡片上的操作交给业务回调
	 */
	void onConfirmCardEvent(EventId eventId, String msgUuid) {
		// Without a chatCallback, card taps do nothing.
		if (chatCallback != null) {
			chatCallback.onEvent(this, eventId, businessConfig, msgUuid);
		}
	}

	@Override
	public void send(String content) {
		TextMessage message = new TextMessage();
		message.setMessageContext(content);
		sendMessage(MessageType.MESSAGE_STYLE_TEXT, message);
		// The input box is cleared only after the message has been sent and shown.
		chat_msg_edit.setText("");
	}

	@Override
	public void sendvoice(AudioItem audioItem) {
		// The duration is kept until the upload-finished event builds the voice message. A second
		// recording before that event overwrites it.
		voiceTime = audioItem.time;
		BusinessManager.getInst().sendChatVoiceByte(audioItem.file, audioItem.time);
	}

	/**
	 * 发送消息（MF1），保存并显示
	 */
	private void sendMessage(MessageType type, BaseMessage message) {
		String senderUuid = businessConfig.getSenderUUID();
		String chatUuid = businessConfig.getChatUuid();
		// A sent message is marked read and laid out on the sending side. Its msgUuid is built
		// from the chat and sender UUIDs before serialization, so the JSON, the sent message and
		// the saved entity all share it.
		message.setMsgType(type.getValue());
		message.setLayoutType(LayoutType.LAYOUT_SEND.getValue());
		message.setDate(System.currentTimeMillis());
		message.setReaded(true);
		message.setMsgUuid(message.buildMsgUuid(chatUuid, senderUuid));
		String jsonMessage = JSON.toJSONString(message);
		BusinessManager.getInst().sendMessage(senderUuid, businessConfig.getReceiverUUID(), message.getMsgUuid(),
				chatUuid, type, jsonMessage, null);
		MessageEntity entity = new MessageEntity(senderUuid, businessConfig.getReceiverUUID(), senderUuid, chatUuid,
				message.getMsgUuid(), type, jsonMessage);
		BusinessManager.getInst().saveMessage(entity);
		if (chatCallback != null) {
			chatCallback.onSendMessage(this, businessConfig, entity);
		}
		// The same object, carrying that msgUuid, is added to the list.
		addMessage(message);
	}

	// 收到消息
	public void onEventMainThread(ChatUpdateEvent event) {
		// Only messages for this chat are shown; messages for other chats are ignored here.
		if (businessConfig.getChatUuid().equals(event.getEntity().getChatUuid())) {
			BaseMessage message = toMessage(event.getEntity());
			if (message != null) {
				addMessage(message);
			}
		}
	}

	// 语音上传完成，发送语音消息
	public void onEventMainThread(ChatVoiceCallbackEvent event) {
		VoiceMessage message = new VoiceMessage();
		message.setUrl(event.getBean().getUrl());
		// The duration comes from voiceTime saved in sendvoice, because only the URL is read from
		// the event.
		message.setTime(voiceTime);
		sendMessage(MessageType.MESSAGE_STYLE_VOICE, message);
	}

	// 图片上传完成，发送图片消息
	public void onEventMainThread(ChatPictureCallbackEvent event) {
		PictureMessage message = new PictureMessage();
		message.setUrl(event.getBean().getUrl());
		// A picture message carries only the uploaded URL.
		sendMessage(MessageType.MESSAGE_STYLE_CAMERA, message);
	}
}
