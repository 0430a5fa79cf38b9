/*
 * Shows the signed-in user's chat sessions in a pull-to-refresh list, optionally narrowed to
 * sessions whose messages match a search text. loadChatMessage pages sessions out of
 * BusinessManager and filters them through filterChatSessions. When a key is set, it also filters
 * them through filterChatSessionsWithKey. It then replaces or extends the shared mMessages list,
 * which the adapter reads directly, so each change is followed by notifyDataSetChanged. Loading
 * runs on view creation, on every resume as a refresh, and on the list's pull gestures. Tapping a
 * row marks the session read, stores it, initialises the chat plugin and opens the conversation.
 */
package com.quanoto.app.homemanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.HomeChatActivty;
import com.quanoto.app.homemanager.activity.MainFragmentActivity;
import com.quanoto.app.homemanager.activity.SearchActivity;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.chat.ChatDataHelper;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.DragListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdk.im.plugin.JYBusinessConfig;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.dralatro.service.BusinessManager;

import java.util.ArrayList;
import java.util.List;

public class MessageInnerFragment extends InnerFragment implements ImageLoadingListener {
	
	/**
	 * Backing list shared by reference with MessageListViewAdapter. It is cleared and refilled in
	 * place and never reassigned, so the adapter always sees the current rows.
	 */
	private List<ChatSessionEntity> mMessages = new ArrayList<ChatSessionEntity>();
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mMessages.size() >= position){//避免刷新时，点击而产生下标越界 
				// The red unread marker on the tapped row is hidden at once, before the read state
				// is saved.
				TextView red = (TextView) view.findViewById(R.id.message_red_icon);
				red.setVisibility(View.INVISIBLE);
    			// getItem returns the same object held in mMessages, so setReaded also updates the
    			// in-memory row that getView checks for the unread marker.
    			ChatSessionEntity	mChatSession	= (ChatSessionEntity) ((Adapter)parent.getAdapter()).getItem(position);
    			mChatSession.setReaded(true);
    			// Persists the read flag under the session's chat UUID, so the next
    			// loadChatMessage, which re-reads sessions from BusinessManager, keeps the marker
    			// hidden.
    			BusinessManager.getInst().updateChatSessionAll(mChatSession.getChatUuid(), mChatSession);
    			ChatDataHelper.parseExtContent(mChatSession);
    			
    			// A fresh default JYBusinessConfig is built on every tap and handed to the plugin
    			// init below. The init runs each time, right before chatFromList opens the
    			// conversation, with the current user info.
    			JYBusinessConfig businessConfig =	new	JYBusinessConfig();
                // 初始化IM插件
    			ChatBusinessHelper.getInstance().init("JIAYUAN_APP", mCallback, HomeChatActivty.class, JinHomeApplication.getInstance().getUserInfo(), JinHomeApplication.callback, businessConfig, null , null);
    			ChatBusinessHelper.getInstance().chatFromList(mChatSession);//从聊天列表进入聊天
			}
		}
	};
	
	private MessageListViewAdapter mAdapter;
	/**
	 * Pull-down reloads from the first page and replaces the list. Pull-up appends the next page.
	 */
	private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			loadChatMessage(mQueryText, true);
		}

		@Override
		public void onLoadMore() {
			loadChatMessage(mQueryText, false);
		}
	};
	private Context mContext;
	private MainFragmentActivity mControler;
	
	/**
	 * Paging window passed to getAllChatSession. startIndex is reset on refresh and advanced by
	 * each raw page read, and count fixes the page size at 10.
	 */
	private int startIndex = 0;
	private int count = 10;
	/**
	 * Read only by the first load in onCreateView, so setIsRefresh affects that load only if it is
	 * called before the view is created.
	 */
	private boolean mIsRefresh;
	
	/**
	 * Stores the context, the message type that filterChatSessions switches on, the host activity
	 * that is asked for its search state, and the initial search text.
	 */
	public MessageInnerFragment(Context context, MyMessageType type, MainFragmentActivity mainFragmentActivity, String text) {
		this.mContext = context;
		this.mCurrentType = type;
		this.mControler = mainFragmentActivity;
		this.mQueryText = text;
	}

	public MessageInnerFragment() {
		this.mCurrentType = MyMessageType.CHAT_MESSAGE;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		this.mControler = (MainFragmentActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mView = mInflater.inflate(R.layout.viewpager_content, null);
		initview();
		loadChatMessage(mQueryText, mIsRefresh);
		
		return mView;
	}

	private void initview() {
		mContentList = (DragListView) mView.findViewById(R.id.content_list);
		mAdapter = new MessageListViewAdapter(mMessages);
		mContentList.setAdapter(mAdapter);
		mContentList.setXListViewListener(mListListener);
		mContentList.setOnItemClickListener(mOnItemClickListener);
		// Enables pull-up so onLoadMore can fire. Pull-down is enabled later, on the first refresh
		// in loadChatMessage.
		mContentList.setPullLoadEnable(true);
	}
	
	public void setIsRefresh(boolean isrefresh) {
		this.mIsRefresh = isrefresh;
	}

	@Override
	public void loadChatMessage(String key, boolean isrefresh) {
		// A refresh starts at index 0. Load-more starts past the raw sessions already read from
		// storage, whatever filtering kept of them.
		if (isrefresh) {
			startIndex = 0;
		}
		// Requires a logged-in user, because getUserInfo() is dereferenced directly.
		String goldenId = JinHomeApplication.getInstance().getUserInfo().getUserId();
		BusinessManager.getInst().init(mContext);
		List<ChatSessionEntity> mSessionEntity = BusinessManager.getInst().getAllChatSession(goldenId, startIndex, count);
		startIndex += mSessionEntity.size();
		// Filtering happens after paging, so one page can contribute fewer than count rows, or
		// none.
		List<ChatSessionEntity> filterEntities = filterChatSessions(mSessionEntity);
		List<ChatSessionEntity> resultEntitis = new ArrayList<ChatSessionEntity>();
		// A non-empty key keeps only sessions that have a matching message. A null or empty key
		// keeps every session that passed the type filter.
		if (!TextUtils.isEmpty(key)) {
			resultEntitis = filterChatSessionsWithKey(key, filterEntities);
		} else {
			resultEntitis = filterEntities;
		}
		
		// The new content is assembled in orinaList and then copied into mMessages. On load-more
		// the old rows come first, followed by the new page.
		List<ChatSessionEntity> orinaList = new ArrayList<ChatSessionEntity>();
		if (isrefresh) {
			mContentList.setPullRefreshEnable(true);//可以刷新
			orinaList.addAll(resultEntitis);
			mMessages.clear();
		} else {
			orinaList.addAll(mMessages);
			orinaList.addAll(resultEntitis);
			mMessages.clear();
		}
		mMessages.addAll(orinaList);
		
		mAdapter.notifyDataSetChanged();
		// The no-result toast appears only while the host is in search state and the combined list
		// is empty.
		if (mControler.getSearchState() && mMessages.size() == 0) {// 判断有没有搜索
			Toast.makeText(mContext, R.string.search_no_result, Toast.LENGTH_SHORT).show();
		}
		
		// Stops the refresh or load-more indicator that matches the gesture that started this
		// load.
		if (isrefresh) {
			mContentList.stopRefresh();
		} else {
			mContentList.stopLoadMore();
		}
	}

	/**
	 * Queries the current user's messages for the key and keeps each session whose chat UUID
	 * equals a hit's UUID. A session is added once, however many of its messages match. Returns an
	 * empty list when the query returns null.
	 */
	private List<ChatSessionEntity> filterChatSessionsWithKey(String key,
			List<ChatSessionEntity> sessions) {
		List<ChatSessionEntity> filterEntities =new ArrayList<ChatSessionEntity>();
		List<MessageEntity> mMessageEntity = BusinessManager
				.getInst()
				.queryMessages(
						JinHomeApplication.getInstance().getUserInfo()
								.getUserId(), new String[] { key });
		if (mMessageEntity == null) {
			return filterEntities;
		} else {
			for (MessageEntity searchedEntity : mMessageEntity) {
				String chartUuid = searchedEntity.getChatUuid();
				for (ChatSessionEntity sessionEntity : sessions) {
					if (sessionEntity.getChatUuid().equals(chartUuid) && !filterEntities.contains(sessionEntity)) {
						filterEntities.add(sessionEntity);
					}
				}
			}
		}
		return filterEntities;
	}
	
	@Override
	public void onResume() {
		// Reloads from the first page on every resume, so read states and new sessions appear
		// after returning from a chat or from search.
		loadChatMessage(mQueryText, true);
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		if(!mControler.getSearchState()) {//判断从搜索 Activity 回来时Menu不显示
			inflater.inflate(R.menu.menu_message, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.action_search:
			// Opens SearchActivity with a "from" extra naming this fragment. The item is then
			// passed on to the superclass.
			intent	=	new	Intent(mCallback,	SearchActivity.class);
			intent.putExtra("from", "MessageInnerFragment");
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * These image-loading callbacks are all empty. The fragment implements the interface only so
	 * getView can pass itself to the image loader.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	/**
	 * For CHAT_MESSAGE, keeps only sessions that have non-null ext content and an integer role
	 * type. Any other type returns an empty list, so nothing is shown.
	 */
	private List<ChatSessionEntity> filterChatSessions(
			List<ChatSessionEntity> sessions) {
		List<ChatSessionEntity> entitis = new ArrayList<ChatSessionEntity>();
		switch (mCurrentType) {
		case CHAT_MESSAGE:
			for (ChatSessionEntity entity : sessions) {
				if(entity.getExtContent() != null && AndroidHelper.isInteger(entity.getRoleType())) {
					entitis.add(entity);
				}
			}
			break;
		}

		return entitis;
	}

	public class MessageListViewAdapter extends BaseAdapter {
		private List<ChatSessionEntity> mMessages;

		/**
		 * Holds the fragment's list by reference. The private constructor lets only the enclosing
		 * fragment create the adapter.
		 */
		private MessageListViewAdapter(List<ChatSessionEntity> messages) {
			mMessages = messages;
		}

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever rows are added or removed.
			return position;
		}

		@SuppressLint("NewApi") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ext content, which carries the sender photo URL, name and send time, is parsed
			// on every bind.
			ChatSessionEntity entity = mMessages.get(position);
			JsonFieldMF2 extContent = ChatDataHelper.parseExtContent(entity);
			// A new holder is made on every call, but it is replaced by the tagged one when a row
			// is recycled.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_message_list_cell, null);
				
				holder.mMessagePhoto = (ImageView) convertView.findViewById(R.id.message_photo);
				holder.mMessageRedIcon = (TextView) convertView.findViewById(R.id.message_red_icon);
				holder.mMessageTitle = (TextView) convertView.findViewById(R.id.message_title);
				holder.mMessageTitle.getPaint().setFakeBoldText(true);//true为粗体，false为非粗体
				holder.mMessageTime = (TextView) convertView.findViewById(R.id.message_time);
				holder.mMessageContent = (TextView) convertView.findViewById(R.id.message_content);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(extContent != null) {
				ImageLoaderUtil imageloader = new ImageLoaderUtil(mCallback,Constants.HoldPlaceImageType.HP_CUSTOMER_PHOTO);
				imageloader.loadImageOnImageView(extContent.getSenderHeaderURL(), holder.mMessagePhoto, MessageInnerFragment.this);
				holder.mMessageTitle.setText(extContent.getSenderName());
				// sendTime is parsed with Long.valueOf as a timestamp, so a non-numeric value
				// throws NumberFormatException.
				holder.mMessageTime.setText(AndroidHelper.changeMessageTimeToShow(AndroidHelper.getDateFromTimestamp(Long.valueOf(extContent.getSendTime()))));
			}
			holder.mMessageContent.setText(entity.getMessageContent());
			// Read rows hide the red marker. Unread rows show it.
			if (entity.isReaded()) {
				holder.mMessageRedIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.mMessageRedIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}
	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private ImageView mMessagePhoto;
		private TextView mMessageRedIcon;
		private TextView mMessageTitle;
		private TextView mMessageTime;
		private TextView mMessageContent;
	}
}
