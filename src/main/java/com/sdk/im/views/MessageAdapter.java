/*
 * Binds the chat screen's message list to rows, choosing one of eight layouts from the message
 * class and from whether the message was sent or received. Text and system rows show their text,
 * picture rows start an image download, and voice rows show the duration and a play animation.
 * Confirm card buttons report back to ChatActivity.onConfirmCardEvent. Voice state lives on each
 * VoiceMessage, and play changes it and calls notifyDataSetChanged so the rows redraw.
 */
package com.sdk.im.views;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.im.R;
import com.sdk.im.cache.DownloadImageTask;
import com.sdk.im.cache.DownloadVoiceTask;
import com.sdk.im.plugin.EventId;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.CardTypeState;
import com.sdk.im.views.message.ConfirmCardMessage;
import com.sdk.im.views.message.LayoutType;
import com.sdk.im.views.message.PictureMessage;
import com.sdk.im.views.message.PlayStateType;
import com.sdk.im.views.message.SystemMessage;
import com.sdk.im.views.message.TextMessage;
import com.sdk.im.views.message.VoiceMessage;
import com.sdk.im.voice.AudioPlayHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息列表：按消息类型和收发方向选择行布局
 */
public class MessageAdapter extends BaseAdapter {

	/** 正在播放的语音消息的 msgUuid */
	public static String msgUuid_timecount = null;

	/**
	 * Indexed by getItemViewType. For text, voice and picture, slots 0, 2 and 4 are sent and 1, 3
	 * and 5 are received; slot 6 is the confirm card and slot 7 is system. This order must stay in
	 * step with getItemViewType.
	 */
	private static final int[] LAYOUTS = { R.layout.chat_text_to, R.layout.chat_text_from, R.layout.chat_voice_to,
			R.layout.chat_voice_from, R.layout.chat_camera_to, R.layout.chat_camera_from, R.layout.chat_text_confirm,
			R.layout.chat_text_system };

	private ChatActivity activity;

	private List<BaseMessage> messages;

	private LayoutInflater inflater;

	/**
	 * Send time shown as month-day and 24-hour time.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Keeps the list by reference, so the activity's changes appear after notifyDataSetChanged.
	 */
	public MessageAdapter(ChatActivity activity, List<BaseMessage> messages) {
		this.activity = activity;
		this.messages = messages;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Eight types, so ListView keeps a separate recycle pool for each layout.
		return LAYOUTS.length;
	}

	@Override
	public int getItemViewType(int position) {
		BaseMessage message = messages.get(position);
		// Anything not marked LAYOUT_SEND counts as received and gets offset 1. A received voice
		// message gives 2 + 1 = 3 (chat_voice_from), and a sent picture gives 4. Unmatched classes
		// fall back to the text layout, 0 or 1.
		int send = message.getLayoutType() == LayoutType.LAYOUT_SEND.getValue() ? 0 : 1;
		if (message instanceof VoiceMessage) {
			return 2 + send;
		} else if (message instanceof PictureMessage) {
			return 4 + send;
		} else if (message instanceof ConfirmCardMessage) {
			return 6;
		} else if (message instanceof SystemMessage) {
			return 7;
		}
		return send;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view always comes from the same type's pool, so it fits this layout. Every
		// field is rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(LAYOUTS[getItemViewType(position)], parent, false);
		}
		BaseMessage message = messages.get(position);
		((TextView) convertView.findViewById(R.id.chat_sendtime)).setText(dateFormat.format(new Date(message.getDate())));
		if (message instanceof TextMessage) {
			((TextView) convertView.findViewById(R.id.chat_content)).setText(((TextMessage) message).getMessageContext());
		} else if (message instanceof SystemMessage) {
			((TextView) convertView.findViewById(R.id.chat_text_system))
					.setText(((SystemMessage) message).getMessageContext());
		} else if (message instanceof PictureMessage) {
			ImageView picture = (ImageView) convertView.findViewById(R.id.chat_camera_iv);
			// The placeholder is set first so a recycled row does not keep showing the previous
			// picture while the download runs.
			picture.setImageResource(R.drawable.iv_pic_default);
			new DownloadImageTask(picture).execute(((PictureMessage) message).getUrl(), message.getMsgUuid());
		} else if (message instanceof VoiceMessage) {
			bindVoice(convertView, (VoiceMessage) message);
		} else if (message instanceof ConfirmCardMessage) {
			bindConfirm(convertView, (ConfirmCardMessage) message);
		}
		return convertView;
	}

	private void bindVoice(View view, final VoiceMessage voice) {
		((TextView) view.findViewById(R.id.voice_time)).setText(voice.getTime() + "\"");
		ImageView donghua = (ImageView) view.findViewById(R.id.donghua);
		boolean send = voice.getLayoutType() == LayoutType.LAYOUT_SEND.getValue();
		// While PLAYING, the row shows an animated drawable, mirrored for sent (right) and
		// received (left) rows; otherwise it shows a still frame.
		if (voice.getPlayState() == PlayStateType.PLAYING.getValue()) {
			donghua.setImageResource(send ? R.anim.voice_cartoon_right : R.anim.voice_cartoon_left);
			((AnimationDrawable) donghua.getDrawable()).start();
		} else {
			donghua.setImageResource(send ? R.drawable.voice_7 : R.drawable.voice_3);
		}
		// The listener captures this row's message, and recycling rebinds it, so a tap plays the
		// message currently shown.
		view.findViewById(R.id.chat_content_voice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(voice);
			}
		});
	}

	/**
	 * 点击语音：下载（或从缓存读取）后播放，再点停止
	 */
	private void play(VoiceMessage voice) {
		// When the state is NO_PLAY, the message matching msgUuid_timecount is reset, any audio is
		// stopped, and this message becomes LOADING while DownloadVoiceTask fetches it. Any other
		// state stops audio and goes back to NO_PLAY.
		if (voice.getPlayState() == PlayStateType.NO_PLAY.getValue()) {
			// 停止正在播放的另一条
			for (BaseMessage message : messages) {
				if (message instanceof VoiceMessage && message.getMsgUuid().equals(msgUuid_timecount)) {
					((VoiceMessage) message).setPlayState(PlayStateType.NO_PLAY.getValue());
				}
			}
			AudioPlayHelper.getInst().stop();
			voice.setPlayState(PlayStateType.LOADING.getValue());
			new DownloadVoiceTask(this, voice).execute(voice.getUrl(), voice.getMsgUuid());
		} else {
			AudioPlayHelper.getInst().stop();
			voice.setPlayState(PlayStateType.NO_PLAY.getValue());
		}
		// Redraws so the rows show the new play state at once.
		notifyDataSetChanged();
	}

	private void bindConfirm(View view, ConfirmCardMessage card) {
		// Captured as final so the listeners below report this card's id.
		final String msgUuid = card.getMsgUuid();
		((TextView) view.findViewById(R.id.tv_confirm_house_name)).setText(card.getHouseName());
		((TextView) view.findViewById(R.id.tv_confirm_house_desc)).setText(card.getHouseDesc());
		activity.displayImage(card.getHouseDisplayUrl(), (ImageView) view.findViewById(R.id.iv_confirm_house_image));
		// A card in the NO_BUTTON state has been answered, so the button bar is hidden and the
		// state description is shown instead.
		boolean answered = card.getCardState() == CardTypeState.NO_BUTTON.getValue();
		view.findViewById(R.id.ll_confirm_functions_ex).setVisibility(answered ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.ll_confirm_functions_ex1).setVisibility(answered ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.tv_confirm_functions_ex1_desc)).setText(card.getStateDesc());
		// Each tap passes only an EventId and the card's msgUuid: left refuses, right accepts, and
		// the house area shows details.
		view.findViewById(R.id.tv_confirm_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onConfirmCardEvent(EventId.REFUSE_HOUSE_INVITATION, msgUuid);
			}
		});
		view.findViewById(R.id.tv_confirm_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onConfirmCardEvent(EventId.ACCEPT_HOUSE_INVITATION, msgUuid);
			}
		});
		view.findViewById(R.id.ll_confirm_house).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onConfirmCardEvent(EventId.SHOW_HOUSE_DETAILS_IN_HTML5, msgUuid);
			}
		});
	}
}
