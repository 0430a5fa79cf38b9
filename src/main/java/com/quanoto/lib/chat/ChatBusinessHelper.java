/*
 * Opens an in-app chat between the signed-in user and one counterpart (project manager, broker,
 * golden housekeeper, listing publisher or customer), tied to one listing. The caller configures
 * the shared singleton through init or the setters, then calls a chatWith method. That method
 * checks the user's own device token, looks up the counterpart's token and chat uuid through
 * ChatClient, and reports each result through OnChatCallback. processChat then rebuilds the
 * BusinessConfig, logs in through BusinessManager, stores and sends a start-chat custom message,
 * and launches the chat activity. mHouseType must match the runtime class of mHouseInfo, and
 * mSenderId is written by the config builders before processChat reads it.
 */
package com.quanoto.lib.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.HosekeeperData;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.bean.PublishersData;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.server.ChatClient;
import com.quanoto.lib.server.ChatClient.onLoadChatIdCallBack;
import com.quanoto.lib.server.ChatClient.onLoadDeviceTokenCallBack;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ChatBusinessJsonID;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.Constants.RoleType;
import com.quanoto.lib.util.DialogHelper;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.plugin.JYBusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.dralatro.service.BusinessManager;

import java.io.Serializable;
import java.util.List;

/**
 * One process-wide holder for chat state. Every field keeps its value across calls until something
 * overwrites it, so a later chat reuses whatever house, user and config the previous caller left
 * behind.
 */
public class ChatBusinessHelper {
	private static ChatBusinessHelper mInstance;
    /**
     * Used to build dialogs, read string resources and start the chat activity. The uuid callbacks
     * cast it to Activity, so it must be an Activity whenever a chat uuid can come back null.
     */
    private Context mContext;
    private Dialog mDialog;
    private OnChatCallback mChatCallBack;
    /**
     * Its userId is the login id and the sender UUID of every config. init makes the device token
     * serve as the userId when no id is set.
     */
    private UserInfo mMyInfo;
    /**
     * processChat starts this class with an explicit Intent that carries the config under the
     * "businessConfig" extra.
     */
    private Class<?> mChatActivity;//开始聊天的 activity 用于聊天界面跳转用，需自己提供
    
    /**
     * Passed to getChatUuid as this side's app alias, next to the counterpart's alias.
     */
    private String mAppAlias;
    /**
     * Chooses which class mHouseInfo is cast to and which id getHousingId returns. Nearly every
     * builder switches on it, so it must be set before any chat starts.
     */
    private Constants.HouseType mHouseType;
    /**
     * Must be an ApartmentInfo when mHouseType is NEW_APARTMENT and a HouseSimpleInfo for
     * USED_HOUSE, NEW_HOUSE and RENTAL_HOUSE. Any other pairing fails with a ClassCastException in
     * the builders.
     */
    private Serializable mHouseInfo;
    /**
     * Its runtime subtype decides which init builder runs. processChat(String, Serializable)
     * replaces it with a fresh instance of the same subtype, so the subtype chosen at init stays
     * fixed across chats.
     */
    private BusinessConfig mBusinessConfig;
    
    /**
     * Written only by the three init builders, each of which copies the counterpart's id into it.
     * processChat reads it right after initBusinessConfig, so that call must come first.
     */
    private String mSenderId;//保存被聊天端的userId
    
    /**
     * Created in init, so every chatWith method needs init to have run first.
     */
    private ChatClient chatClient;

	private ChatBusinessHelper(){}
	
	/**
	 * Creates the instance lazily on first call. All callers then share one set of fields.
	 */
	public static ChatBusinessHelper getInstance(){
		if (mInstance == null) {
			mInstance = new ChatBusinessHelper();
		}
		return mInstance;
	}
	
	/**
	 * 在发起聊天前调用，指定聊天的 APP 名称
	 * @param app
	 */
	public void setApp(String app) {
		this.mAppAlias = app;
	}
	
	public void setMyInfo(UserInfo myInfo) {
		this.mMyInfo = myInfo;
	}
	
	/**
	 * 设置房源类型
	 * @param houseType
	 */
	public void setHouseType(HouseType houseType) {
		this.mHouseType = houseType;
	}
	
	/**
	 * 设置房源 对象
	 * @param houseInfo 类型为：ApartmentInfo(楼盘) 或者 HouseSimpleInfo(房源)
	 */
	public void setHouseInfo(Serializable houseInfo) {
		// No type check happens here. The builders cast this value according to mHouseType, so set
		// the two together.
		this.mHouseInfo =  houseInfo;
	}
	
	public void setChatCallBack(OnChatCallback chatCallBack) {
		this.mChatCallBack = chatCallBack;
	}
	
	public void setBusinessConfig(BusinessConfig businessConfig) {
		this.mBusinessConfig = businessConfig;
	}

	/**
	 * @param appAlias 聊天的 APP 名称
	 * @param context
	 * @param toClazz 跳转到聊天界面的 Activity 类对象
	 * @param myInfo 用户信息：我的信息，角色，device_token，useId，name，roleType，roleId
	 * @param chatCallBack 获取device_token的回调接口
	 * @param businessConfig 聊天界面配置
	 * @param houseInfo 类型为：ApartmentInfo(楼盘) 或者 HouseSimpleInfo(房源)
	 * @param houseType 房源类型
	 */
	public void init(String appAlias, Context context, Class<?> toClazz,
			UserInfo myInfo, OnChatCallback chatCallBack, BusinessConfig businessConfig,
			Serializable houseInfo, HouseType houseType) {
		mAppAlias = appAlias;
		mContext = context;
		mChatActivity = toClazz;
		mMyInfo = myInfo;
		mChatCallBack = chatCallBack;
		mBusinessConfig = businessConfig;
		mHouseType = houseType;
		mHouseInfo =  houseInfo;
		// The client is bound to the Context given to this init call. A later init replaces it,
		// and with it the context used for lookups.
		chatClient = new ChatClient(mContext);
		
		// A user without an id gets the device token as userId and the member role code as roleId.
		// This changes the UserInfo object the caller passed in.
		if(mMyInfo.getUserId() == null){
			mMyInfo.setUserId(mMyInfo.getDeviceToken());
			mMyInfo.setRoleId(String.valueOf(RoleType.MEMBER.getRoleCode()));//用户扮演角色默认是会员
		}
	}
	
	private void createMessageDialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(s);
        builder.setPositiveButton(android.R.string.ok, null);
        mDialog = builder.create();
    }
	
	/**
	 * 从列表处开始聊天
	 * @param chatSessionEntity
	 */
	public void chatFromList(ChatSessionEntity chatSessionEntity){
		// Reopens a stored session. It runs no device token lookup and sends no start-chat
		// message, unlike the chatWith methods.
		processChat(chatSessionEntity);
	}
	
	/**
	 * 与黄金管家聊天
	 * @param data
	 */
	public void chatWithGoldenHouseKeeper(final HosekeeperData data){
		// Calls are nested: own token check, then counterpart token lookup, then chat uuid lookup,
		// then processChat. The flow stops at the first null.
		final String GoldenHousekeeperId = data.getGoldenHousekeeperId();
		// A null token skips every network call; the callback decides what the user sees.
		if (mMyInfo.getDeviceToken() == null) {//在我的页面调用时，查找我的device token是否为空
			mChatCallBack.onDevicetokenNull(mContext);
		}else {
			// Looks up the housekeeper's token with the fixed alias that is also passed to
			// getChatUuid as the counterpart's alias.
			chatClient.getDeviceToken("JINGUANJIA_APP", GoldenHousekeeperId,
				new onLoadDeviceTokenCallBack() {
					@Override
					public void onLoad(String token) {
						// Reports a not-logged-in counterpart with false plus the housekeeper role
						// code, and the chat does not start.
						if (token == null) {//判断管家的device token是否为空：未登录
							mChatCallBack.onGetDevicetokenCallBack(mContext, false, RoleType.GOLDEN_HOUSE_KEEPER.getRoleCode(), data);
						}else{
							// The success callback fires before the uuid lookup, so the caller
							// hears true even when no chat uuid follows. getHousingId and
							// mHouseType are read when the token returns, not when this method was
							// called.
							mChatCallBack.onGetDevicetokenCallBack(mContext, true, RoleType.GOLDEN_HOUSE_KEEPER.getRoleCode(), data);
							chatClient.getChatUuid(mMyInfo.getUserId(), mMyInfo.getDeviceToken(),
									mAppAlias, GoldenHousekeeperId, token, "JINGUANJIA_APP",
									getHousingId(),
									mHouseType.getType(), new onLoadChatIdCallBack() {
										@Override
										public void onLoad(String chatUuid) {
											// A null uuid shows the unbound-device message and
											// never reaches processChat.
											if(chatUuid == null){//未绑定设备
												DialogHelper.show((Activity)mContext, R.string.msg_jgj_no_bind_device);
											}else{
												processChat(chatUuid, data);
											}
										}
									});
						}
					}
        });
	  }
	}
	
	/**
	 * 与项目经理聊天
	 * @param info
	 */
	public void chatWithProjectManager(final ProjectManagerInfo info) {
		final String projectManagerId = info.getProjectManagerId();
		if (mMyInfo.getDeviceToken() == null) {//在我的页面调用时，查找我的device token是否为空
			mChatCallBack.onDevicetokenNull(mContext);
		}else {
			// Same flow as the housekeeper chat, keyed on the project manager id with its own
			// alias and role code.
			chatClient.getDeviceToken("XIANGMUBAO_APP", projectManagerId, new onLoadDeviceTokenCallBack() {
	           @Override
	           public void onLoad(String token) {
	        	   if(token == null){//判断项目经理的device token是否为空：未登陆
						mChatCallBack.onGetDevicetokenCallBack(mContext, false, RoleType.PROJECT_MANAGER.getRoleCode(), info);
					}else{
						mChatCallBack.onGetDevicetokenCallBack(mContext, true, RoleType.PROJECT_MANAGER.getRoleCode(), info);
						chatClient.getChatUuid(mMyInfo.getUserId(), mMyInfo.getDeviceToken(),
								mAppAlias, projectManagerId, token, "XIANGMUBAO_APP",
								getHousingId(),
								mHouseType.getType(), new onLoadChatIdCallBack() {
									@Override
									public void onLoad(String chatUuid) {
										// A null uuid here shows the not-logged-in message for the
										// manager's app.
										if(chatUuid == null){//未登录项目宝app
											DialogHelper.show((Activity)mContext, R.string.msg_manager_no_login_xmb);
										}else{
											processChat(chatUuid, info);
										}
									}
								});
					}
           }
       });
		}	
	}
	
	/**
	 * 与经纪人聊天
	 * @param info
	 */
	public void chatWithAgent(final BrokerInfo info) {
		final String brokerId = info.getBrokerId();
		if (mMyInfo.getDeviceToken() == null) {//在我的页面调用时，查找我的device token是否为空
			mChatCallBack.onDevicetokenNull(mContext);
		}else {
			// Broker chat keyed on BrokerInfo.getBrokerId with the agent role code. The
			// PublishersData overload below reuses the same alias and dialog.
			chatClient.getDeviceToken("JINGJIREN_APP", brokerId, new onLoadDeviceTokenCallBack() {
	           @Override
	           public void onLoad(String token) {
	        	   if(token == null){//判断经纪人的device token是否为空：未登陆
						mChatCallBack.onGetDevicetokenCallBack(mContext, false, RoleType.AGENT.getRoleCode(), info);
					}else{
						mChatCallBack.onGetDevicetokenCallBack(mContext, true, RoleType.AGENT.getRoleCode(), info);
						chatClient.getChatUuid(mMyInfo.getUserId(), mMyInfo.getDeviceToken(),
								mAppAlias, brokerId, token, "JINGJIREN_APP",
								getHousingId(),
								mHouseType.getType(), new onLoadChatIdCallBack() {
									@Override
									public void onLoad(String chatUuid) {
										if(chatUuid == null){//未绑定设备
											DialogHelper.show((Activity)mContext, R.string.msg_jjr_no_bind_device);
										}else{
											processChat(chatUuid, info);
										}
									}
								});
					}
	           	}
	        	
	        });
		}
	}
	
	/**
	 * 与房源主聊天， 包括 经纪人 与 用户
	 * 通过 角色 区分
	 * @param info
	 */
	public void chatWithHouseOwnner(PublishersData info) {
		// Only a role id that AndroidHelper.isInteger accepts is dispatched. Anything else returns
		// with no toast and no callback. An agent code goes to chatWithAgent(PublishersData), the
		// member code to chatWithJY, and any other parsed role shows a toast.
		if (AndroidHelper.isInteger(info.getPublisherRoleId())) {
			RoleType roleType = RoleType.build(Integer.valueOf(info.getPublisherRoleId()));
			if (roleType == RoleType.AGENT) {
				chatWithAgent(info);
			} else if (roleType == RoleType.MEMBER) {
				chatWithJY(info);
			} else {
				Toast.makeText(mContext, "角色错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 与经纪人聊天
	 * @param info
	 */
	public void chatWithAgent(final PublishersData info) {
		// Reports the agent role code for the publisher whatever role id the PublishersData
		// carries, because the caller has already chosen this path.
		final String userId = info.getPublisherId();
		if (mMyInfo.getDeviceToken() == null) {//在我的页面调用时，查找我的device token是否为空
			mChatCallBack.onDevicetokenNull(mContext);
		}else {
			chatClient.getDeviceToken("JINGJIREN_APP", userId, new onLoadDeviceTokenCallBack() {
	           @Override
	           public void onLoad(String token) {
	        	   if(token == null){//判断房源主的device token是否为空：未登录
						mChatCallBack.onGetDevicetokenCallBack(mContext, false, RoleType.AGENT.getRoleCode(), info);
					}else{
						mChatCallBack.onGetDevicetokenCallBack(mContext, true, RoleType.AGENT.getRoleCode(), info);
						chatClient.getChatUuid(mMyInfo.getUserId(), mMyInfo.getDeviceToken(),
								mAppAlias, userId, token, "JINGJIREN_APP",
								getHousingId(),
								mHouseType.getType(), new onLoadChatIdCallBack() {
									@Override
									public void onLoad(String chatUuid) {
										if(chatUuid == null){//未绑定设备
											DialogHelper.show((Activity)mContext, R.string.msg_jjr_no_bind_device);
										}else{
											processChat(chatUuid, info);
										}
									}
								});
					}
	            
	           }
	        	
	        });
		}
	}
	
	/**
	 * 与用户聊天
	 * @param info
	 */
	public void chatWithJY(final PublishersData info) {
		// Publisher chat with the member role code. Both the id and the alias come from
		// PublishersData.getPublisherId.
		final String userId = info.getPublisherId();
		if (mMyInfo.getDeviceToken() == null) {//在我的页面调用时，查找我的device token是否为空
			mChatCallBack.onDevicetokenNull(mContext);
		}else {
			chatClient.getDeviceToken("JIAYUAN_APP", userId, new onLoadDeviceTokenCallBack() {
	           @Override
	           public void onLoad(String token) {
	        	   if(token == null){//判断房源主的device token是否为空：未登录
						mChatCallBack.onGetDevicetokenCallBack(mContext, false, RoleType.MEMBER.getRoleCode(), info);
					}else{
						mChatCallBack.onGetDevicetokenCallBack(mContext, true, RoleType.MEMBER.getRoleCode(), info);
						chatClient.getChatUuid(mMyInfo.getUserId(), mMyInfo.getDeviceToken(),
								mAppAlias, userId, token, "JIAYUAN_APP",
								getHousingId(),
								mHouseType.getType(), new onLoadChatIdCallBack() {
									@Override
									public void onLoad(String chatUuid) {
										if(chatUuid == null){//未登录家园app
											DialogHelper.show((Activity)mContext, R.string.msg_customer_no_login_jy);
										}else{
											processChat(chatUuid, info);
										}
									}
								});
					}
	            
	           }
	        	
	        });
		}
	}
	
	/**
	 * 与用户聊天
	 * @param info
	 */
	public void chatWithCustomer(final CustomerInfo info) {
		// Keyed on CustomerInfo.getUserID. The QT builder later uses getCustomerId, a different
		// field, as the displayed id.
		final String userId = info.getUserID();
		if (mMyInfo.getDeviceToken() == null) {//在我的页面调用时，查找我的device token是否为空
			mChatCallBack.onDevicetokenNull(mContext);
		}else {
			chatClient.getDeviceToken("JIAYUAN_APP", userId, new onLoadDeviceTokenCallBack() {
	           @Override
	           public void onLoad(String token) {
	        	   if(token == null){//判断用户的device token是否为空：未登录
						mChatCallBack.onGetDevicetokenCallBack(mContext, false, RoleType.MEMBER.getRoleCode(), info);
					}else{
						mChatCallBack.onGetDevicetokenCallBack(mContext, true, RoleType.MEMBER.getRoleCode(), info);
						chatClient.getChatUuid(mMyInfo.getUserId(), mMyInfo.getDeviceToken(),
								mAppAlias, userId, token, "JIAYUAN_APP",
								getHousingId(),
								mHouseType.getType(), new onLoadChatIdCallBack() {
									@Override
									public void onLoad(String chatUuid) {
										if(chatUuid == null){//未登录家园app
											DialogHelper.show((Activity)mContext, R.string.msg_customer_no_login_jy);
										}else{
											processChat(chatUuid, info);
										}
									}
								});
					}
	            
	           }
	        	
	        });
		}
	}
	
	/**
	 * In the JSON pair built here, "sender" describes the counterpart and is saved locally, while
	 * "receiver" describes this user and is sent to the counterpart.
	 */
	private void processChat(String chatUuid, Serializable userInfo){
		// Always builds an active chat; only this path passes true for isActive.
		initBusinessConfig(chatUuid,true, userInfo);
		// The callback and the config rebuilt just above are registered before login, so the
		// manager never works with the previous chat's config.
		BusinessManager.getInst().setCallback(mChatCallBack);
		BusinessManager.getInst().setBusinessConfig(mBusinessConfig);
		//login to server
		BusinessManager.getInst().sendlogin(mMyInfo.getUserId());
		//发送 开始聊天 自定义消息
		String receiverJsonStr = buildReceiverMF2JsonStr(null, null, null);
		String senderJsonStr = buildSenderMF2JsonStr(userInfo);
		//先将发给对方的 开始聊天 信息内容存到数据库
		ChatDataHelper.saveSenderMF2Message(chatUuid, mSenderId, mMyInfo.getUserId(), senderJsonStr);
		
		// The message type is LOGIN_START_CHAT's code as a string, and mSenderId, set by
		// initBusinessConfig, is the recipient.
		BusinessManager.getInst().sendCustomMessage(mMyInfo.getUserId(),
				mSenderId, chatUuid, String.valueOf(ChatBusinessJsonID.LOGIN_START_CHAT.getCode()), receiverJsonStr);
		//Intent switching
		Intent intent = new Intent();
		Bundle args = new Bundle();
		// The callback travels through a static field rather than the Intent. It must be assigned
		// before startActivity so the activity can read it.
		ChatActivity.chatCallback = mChatCallBack;
		args.putSerializable("businessConfig", mBusinessConfig);
		intent.putExtras(args);
		intent.setClass(mContext, mChatActivity);
		mContext.startActivity(intent);
	}
	
	private void processChat(ChatSessionEntity chatSessionEntity) {
		// Reuses and mutates the existing mBusinessConfig instead of replacing it. Fields this
		// path does not set keep the values the last chat left in that instance.
		initBusinessConfig(chatSessionEntity);
		BusinessManager.getInst().setCallback(mChatCallBack);
		BusinessManager.getInst().setBusinessConfig(mBusinessConfig);
		//login to server
		BusinessManager.getInst().sendlogin(mMyInfo.getUserId());
		//Intent switching
		Intent intent = new Intent();
		Bundle args = new Bundle();
		ChatActivity.chatCallback = mChatCallBack;
		args.putSerializable("businessConfig", mBusinessConfig);
		intent.putExtras(args);
		intent.setClass(mContext, mChatActivity);
		mContext.startActivity(intent);
	}
	
	/**
	 * Calls getAllChatSession with 0 and 10000, and checks only sessions that list returns. The
	 * loop does not stop at the first match. Entries with a null chat uuid are skipped, and a null
	 * chatUuid argument never matches, so the result is false.
	 */
	public boolean isChatSessionExist(String ownerUuid, String chatUuid) {
		boolean result = false;
		List<ChatSessionEntity> entitis = BusinessManager.getInst().getAllChatSession(ownerUuid, 0, 10000);
		if (entitis != null) {
			for (ChatSessionEntity entity : entitis) {
				if (entity.getChatUuid() != null && entity.getChatUuid().equals(chatUuid)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 输出自定义发送消息的内容给对方
	 * @param userInfo
	 * @return
	 */
	public String buildSenderMF2JsonStr(Serializable userInfo) {
		// 消息发送时间
		long timestamp = System.currentTimeMillis();
		String sendTime = String.valueOf(timestamp);
		JsonFieldMF2 Mf2 = new JsonFieldMF2();
		Mf2.setSendTime(sendTime);
    	Mf2.setSenderFrom("app");
    	Mf2.setHousingType(mHouseType.getType());
    	Mf2.setHouseDisplayUrl(getDisplayUrl());
    	if (userInfo instanceof ProjectManagerInfo) {
    		ProjectManagerInfo info = (ProjectManagerInfo)userInfo;
    		Mf2.setSenderName(info.getProjectManagerName());
    		Mf2.setSenderRoleId(String.valueOf(RoleType.PROJECT_MANAGER.getRoleCode()));
    		Mf2.setSenderRole(mContext.getString(R.string.role_type_project_manager));
    		Mf2.setSenderMobile(info.getMobile());
		} else if (userInfo instanceof BrokerInfo) {
			BrokerInfo info = (BrokerInfo)userInfo;
			Mf2.setSenderName(info.getName());
    		Mf2.setSenderRoleId(String.valueOf(RoleType.AGENT.getRoleCode()));
    		Mf2.setSenderRole(mContext.getString(R.string.role_type_agent));
    		Mf2.setSenderMobile(info.getTel());
    		Mf2.setSenderHeaderURL(info.getFace());
		} else if (userInfo instanceof HosekeeperData) {
			HosekeeperData info = (HosekeeperData)userInfo;
			Mf2.setSenderName(info.getName());
    		Mf2.setSenderRoleId(String.valueOf(RoleType.GOLDEN_HOUSE_KEEPER.getRoleCode()));
    		Mf2.setSenderRole(mContext.getString(R.string.role_type_golden_house_keeper));
    		Mf2.setSenderMobile(info.getTel());
		} else if (userInfo instanceof PublishersData) {
			PublishersData info = (PublishersData)userInfo;
			Mf2.setSenderName(info.getPublisherName());
			Mf2.setSenderRoleId(info.getPublisherRoleId());
			Mf2.setSenderMobile(info.getPublisherTel());
		} else if (userInfo instanceof CustomerInfo) {
			CustomerInfo info = (CustomerInfo)userInfo;
			Mf2.setSenderName(info.getCustomerName());
			Mf2.setSenderRoleId(String.valueOf(RoleType.MEMBER.getRoleCode()));
			Mf2.setSenderRole(mContext.getString(R.string.role_type_member));
			Mf2.setSenderMobile(info.getCustomerTels().get(0).getPhone());
		}
    	// For NEW_APARTMENT, housingId is the building id and the apartment id goes in its own
    	// field. The house types take housingId from getHousingId.
    	switch (mHouseType) {
    	case NEW_APARTMENT:
    		ApartmentInfo apartmentInfo = (ApartmentInfo)mHouseInfo;
    		Mf2.setHousingName(getApartmentChatTopTitle(apartmentInfo));
    		Mf2.setHouseDesc(getApartmentDec(apartmentInfo));
    		Mf2.setApartmentId(apartmentInfo.getApartmentId());
    		Mf2.setHousingId(apartmentInfo.getBuildingId());
    		break;
    	case USED_HOUSE:
    	case NEW_HOUSE:
    	case RENTAL_HOUSE:
    		HouseSimpleInfo houseSimpleInfo = (HouseSimpleInfo)mHouseInfo;
    		Mf2.setHousingName(houseSimpleInfo.getTitle());
    		Mf2.setHouseDesc(AndroidHelper.getHouseDec(houseSimpleInfo.getCounty(), houseSimpleInfo.getBusinessDistrict(), houseSimpleInfo.getAddressDetail()));
    		Mf2.setHousingId(getHousingId());
    		break;
    	default:
    		break;
    	}
    	String jsonStr = new Gson().toJson(Mf2);
		return jsonStr;
	}
	
	/**
	 * 输出自定义发送消息的内容给对方
	 * @param msgType
	 * @param message
	 * @param transcationId
	 * @return
	 */
	public String buildReceiverMF2JsonStr(String msgType, String message, String transcationId) {
		// 消息发送时间
		long timestamp = System.currentTimeMillis();
		String sendTime = String.valueOf(timestamp);
		JsonFieldMF2 Mf2 = new JsonFieldMF2();
		Mf2.setSendTime(sendTime);
		Mf2.setSenderName(mMyInfo.getName());
    	Mf2.setSenderRoleId(mMyInfo.getRoleId());
    	Mf2.setSenderRole(mMyInfo.getRole());
    	Mf2.setSenderHeaderURL(mMyInfo.getFace());
    	Mf2.setSenderMobile(mMyInfo.getTel());
    	Mf2.setSenderFrom("app");
    	Mf2.setHousingType(mHouseType.getType());
    	Mf2.setTranscationId(transcationId);
    	Mf2.setHouseDisplayUrl(getDisplayUrl());
    	// Unlike the sender builder, NEW_APARTMENT here puts getHousingId, which is the apartment
    	// id, into apartmentId and sets no housingId.
    	switch (mHouseType) {
    	case NEW_APARTMENT:
    		ApartmentInfo apartmentInfo = (ApartmentInfo)mHouseInfo;
    		Mf2.setHousingName(getApartmentChatTopTitle(apartmentInfo));
    		Mf2.setHouseDesc(getApartmentDec(apartmentInfo));
    		Mf2.setApartmentId(getHousingId());
    		break;
    	case USED_HOUSE:
    	case NEW_HOUSE:
    	case RENTAL_HOUSE:
    		HouseSimpleInfo houseSimpleInfo = (HouseSimpleInfo)mHouseInfo;
    		Mf2.setHousingName(houseSimpleInfo.getTitle());
    		Mf2.setHouseDesc(AndroidHelper.getHouseDec(houseSimpleInfo.getCounty(), houseSimpleInfo.getBusinessDistrict(), houseSimpleInfo.getAddressDetail()));
    		Mf2.setHousingId(getHousingId());
    		break;
    	default:
    		break;
    	}
    	String jsonStr = new Gson().toJson(Mf2);
		return jsonStr;
	}
	
	/**
	 * Picks the builder by runtime subtype and assigns the fresh config back. Only the QT builder
	 * uses isActive; the JY and JGJ builders always set active to true. If the config is none of
	 * the three subtypes, it and mSenderId are left untouched.
	 */
	private void initBusinessConfig(String chatUuid, boolean isActive, Serializable userInfo) {
		if (mBusinessConfig instanceof JYBusinessConfig) {
			mBusinessConfig = initJYBusinessConfig(chatUuid, userInfo);
		} else if (mBusinessConfig instanceof JGJBusinessConfig) {
			mBusinessConfig = initJGJBusinessConfig(chatUuid, userInfo);
		} else if (mBusinessConfig instanceof QTBusinessConfig) {
			mBusinessConfig = initQTBusinessConfig(chatUuid, isActive, userInfo);
		}
	}
	
	/**
	 * Rebuilds the display state from the JSON stored with the session. The session's ownerUuid
	 * becomes the sender and its sendUuid the receiver.
	 */
	private void initBusinessConfig(ChatSessionEntity sessionEntity) {
		JsonFieldMF2 mf2 = ChatDataHelper.parseExtContent(sessionEntity);
		//初始化tag
		ChatCallBackTag tag = new ChatCallBackTag();
		tag.setTranscationType(mf2.getHousingType());
		//初始化session
		mBusinessConfig.setSenderUUID(sessionEntity.getOwnerUuid());
    	mBusinessConfig.setChatUuid(sessionEntity.getChatUuid());
    	mBusinessConfig.setAppKeyId("111");
    	mBusinessConfig.setToken("token");
    	// The chat is inactive only when senderFrom is exactly "web", so a missing senderFrom
    	// counts as active.
    	mBusinessConfig.setChatActive(!"web".equals(mf2.getSenderFrom()));
    	mBusinessConfig.setReceiverUUID(sessionEntity.getSendUuid());
    	mBusinessConfig.setTag(tag);
    	// The JY branch sets no role type on the tag; only the JGJ and QT branches parse
    	// senderRoleId.
    	if (mBusinessConfig instanceof JYBusinessConfig) {
    		((JYBusinessConfig) mBusinessConfig).setDisplayUrl("http://images.example/v1/tfs/"+ mf2.getHouseDisplayUrl());
    		((JYBusinessConfig) mBusinessConfig).setName(mf2.getSenderName());
    		((JYBusinessConfig) mBusinessConfig).setDesc(mf2.getHouseDesc());
    		((JYBusinessConfig) mBusinessConfig).setId(sessionEntity.getReceiveUuid());
		} else if (mBusinessConfig instanceof JGJBusinessConfig) {
			// Integer.valueOf throws NumberFormatException when senderRoleId is not a number, and
			// stops the reopen before the activity starts.
			tag.setRoleType(RoleType.build(Integer.valueOf(mf2.getSenderRoleId())));
			((JGJBusinessConfig) mBusinessConfig).setWebUser(
					(mf2.getSenderFrom().equals("web") ? true : false));
			((JGJBusinessConfig) mBusinessConfig).setHouseId(mf2.getHousingId());
			((JGJBusinessConfig) mBusinessConfig).setHouseName(mf2.getHousingName());
			((JGJBusinessConfig) mBusinessConfig).setHouseDisplayUrl("http://images.example/v1/tfs/"+ mf2.getHouseDisplayUrl());
			((JGJBusinessConfig) mBusinessConfig).setHouseDesc(mf2.getHouseDesc());
		} else if (mBusinessConfig instanceof QTBusinessConfig) {
			// A missing role name falls back to the resource name for the numeric role. For
			// example, senderRole null with senderRoleId "3" calls getRoleName(context, 3), and
			// the desc becomes that name, then " 电话： ", then senderMobile.
			String roleName = mf2.getSenderRole() == null ? AndroidHelper.getRoleName(mContext, 
					Integer.valueOf(mf2.getSenderRoleId())) : mf2.getSenderRole();
			tag.setRoleType(RoleType.build(Integer.valueOf(mf2.getSenderRoleId())));
			((QTBusinessConfig) mBusinessConfig).setId(sessionEntity.getReceiveUuid());
			((QTBusinessConfig) mBusinessConfig).setName(mf2.getSenderName());
			((QTBusinessConfig) mBusinessConfig).setDesc(roleName + " 电话： "
					+ mf2.getSenderMobile());
			((QTBusinessConfig) mBusinessConfig).setHouseId(mf2.getHousingId());
			((QTBusinessConfig) mBusinessConfig).setHouseName(mf2.getHousingName());
			((QTBusinessConfig) mBusinessConfig).setHouseDesc(mf2.getHouseDesc());
			((QTBusinessConfig) mBusinessConfig).setHouseDisplayUrl("http://images.example/v1/tfs/"+ mf2.getHouseDisplayUrl());
		}
	}
	
	/**
	 * Builds a fresh JY config for a new outgoing chat. It carries counterpart name and phone but
	 * no listing fields, and only the housekeeper branch adds a display image.
	 */
	private JYBusinessConfig initJYBusinessConfig(String chatUuid, Serializable userInfo) {
		ChatCallBackTag tag = new ChatCallBackTag();
		tag.setTranscationType(mHouseType.getType());
		//初始化JY聊天配置
		JYBusinessConfig businessConfig = new JYBusinessConfig();
		businessConfig.setSenderUUID(mMyInfo.getUserId());//senderUUID为我的userId/device_token
    	businessConfig.setChatUuid(chatUuid);
    	businessConfig.setAppKeyId("111");
    	businessConfig.setToken("token");
    	businessConfig.setChatActive(true);
		// Each branch also writes mSenderId, which processChat uses as the recipient and storage
		// key. An unmatched userInfo leaves mSenderId at its previous value and the tag without a
		// role.
		if (userInfo instanceof ProjectManagerInfo) {
			ProjectManagerInfo info = (ProjectManagerInfo) userInfo;
			mSenderId = info.getProjectManagerId();
			tag.setRoleType(RoleType.PROJECT_MANAGER);
			businessConfig.setReceiverUUID(info.getProjectManagerId());
			businessConfig.setName(info.getProjectManagerName());
			businessConfig.setDesc(info.getMobile());
		} else if (userInfo instanceof BrokerInfo) {
			BrokerInfo info = (BrokerInfo) userInfo;
			mSenderId = info.getBrokerId();
			tag.setRoleType(RoleType.AGENT);
			businessConfig.setReceiverUUID(info.getBrokerId());
			businessConfig.setName(info.getName());
			businessConfig.setDesc(info.getTel());
		} else if (userInfo instanceof HosekeeperData) {
			HosekeeperData info = (HosekeeperData) userInfo;
			mSenderId = info.getGoldenHousekeeperId();
			tag.setRoleType(RoleType.GOLDEN_HOUSE_KEEPER);
			businessConfig.setDisplayUrl("http://images.example/v1/tfs/" + info.getPhoto());
			businessConfig.setReceiverUUID(info.getGoldenHousekeeperId());
			businessConfig.setName(info.getName());
			businessConfig.setDesc(info.getTel());
		} else if (userInfo instanceof PublishersData) {
			PublishersData info = (PublishersData) userInfo;
			mSenderId = info.getPublisherId();
			// Integer.valueOf throws when the publisher role id is not a number.
			// chatWithHouseOwnner checks it first, but the other PublishersData entry points do
			// not.
			tag.setRoleType(RoleType.build(Integer.valueOf(info.getPublisherRoleId())));
			businessConfig.setReceiverUUID(info.getPublisherId());
			businessConfig.setName(info.getPublisherName());
			businessConfig.setDesc(info.getPublisherTel());
		} else if (userInfo instanceof CustomerInfo) {
			CustomerInfo info = (CustomerInfo) userInfo;
			mSenderId = info.getUserID();
			tag.setRoleType(RoleType.MEMBER);
			businessConfig.setReceiverUUID(info.getUserID());
			businessConfig.setName(info.getCustomerName());
			// Needs at least one customer phone entry; get(0) on an empty list throws.
			businessConfig.setDesc(info.getCustomerTels().get(0).getPhone());
		}
		businessConfig.setTag(tag);
		return businessConfig;
	}
	
	/**
	 * Sets only the receiver and role from the counterpart, plus listing fields taken from
	 * mHouseInfo. webUser is always false for chats started here.
	 */
	public JGJBusinessConfig initJGJBusinessConfig(String chatUuid, Serializable userInfo) {
		ChatCallBackTag tag = new ChatCallBackTag();
    	tag.setTranscationType(mHouseType.getType());
		//初始化JGJ聊天配置
		JGJBusinessConfig businessConfig = new JGJBusinessConfig();
		businessConfig.setSenderUUID(mMyInfo.getUserId());
    	businessConfig.setChatUuid(chatUuid);
    	businessConfig.setAppKeyId("111");
    	businessConfig.setToken("token");
    	businessConfig.setChatActive(true);
    	businessConfig.setWebUser(false);
		if (userInfo instanceof ProjectManagerInfo) {
			ProjectManagerInfo info = (ProjectManagerInfo) userInfo;
			mSenderId = info.getProjectManagerId();
			tag.setRoleType(RoleType.PROJECT_MANAGER);
			businessConfig.setReceiverUUID(info.getProjectManagerId());
		} else if (userInfo instanceof BrokerInfo) {
			BrokerInfo info = (BrokerInfo) userInfo;
			mSenderId = info.getBrokerId();
			tag.setRoleType(RoleType.AGENT);
			businessConfig.setReceiverUUID(info.getBrokerId());
		} else if (userInfo instanceof HosekeeperData) {
			HosekeeperData info = (HosekeeperData) userInfo;
			mSenderId = info.getGoldenHousekeeperId();
			tag.setRoleType(RoleType.GOLDEN_HOUSE_KEEPER);
			businessConfig.setReceiverUUID(info.getGoldenHousekeeperId());
		} else if (userInfo instanceof PublishersData) {
			PublishersData info = (PublishersData) userInfo;
			mSenderId = info.getPublisherId();
			tag.setRoleType(RoleType.build(Integer.valueOf(info.getPublisherRoleId())));
			businessConfig.setReceiverUUID(info.getPublisherId());
		} else if (userInfo instanceof CustomerInfo) {
			CustomerInfo info = (CustomerInfo) userInfo;
			mSenderId = info.getUserID();
			tag.setRoleType(RoleType.MEMBER);
			businessConfig.setReceiverUUID(info.getUserID());
		}
		switch (mHouseType) {
		case NEW_APARTMENT:
			ApartmentInfo apartmentInfo = (ApartmentInfo)mHouseInfo;
			businessConfig.setHouseId(apartmentInfo.getApartmentId());
			businessConfig.setHouseName(getApartmentChatTopTitle(apartmentInfo));
			businessConfig.setHouseDesc(getApartmentDec(apartmentInfo));
			businessConfig.setHouseDisplayUrl("http://images.example/v1/tfs/" + getDisplayUrl());
			break;
		case USED_HOUSE:
		case NEW_HOUSE:
		case RENTAL_HOUSE:
			HouseSimpleInfo houseSimpleInfo = (HouseSimpleInfo)mHouseInfo;
			// Takes housingId directly, while the QT builder calls getHousingId. For a NEW_HOUSE
			// with housingId H and buildingId B, this config stores H and the QT config stores B.
			businessConfig.setHouseId(houseSimpleInfo.getHousingId());
			businessConfig.setHouseName(houseSimpleInfo.getTitle());
			businessConfig.setHouseDesc(AndroidHelper.getHouseDec(houseSimpleInfo.getCounty(), houseSimpleInfo.getBusinessDistrict(), houseSimpleInfo.getAddressDetail()));
			businessConfig.setHouseDisplayUrl("http://images.example/v1/tfs/" + getDisplayUrl());
			break;
		default:
			break;
		}
		businessConfig.setTag(tag);
		return businessConfig;
	}
	
	/**
	 * Like the JGJ builder, but also stores an id, name and phone for the counterpart header.
	 * isChatActive comes from the caller, and processChat passes true.
	 */
	public QTBusinessConfig initQTBusinessConfig(String chatUuid, boolean isChatActive,Serializable userInfo) {
		ChatCallBackTag tag = new ChatCallBackTag();
		tag.setTranscationType(mHouseType.getType());
		//初始化QT聊天配置
		QTBusinessConfig businessConfig = new QTBusinessConfig();
		businessConfig.setSenderUUID(mMyInfo.getUserId());
    	businessConfig.setChatUuid(chatUuid);
    	businessConfig.setAppKeyId("111");
    	businessConfig.setToken("token");
    	businessConfig.setChatActive(isChatActive);
		if (userInfo instanceof ProjectManagerInfo) {
			ProjectManagerInfo info = (ProjectManagerInfo) userInfo;
			mSenderId = info.getProjectManagerId();
			tag.setRoleType(RoleType.PROJECT_MANAGER);
			businessConfig.setReceiverUUID(info.getProjectManagerId());
			businessConfig.setId(info.getProjectManagerId());
			businessConfig.setName(info.getProjectManagerName());
			businessConfig.setDesc(info.getMobile());
		} else if (userInfo instanceof BrokerInfo) {
			BrokerInfo info = (BrokerInfo) userInfo;
			mSenderId = info.getBrokerId();
			tag.setRoleType(RoleType.AGENT);
			businessConfig.setReceiverUUID(info.getBrokerId());
			businessConfig.setId(info.getBrokerId());
			businessConfig.setName(info.getName());
			businessConfig.setDesc(info.getTel());
		} else if (userInfo instanceof HosekeeperData) {
			HosekeeperData info = (HosekeeperData) userInfo;
			mSenderId = info.getGoldenHousekeeperId();
			tag.setRoleType(RoleType.GOLDEN_HOUSE_KEEPER);
			businessConfig.setReceiverUUID(info.getGoldenHousekeeperId());
			businessConfig.setId(info.getGoldenHousekeeperId());
			businessConfig.setName(info.getName());
			businessConfig.setDesc(info.getTel());
		} else if (userInfo instanceof PublishersData) {
			PublishersData info = (PublishersData) userInfo;
			mSenderId = info.getPublisherId();
			tag.setRoleType(RoleType.build(Integer.valueOf(info.getPublisherRoleId())));
			businessConfig.setReceiverUUID(info.getPublisherId());
			businessConfig.setId(info.getPublisherId());
			businessConfig.setName(info.getPublisherName());
			businessConfig.setDesc(info.getPublisherTel());
		} else if (userInfo instanceof CustomerInfo) {
			CustomerInfo info = (CustomerInfo) userInfo;
			mSenderId = info.getUserID();
			tag.setRoleType(RoleType.MEMBER);
			businessConfig.setReceiverUUID(info.getUserID());
			// The displayed id is the customer id, while the receiver UUID and mSenderId use the
			// user id.
			businessConfig.setId(info.getCustomerId());
			businessConfig.setName(info.getCustomerName());
			businessConfig.setDesc(info.getCustomerTels().get(0).getPhone());
		}
		
		switch (mHouseType) {
		case NEW_APARTMENT:
			ApartmentInfo apartmentInfo = (ApartmentInfo)mHouseInfo;
			businessConfig.setHouseId(apartmentInfo.getApartmentId());
			businessConfig.setHouseName(getApartmentChatTopTitle(apartmentInfo));
			businessConfig.setHouseDesc(getApartmentDec(apartmentInfo));
			businessConfig.setHouseDisplayUrl("http://images.example/v1/tfs/"+ getDisplayUrl());
			break;
		case USED_HOUSE:
		case NEW_HOUSE:
		case RENTAL_HOUSE:
			HouseSimpleInfo info = (HouseSimpleInfo)mHouseInfo;
			businessConfig.setHouseId(getHousingId());
			businessConfig.setHouseName(info.getTitle());
			businessConfig.setHouseDesc(AndroidHelper.getHouseDec(info.getCounty(), info.getBusinessDistrict(), info.getAddressDetail()));
			businessConfig.setHouseDisplayUrl("http://images.example/v1/tfs/"+ getDisplayUrl());
			break;
		default:
			break;
		}
		businessConfig.setTag(tag);
		return businessConfig;
	}
	
	/**
	 * Returns the image path without the host prefix; callers prepend it. Apartments use their map
	 * string, returned as-is, or "" when it is empty. The house types use the first location map
	 * entry, or "" when the list is empty. Any type outside the four returns null.
	 */
	private String getDisplayUrl(){
		String displayUrl = null;
		switch (mHouseType) {
		case NEW_APARTMENT:
			ApartmentInfo apartmentInfo = (ApartmentInfo)mHouseInfo;
			if (apartmentInfo.getApartmentMap().isEmpty()) {
				displayUrl = "";
			}else{
				displayUrl = apartmentInfo.getApartmentMap();
			}
			break;
		case USED_HOUSE:
		case NEW_HOUSE:
		case RENTAL_HOUSE:
			HouseSimpleInfo info = (HouseSimpleInfo)mHouseInfo;
			if (info.getLocationMap().isEmpty()) {
				displayUrl = "";
			}else{
				displayUrl = info.getLocationMap().get(0).getMap();
			}
			break;
		default:
			break;
		}
		return displayUrl;
	}
	
	/**
	 * NEW_HOUSE returns the building id, while USED_HOUSE and RENTAL_HOUSE return the housing id.
	 * The same value is sent to getChatUuid, so changing the mapping changes which conversation
	 * the server returns.
	 */
	private String getHousingId(){
		String housingId = null;
		switch (mHouseType) {
		case NEW_APARTMENT:
			ApartmentInfo apartmentInfo = (ApartmentInfo)mHouseInfo;
			housingId = apartmentInfo.getApartmentId();
			break;
		case USED_HOUSE:
			HouseSimpleInfo info = (HouseSimpleInfo)mHouseInfo;
			housingId = info.getHousingId();
			break;
		case NEW_HOUSE:
			HouseSimpleInfo houseSimpleInfo = (HouseSimpleInfo)mHouseInfo;
			housingId = houseSimpleInfo.getBuildingId();
			break;
		case RENTAL_HOUSE:
			HouseSimpleInfo rentalHouseSimpleInfo = (HouseSimpleInfo)mHouseInfo;
			housingId = rentalHouseSimpleInfo.getHousingId();
			break;
		default:
			break;
		}
		return housingId;
	}

	/**
	 * 聊天界面标题名称
	 * @param info
	 * @return
	 */
	private String getApartmentChatTopTitle(ApartmentInfo info) {
        // Null counts become "0" before formatting. For example, room "3", hall null and toilet
        // "2" fill the apartment_name template with "3", "0", "2".
        String room = info.getRoom() == null ? "0" : info.getRoom();
        String hall = info.getHall() == null ? "0" : info.getHall();
        String toilet = info.getToilet() == null ? "0" : info.getToilet();
		return String.format(mContext.getString(R.string.apartment_name), room, hall, toilet);
	}
	
	private String getApartmentDec(ApartmentInfo info) {
		// Yields "[ county district ] address". For example, county A, district B and address C
		// give "[ A B ] C". StringBuffer writes a null part as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("[ ");
		sb.append(info.getCounty());
		sb.append(" ");
		sb.append(info.getBusinessDistrict());
		sb.append(" ] ");
		sb.append(info.getAddressDetail());
		return sb.toString();
	}
}
