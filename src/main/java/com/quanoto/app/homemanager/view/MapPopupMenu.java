/*
 * Builds a map-screen filter panel: a header with a city title and a popup button, plus a separate
 * screen layout with two range seek bars, a feature-tag flow and a house-type flow of checkboxes.
 * The seek-bar callbacks write the area and price bounds into fields. The checkbox callbacks add
 * or remove tag ids in tagsIds by matching each label against tagTypeData. loadFeartures fills the
 * feature flow from a server reply, so ids can only be collected once that reply has arrived. The
 * confirm button passes the stored bounds and text built from tagsIds to mListener, then hides the
 * popup.
 */
package com.quanoto.app.homemanager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.util.PublishStrHelper;
import com.quanoto.lib.bean.BaseTagsInfo;
import com.quanoto.lib.json.module.BaseTagsResult;
import com.quanoto.lib.server.BaseFacilityClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.FlowLayout;
import com.quanoto.lib.view.RangeSeekBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MapPopupMenu extends LinearLayout {
	private View ScreenMenu;
	
	private LayoutInflater mInflater;
	
	private RangeSeekBar<Integer> mSeekBarArea;
	private RangeSeekBar<Integer> mSeekBarPrice;
	/** 特点标签 */
	private FlowLayout mFlowLayout;
	/** 房型 **/
	private FlowLayout mFlowLayout2;
	/**
	 * Set only by the seek-bar listeners and 0 until then, so confirming untouched bars sends 0
	 * for every bound.
	 */
	private int minPrice, maxPrice, minArea, maxArea;
	private PopMenuConfirmListener mListener;
	private TextView mCityName;
	/**
	 * Checked labels joined with no separator, e.g. "A" then "B" gives "AB".
	 */
	private String checkedString;//选中项文本

	/**
	 * Tags from the last loadFeartures reply; while it is empty, checking a box adds no id.
	 */
	private List<BaseTagsInfo> tagTypeData = new ArrayList<BaseTagsInfo>();
	/**
	 * Ids of checked tags in check order; the wrapper built in setPopMenuConfirmListener forwards
	 * only the first.
	 */
	private List<String> tagsIds = new ArrayList<String>();// 属性id
	
	public MapPopupMenu(Context context) {
		super(context);
		initView(context, null);
	}
	
	public MapPopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public MapPopupMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	
	}
	
	/**
	 * All three constructors share this; with null attrs obtainStyledAttributes returns defaults,
	 * so type falls back to 0.
	 */
	private void initView(Context context, AttributeSet attrs) {
		mInflater = LayoutInflater.from(context);
		View.inflate(context, R.layout.map_view_popup_menu, this);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FilterPopupMenu);
		mCityName = (TextView)findViewById(R.id.city_name);
		// Index 0 of the styleable selects the mode; 2 hides the feature section in
		// setupPopupMenu.
		final int type = typedArray.getInt(0, 0);
		typedArray.recycle();
		setupPopupMenu(context, type);
		
	}
	
	@SuppressLint("ResourceAsColor") 
	protected void setupPopupMenu(Context context,final int type) {
		// Inflated with no parent and shown only through the popup button, so its children must be
		// looked up on ScreenMenu rather than on this view.
		ScreenMenu = inflate(context,
				R.layout.map_popup_menu_screen, null);
		// Unlike the views below, the popup button belongs to this view's own layout.
		final PopupButton HouseScreenPopBtn = (PopupButton) findViewById(R.id.popupButon_filter);
		mFlowLayout = (FlowLayout) ScreenMenu.findViewById(R.id.checkbox_map);
		mFlowLayout2 = (FlowLayout) ScreenMenu.findViewById(R.id.checkbox_housetype);
	
		mSeekBarArea = (RangeSeekBar<Integer>) ScreenMenu
				.findViewById(R.id.range_seekbar);
		mSeekBarArea.setRangeValues(0, 1000, 10);
	
		mSeekBarPrice = (RangeSeekBar<Integer>) ScreenMenu
				.findViewById(R.id.range_seekbar_price);
		mSeekBarPrice.setRangeValues(0, 1000, 10);
		mSeekBarArea
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						maxArea = maxValue;
						minArea = minValue;
					}
				});
	
		mSeekBarPrice
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
	
					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						maxPrice = maxValue;
						minPrice = minValue;
					}
				});
		
		//租房（type == 2）移除特点布局
		if(type == 2){
			TextView fuiter = (TextView) ScreenMenu.findViewById(R.id.tese);
			LinearLayout checkbox = (LinearLayout) ScreenMenu.findViewById(R.id.checkbox);
			checkbox.setVisibility(View.GONE);
			fuiter.setVisibility(View.GONE);
		}
		
		// House-type labels use the same checkbox callback as features, so they add an id only if
		// a label equals some tag's content.
		String[] HouseArr = getResources().getStringArray(R.array.house_type_item);
		List<String> placesString = new ArrayList<String>();
		for(String info:HouseArr){
			placesString.add(info);
		}
		drawCheckBoxView(mFlowLayout2,placesString);
		Button confirmation = (Button)ScreenMenu.findViewById(R.id.confirmation_screen);
		confirmation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublishStrHelper mPublishStrHelper = new PublishStrHelper();
				if (mListener != null) {
					// The order argument is always "1" from this panel.
					mListener.onFilterConfirm(minArea, maxArea, minPrice, maxPrice, mPublishStrHelper.textData(tagsIds),"1");
				}
				// Hides the popup even when no listener is set.
				HouseScreenPopBtn.hidePopup();
			}
		});
		HouseScreenPopBtn.setPopupView(ScreenMenu);
	}
	
	/**
	 * Each successful reply appends one checkbox per tag to mFlowLayout without clearing what is
	 * already there.
	 */
	public void loadFeartures(Constants.TabType mTabType){ //新房或二手房  属性请求属性类型不同
		BaseFacilityClient baseClient = new BaseFacilityClient(getContext());
		baseClient.getTagType(getChatHouseType(mTabType), new  JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				BaseTagsResult baseResult = (BaseTagsResult) JsonParserUtil.getJson(response.toString(), BaseTagsResult.class);
				// Replaced by the reply's data even when that is null; the check below then skips
				// drawing.
				tagTypeData = baseResult.getData();
				if(tagTypeData != null){
				
					List<String> placesString = new ArrayList<String>();
					for(BaseTagsInfo info:tagTypeData){
						placesString.add(info.getTagContent());
					}
					drawCheckBoxView(mFlowLayout,placesString);
				}
				
			}
		});
	}
	
	
	
	/**
	 * The item layout's first child must be a CheckBox; each box gets a listener that keeps
	 * checkedString and tagsIds in step with its state.
	 */
	private void drawCheckBoxView(FlowLayout flowLayout,List<String> checkboxList) {
		
		for(String placeM:checkboxList){
			LinearLayout buttonLayout = (LinearLayout) mInflater
					.inflate(R.layout.item_intent_selection_button, null);
			final CheckBox checkBox = (CheckBox) buttonLayout
					.getChildAt(0);
			checkBox.setText(placeM);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(checkBox.isChecked()){
						String ss = checkBox.getText().toString();
						checkedString = (checkedString == null) ? ss : (checkedString + ss);
						for(int i = 0;i<tagTypeData.size();i++){
							if(ss.equals(tagTypeData.get(i).getTagContent())){//获取特点对应tagid
								// Every tag whose content equals the label adds its id, so
								// repeated tag texts add several ids.
								tagsIds.add(tagTypeData.get(i).getTagId());
							}
						}
					}else{
						String  sss = checkBox.getText().toString();
						// replace drops every occurrence of the label, e.g. "AB" minus "A" leaves
						// "B".
						checkedString = checkedString.replace(sss, "");
						for(int i = 0;i<tagTypeData.size();i++){
							if(sss.equals(tagTypeData.get(i).getTagContent())){//获取特点对应tagid
								
								// List.remove(Object) drops only the first equal id.
								tagsIds.remove(tagTypeData.get(i).getTagId());
							}
						}
					}
				}
			});
			flowLayout.addView(buttonLayout);
		}
	}
	
	/**
	 * Wraps the map page's listener: minPrice and maxPrice are dropped and the sort key is fixed
	 * to "price". Tag text "12,7" forwards 12 and "" forwards 0; parseInt throws if the first part
	 * is not an integer.
	 */
	public void setPopMenuConfirmListener(final FilterPopupMenu.MapPopMenuConfirmListener mapPopMenuConfirmListener) {
		// 筛选确认交给地图页的监听：标签取第一个选中的id，价格排序方向照传
		mListener = new PopMenuConfirmListener() {
			@Override
			public void onFilterConfirm(int minArea, int maxArea, int minPrice, int maxPrice, String tagSting, String orderPrice) {
				int tagId = tagSting.length() == 0 ? 0 : Integer.parseInt(tagSting.split(",")[0]);
				mapPopMenuConfirmListener.onFilterConfirm(minArea, maxArea, tagId, "price", orderPrice);
			}
		};
	}
	public interface PopMenuConfirmListener {
		void onFilterConfirm(int minArea, int maxArea, int minPrice,
				int maxPrice, String tagSting,String orderPrice);
		
	}
	
	private String getChatHouseType(Constants.TabType tabType){
		// NEW_HOUSE maps to "0", SECOND_HOUSE to "1", RENTAL_HOUSE to "2", and any other tab to
		// "".
		return tabType == Constants.TabType.NEW_HOUSE? "0":(tabType==Constants.TabType.RENTAL_HOUSE?"2":(tabType==Constants.TabType.SECOND_HOUSE?"1":""));
	}
	
	public void loadCityName(String cityName,String count,String houseTypePrompt){
		// Joined with no separators: city, the title resource text, count, then the prompt.
		mCityName.setText(cityName+getResources().getString(R.string.title_map_popup_title_public)+count+houseTypePrompt);
	}
}
