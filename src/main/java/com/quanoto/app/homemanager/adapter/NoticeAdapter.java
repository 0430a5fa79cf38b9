/*
 * Adapts a list of PushInfo notifications into list rows, binding title, push time and message and
 * wiring two buttons per row. Rows are reused through a ViewHolder stored as the view's tag.
 * Because recycled rows carry the previous item's state, both button visibilities are set
 * explicitly on every call.
 */
package com.quanoto.app.homemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<PushInfo> mPushList;
	public static int count = 0;
	private Context mContext;

	public NoticeAdapter(Context context, List<PushInfo> pushList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mPushList = pushList;
	}

	@Override
	public int getCount() {
		return mPushList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position indexes mPushList directly, so getCount, getItem and getView all need the list
		// to be non-null.
		final PushInfo item = mPushList.get(position);
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notify_list_cell, null);
			viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.takeToSeeBtn = (Button) convertView.findViewById(R.id.btn_take_to_see);
			viewHolder.callBtn=(ImageButton) convertView.findViewById(R.id.notice_cell_imgbtn_call);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already has its views looked up, so reusing its holder skips the
			// findViewById calls.
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.typeTextView.setText(item.getTitle());
		viewHolder.dateTextView.setText(item.getPushTime());
		viewHolder.msgTextView.setText(item.getMessage());
		
		viewHolder.takeToSeeBtn.setText(mContext.getResources().getString(R.string.button_house_information_filling));
		// Listeners are reassigned on each bind so a recycled row never keeps a closure over an
		// earlier item.
		viewHolder.takeToSeeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the customer telephone of the item captured for this row to
				// AndroidHelper.callTo.
				AndroidHelper.callTo(mContext, item.getCustomerTel());
			}
		});
		
		//按钮显示
		if(item.getBusinessStatus()!=null){
			// The button shows only when the business status string equals NEW_FILING_ACCEPT's
			// toString(); a null status hides it.
			if(item.getBusinessStatus().equals(Constants.TrascationStatus.NEW_FILING_ACCEPT.toString())){
				viewHolder.takeToSeeBtn.setVisibility(View.VISIBLE);
			}else{
				viewHolder.takeToSeeBtn.setVisibility(View.GONE);
			}
		}else{
			viewHolder.takeToSeeBtn.setVisibility(View.GONE);
		}
		//联系客户显示
		if(item.getNotificationType()==PushInfo.NOTIFICATION_TYPE_CUSTOMALLOCATE){
			viewHolder.callBtn.setVisibility(View.VISIBLE);
			
		}else{
			viewHolder.callBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView typeTextView;
		TextView dateTextView;
		TextView msgTextView;
		Button takeToSeeBtn;
		ImageButton callBtn;
	}

}
