/*
 * Renders BaseTagsInfo tags as selectable text cells and toggles each tag's select flag when its
 * cell is tapped. getView reuses a ViewHolder per row. The holder lazily creates one TextView
 * inside the row's LinearLayout, then rebinds its text, background and tag on every call. The
 * click listener reads the position from the TextView tag, flips the select flag in data and calls
 * notifyDataSetChanged so every visible cell redraws. Selection state lives in the data objects,
 * not in the views.
 */
package com.quanoto.app.homemanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.BaseTagsInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishFeaturesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoaderUtil imageLoad;
	private List<BaseTagsInfo> data;
	private List<String> tagsData;
	private Context context;

	public PublishFeaturesAdapter(Context context, List<BaseTagsInfo> data) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoad = new ImageLoaderUtil(context, Constants.HoldPlaceImageType.HP_DEFULT);
		this.data = data;
		this.context = context;
		this.tagsData = new ArrayList<String>();
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger a redraw.
	 */
	public void setData(List<BaseTagsInfo> data) {
		this.data = data;
	}

	public List<String> getData() {
		return this.tagsData;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		if (data != null && data.size() != 0) {
			return data.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_publish_features, parent, false);
			holder = new ViewHolder();
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setSelect(postion);

		return convertView;
	}

	public class ViewHolder {

		public LinearLayout linearLayout;
		private TextView newCB = null;

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag set in setSelect carries the data index, so one listener instance serves
				// whatever position the recycled cell currently shows.
				int i = (Integer) v.getTag();
				if(data.get(i).isSelect()){
					data.get(i).setSelect(false);
				}else{
					data.get(i).setSelect(true);
				}
				notifyDataSetChanged();
			}
		};

		@SuppressLint("NewApi")
		public void setSelect(int position) {

			// The TextView is added once per holder; later binds on a recycled row only update it,
			// so the layout never gains extra children.
			if (newCB == null) {
				newCB = new TextView(context);
				newCB.setGravity(Gravity.CENTER);
				newCB.setBackground(context.getResources().getDrawable(R.drawable.publish_select_feature));
				newCB.setTextSize(12);

				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				if (position == 0) {
					layoutParam.setMargins(0, 0, 0, 0);
				}
				newCB.setLayoutParams(layoutParam);

				linearLayout.addView(newCB);
			}

			// The background follows the current select flag, frame_2 when selected and frame_1
			// otherwise, and replaces the drawable set when the view was created.
			newCB.setText(data.get(position).getTagContent());
			if (data.get(position).isSelect()) {
	            newCB.setBackground(context.getResources().getDrawable(R.drawable.btn_information_frame_2));
			} else {
				newCB.setBackground(context.getResources().getDrawable(R.drawable.btn_information_frame_1));
			}

			// Tag and listener are reset on every bind so a recycled cell toggles its new
			// position; a cell moved from position 2 to 7 flips data.get(7).
			newCB.setTag(position);
			newCB.setOnClickListener(onClickListener);

		}

		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					newCB.setBackground(context.getResources().getDrawable(R.drawable.btn_information_frame_2));
				} else {
					newCB.setBackground(context.getResources().getDrawable(R.drawable.btn_information_frame_1));
				}

				int position = (Integer) buttonView.getTag();

				data.get(position).setSelect(isChecked);
			}
		};

	}
}
