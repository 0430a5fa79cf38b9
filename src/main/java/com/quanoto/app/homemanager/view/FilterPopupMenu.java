/*
 * Builds a filter bar of four popup buttons (area, price, house type and a combined screen panel)
 * for house listings and reports each choice through PopMenuConfirmListener callbacks. The
 * constructors inflate the bar, read a type attribute and call setupPopupMenu, which wires each
 * popup's list or controls; the type picks the price list and the sort button labels. The area
 * popup is two linked lists: a pick in the first list refills the second, either from
 * CountryBusinessDao or with distance choices for the nearby row, and a pick in the second list
 * sends the result. Tag checkboxes in the screen panel appear only after loadFeartures returns
 * data, and the checked tag ids are kept in tagsIds until the confirm button sends them with the
 * seek bar range and sort order.
 */
package com.quanoto.app.homemanager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.SelectInfomation;
import com.quanoto.app.homemanager.adapter.PopupAdapter;
import com.quanoto.app.homemanager.adapter.PopupCountryAdapter;
import com.quanoto.app.homemanager.adapter.PopupDistrictAdapter;
import com.quanoto.app.homemanager.adapter.PublishFeaturesAdapter;
import com.quanoto.app.homemanager.been.Filtrate;
import com.quanoto.app.homemanager.dao.CityDao;
import com.quanoto.app.homemanager.dao.CountryBusinessDao;
import com.quanoto.app.homemanager.dao.CountryDistrictsDao;
import com.quanoto.app.homemanager.listener.PopupButtonListener;
import com.quanoto.app.homemanager.util.LatitudeLontitudeUtil;
import com.quanoto.app.homemanager.util.PublishStrHelper;
import com.quanoto.lib.bean.BaseTagsInfo;
import com.quanoto.lib.bean.CountryBusinessData;
import com.quanoto.lib.bean.DistrictInfo;
import com.quanoto.lib.json.module.BaseTagsResult;
import com.quanoto.lib.server.BaseFacilityClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.FlowLayout;
import com.quanoto.lib.view.RangeSeekBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 筛选菜单
 */
public class FilterPopupMenu extends LinearLayout {

	/**
	 * Receives every confirm callback. Some price and distance click paths call it without a null
	 * check, so it must be set before those items are picked.
	 */
	private PopMenuConfirmListener mListener;

	private RangeSeekBar<Integer> mSeekBar;

	private FlowLayout mFlowLayout;
	private LayoutInflater mInflater;

	/**
	 * Concatenation of the texts of the checked tags, kept in step with tagsIds by the checkbox
	 * listener.
	 */
	private String checkedString;

	private PublishFeaturesAdapter mFearturesAdapter;

	/**
	 * 最小值
	 */
	private int mSeekBarMinValue;

	/**
	 * 最大值
	 */
	private int mSeekBarMaxValue;

	private PopupButton mAreaPopBtn;
	private PopupButton mpricePopBtn;
	private PopupButton mHouseTypePopBtn;
	/**
	 * Backs the first area list. After setCountyMenu, index 0 is the "不限" row, index 1 is the "附近"
	 * row, and real districts start at index 2.
	 */
	private List<DistrictInfo> mAreaCommunityMenuValues = new ArrayList<DistrictInfo>();
	/**
	 * Backs the second area list: business districts behind a leading "不限" row, or distance
	 * options after setDistanceMenu.
	 */
	private List<CountryBusinessData> mAreaDistrictMenuValue = new ArrayList<CountryBusinessData>();

	/**
	 * Holds the sort field and direction chosen in the radio group; the confirm button reads both.
	 */
	private Filtrate mFiltrate;

	private View ScreenMenu;

	// 用于筛选的标签
	private List<BaseTagsInfo> tagTypeData = new ArrayList<BaseTagsInfo>();

	/**
	 * Ids of the currently checked tags. An id is added on check and one occurrence is removed on
	 * uncheck.
	 */
	private List<String> tagsIds = new ArrayList<String>();

	private SelectInfomation selectinfomation = new SelectInfomation();

	/**
	 * Last clicked row of the first area list, -1 until a click. The value 1 makes the second list
	 * treat its rows as distances.
	 */
	private int AreaPostion = -1;
	private int DistrictPostion = -1;

	/**
	 * Price entries for the current type. The click handlers parse them by position, so their
	 * order and text format matter.
	 */
	private String[] pricearr;

	private PopupAdapter adapter;
	private PopupCountryAdapter AreaCommunityAdapter;
	private PopupDistrictAdapter AreaChildAdapter;

	/**
	 * Id of the chosen county, or "-1" for the unlimited and nearby rows. It is run through
	 * Integer.parseInt on every area confirm, so it must stay numeric.
	 */
	private String AreaCommunityID;

	private String mCurrentCityID = "";

	// 当前城市ID
	public String getCurrentCityID() {
		return mCurrentCityID;
	}

	public void setCurrentCityID(String currentCityID) {
		mCurrentCityID = currentCityID;
	}

	public FilterPopupMenu(Context context) {
		super(context);
		// All three constructors delegate to initView, so each builds the same view.
		initView(context, null);
	}

	public FilterPopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public FilterPopupMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * Inflates view_popup_menu into this layout first, because setupPopupMenu looks up the four
	 * PopupButton ids in it. The city id is seeded from the application before the menus are
	 * wired.
	 */
	private void initView(final Context context, AttributeSet attrs) {
		mInflater = LayoutInflater.from(context);
		View.inflate(context, R.layout.view_popup_menu, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FilterPopupMenu);
		// Index 0 is the first attribute of the FilterPopupMenu styleable. 0 is the default when
		// it is absent, which selects the new_price_item list.
		int type = a.getInt(0, 0);
		a.recycle();
		mCurrentCityID = JinHomeApplication.getInstance().getCityInfo()
				.getCityId();
		setupPopupMenu(context, type);
	}

	public void setPopMenuConfirmListener(PopMenuConfirmListener Listener) {
		mListener = Listener;
	}

	/**
	 * Inserts the two placeholder rows at positions 0 and 1 of the given list itself, so the
	 * caller's list changes and must be mutable. The area click handler depends on these two
	 * positions. It needs AreaCommunityAdapter, which setupPopupMenu creates.
	 */
	public void setCountyMenu(List<DistrictInfo> list) {

		mAreaCommunityMenuValues.clear();

		DistrictInfo aaa = new DistrictInfo();

		aaa.setDistrictName("不限");

		list.add(0, aaa);

		DistrictInfo bbb = new DistrictInfo();

		bbb.setDistrictName("附近");

		list.add(1, bbb);

		mAreaCommunityMenuValues.addAll(list);

		AreaCommunityAdapter.notifyDataSetChanged();
	}

	/**
	 * The leading row carries the fixed id "-1", so picking it yields -1 when parsed.
	 */
	public void setDistrictMenu(String countyID, List<CountryBusinessData> list) {

		mAreaDistrictMenuValue.clear();

		CountryBusinessData aaa = new CountryBusinessData();

		aaa.setBusinessDistrictName("不限");
		aaa.setBusinessDistrictId("-1");

		list.add(0, aaa);
		mAreaDistrictMenuValue.addAll(list);

		AreaChildAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds rows from two parallel resource arrays, labels from distance_item and values from
	 * distance_value. The value array needs at least as many entries as the labels. The adapter is
	 * not notified here; the click handler does that right after.
	 */
	public void setDistanceMenu() {
		mAreaDistrictMenuValue.clear();
		String[] distanceItems = getContext().getResources().getStringArray(
				R.array.distance_item);
		String[] distanceValue = getContext().getResources().getStringArray(
				R.array.distance_value);
		for (int i = 0; i < distanceItems.length; i++) {
			CountryBusinessData districtInfo = new CountryBusinessData();
			districtInfo.setDistance(distanceItems[i]);
			districtInfo.setDistanceValue(distanceValue[i]);
			mAreaDistrictMenuValue.add(districtInfo);
		}
	}

	/**
	 * Wires every popup. type 1 uses price_item with position 14 as the open-ended top row; type 2
	 * uses rent_price_item and any other value uses new_price_item, both with position 6 as the
	 * top row.
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	protected void setupPopupMenu(final Context context, int type) {

		// 区域
		View AreaMenu = LayoutInflater.from(context).inflate(
				R.layout.popup_menu_area, this, false);
		final ListView PopupAreaCommunity = (ListView) AreaMenu
				.findViewById(R.id.popup_menu_area_parent);
		final ListView PopupAreaDistrict = (ListView) AreaMenu
				.findViewById(R.id.popup_menu_area_child);

		mAreaPopBtn = (PopupButton) findViewById(R.id.popupButon_area);
		mAreaPopBtn.setListener(new PopupButtonListener() {
			@Override
			public void onShow() {
				// Each time the area popup opens, the county menu is reloaded. This resets both
				// lists, the highlight and AreaCommunityID.
				loadCountyMenu(AndroidHelper.getCityName(context));
			}

			@Override
			public void onHide() {

			}
		});

		AreaCommunityAdapter = new PopupCountryAdapter(context,
				R.layout.item_popupmenu, mAreaCommunityMenuValues,
				R.drawable.press, R.drawable.normal);

		AreaChildAdapter = new PopupDistrictAdapter(context,
				R.layout.item_popupmenu, mAreaDistrictMenuValue,
				R.drawable.normal, R.drawable.press);

		PopupAreaCommunity.setAdapter(AreaCommunityAdapter);
		// Highlights the "不限" row before any click.
		AreaCommunityAdapter.setPressPostion(0);
		PopupAreaDistrict.setAdapter(AreaChildAdapter);

		PopupAreaCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaPostion = position;
				AreaCommunityAdapter.setPressPostion(position);
				// Row 0 ("不限"): the county id becomes "-1" and the second list holds only its own
				// "不限" row.
				if (position == 0) {
					String cityID = mCurrentCityID;

					String countyID = mAreaCommunityMenuValues.get(position)
							.getDistrictId();
					AreaCommunityID = "-1";
					CountryBusinessDao businessDao = new CountryBusinessDao(
							getContext());

					List<CountryBusinessData> list = new ArrayList<CountryBusinessData>();

					setDistrictMenu(countyID, list);

					AreaCommunityAdapter.setPressPostion(position);
					AreaCommunityAdapter.notifyDataSetChanged();
					AreaChildAdapter.notifyDataSetChanged();
					AreaChildAdapter.setPressPostion(-1);
				} else if (position == 1) {
					setDistanceMenu();
					AreaCommunityID = "-1";
					AreaCommunityAdapter.setPressPostion(position);
					AreaCommunityAdapter.notifyDataSetChanged();
					AreaChildAdapter.notifyDataSetChanged();
					AreaChildAdapter.setPressPostion(-1);
					PopupAreaDistrict.setSelection(0);
				} else {
					// A real district: its business districts are loaded from the database by city
					// and district id and shown behind a "不限" row.
					String cityID = mAreaCommunityMenuValues.get(position)
							.getCityId();
					String countyID = mAreaCommunityMenuValues.get(position)
							.getDistrictId();

					AreaCommunityID = countyID;

					CountryBusinessDao businessDao = new CountryBusinessDao(
							getContext());
					List<CountryBusinessData> list = businessDao
							.getBusinessData(cityID, countyID);

					setDistrictMenu(countyID, list);

					AreaCommunityAdapter.setPressPostion(position);
					AreaCommunityAdapter.notifyDataSetChanged();
					AreaChildAdapter.notifyDataSetChanged();
					AreaChildAdapter.setPressPostion(-1);
					PopupAreaDistrict.setSelection(0);
				}
			}
		});

		PopupAreaDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DistrictPostion = position;
				// Picking row 0 sends the county id with -1 as the district. For example, after
				// "不限" in the first list, AreaCommunityID is "-1", so the call is
				// onAreaMenuConfirm(-1, -1).
				if (DistrictPostion == 0) {
					if (position == 0) {
						// 选择 不限

						mAreaPopBtn.setText("不限");
						if (mListener != null) {
							mListener.onAreaMenuConfirm(
									Integer.parseInt(AreaCommunityID), -1);
						}

					} else {
						mAreaPopBtn
								.setText(mAreaDistrictMenuValue.get(position)
										.getBusinessDistrictName());
						if (mListener != null) {
							mListener.onAreaMenuConfirm(
									Integer.parseInt(AreaCommunityID),
									Integer.parseInt(mAreaDistrictMenuValue
											.get(position).getDistrictId()));
						}
					}
					AreaChildAdapter.setPressPostion(position);
				} else {
					// Nearby mode: the distance value becomes a bounding box around the
					// application's stored latitude and longitude. The value must parse as both an
					// int and a double, because both parses run.
					if (AreaPostion == 1) {
						String distance = mAreaDistrictMenuValue.get(position)
								.getDistanceValue();
						int distance1 = Integer.parseInt(distance);
						double[] areaRange = LatitudeLontitudeUtil.getDistance(
								JinHomeApplication.getInstance().getLat(),
								JinHomeApplication.getInstance().getLog(), Double
										.parseDouble(distance));

						// Indices 1 and 0 of the returned array are read as latitude min and max,
						// and indices 3 and 2 as longitude min and max, in that order for the
						// callback.
						String latitudeMin = Double.toString(areaRange[1]);
						String latitudeMax = Double.toString(areaRange[0]);
						String longitudeMin = Double.toString(areaRange[3]);
						String longitudeMax = Double.toString(areaRange[2]);

						mListener.onDistanceConfirm(latitudeMin, latitudeMax,
								longitudeMin, longitudeMax);

					} else {
						// County mode: sends the county id and the business district id, both
						// parsed as integers.
						AreaChildAdapter.setPressPostion(position);
						mAreaPopBtn
								.setText(mAreaDistrictMenuValue.get(position)
										.getBusinessDistrictName());
						if (mListener != null) {
							mListener.onAreaMenuConfirm(
									Integer.parseInt(AreaCommunityID),
									Integer.parseInt(mAreaDistrictMenuValue
											.get(position).getBusinessDistrictId()));
						}
					}
				}
				// Every pick in the second list closes the popup, including the distance case.
				mAreaPopBtn.hidePopup();
			}
		});

		mAreaPopBtn.setPopupView(AreaMenu);

		// 价格

		View PriceMenu = inflate(context, R.layout.popup_menu_price, null);

		mpricePopBtn = (PopupButton) findViewById(R.id.popupButon_pirce);

		final ListView lv = (ListView) PriceMenu.findViewById(R.id.lv);
		// Type 1 uses the sale price list and title.
		if (type == 1) {
			mpricePopBtn.setText(R.string.title_popup_menu_show_price);
			pricearr = getResources().getStringArray(R.array.price_item);

			adapter = new PopupAdapter(context, R.layout.item_popupmenu,
					pricearr, R.drawable.normal, R.drawable.press);

			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.setPressPostion(position);
					adapter.notifyDataSetChanged();
					mpricePopBtn.setText(pricearr[position]);

					// Row 0 means no limit, so both bounds are sent as null.
					if (position == 0) {
						// 不限

						// 价格
						mListener.onPriceConfirm(null, null);
					} else if (position == 1) {

						// Row 1 is the upper-bound-only entry: the text before the "以下" suffix
						// becomes the max. An entry like "50以下" gives onPriceConfirm(null, "50").
						String priceValue = pricearr[position];

						String[] price = priceValue.split("\\以下");

						String maxValue = price[0];

						if (mListener != null) {
							mListener.onPriceConfirm(null, maxValue);
						}
					} else if (position == 14) {
						// The top row is lower-bound only: the text before "以上" becomes the min,
						// and the max is null.
						String price2 = pricearr[position];
						String[] price2arr = price2.split("\\以上");

						String minValue = price2arr[0];

						if (mListener != null) {
							mListener.onPriceConfirm(minValue, null);

						}
					} else {
						String Sale = pricearr[position];

						// Middle rows must hold a hyphen. For example, "100-200" splits into min
						// "100" and max "200"; without a hyphen, Salearr[1] throws.
						String[] Salearr = Sale.split("\\-");
						// 开始价格
						String minValue = Salearr[0];
						// 最大价格
						String maxValue = Salearr[1];

						mListener.onPriceConfirm(minValue, maxValue);
					}
					mpricePopBtn.hidePopup();
				}
			});

		} else if (type == 2) {
			// Rent list: same parsing as the sale list, but row 6 is the lower-bound-only entry.
			mpricePopBtn.setText(R.string.title_popup_menu_retal_price);
			pricearr = getResources().getStringArray(R.array.rent_price_item);

			adapter = new PopupAdapter(context, R.layout.item_popupmenu,
					pricearr, R.drawable.normal, R.drawable.press);

			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.setPressPostion(position);
					adapter.notifyDataSetChanged();
					mpricePopBtn.setText(pricearr[position]);

					if (position == 0) {
						// 不限

						// 价格
						mListener.onPriceConfirm(null, null);
					} else if (position == 1) {

						String priceValue = pricearr[position];

						String[] price = priceValue.split("\\以下");

						String maxValue = price[0];

						if (mListener != null) {
							mListener.onPriceConfirm(null, maxValue);
						}
					} else if (position == 6) {
						String price2 = pricearr[position];
						String[] price2arr = price2.split("\\以上");

						String minValue = price2arr[0];

						if (mListener != null) {
							mListener.onPriceConfirm(minValue, null);

						}
					} else {
						String Sale = pricearr[position];

						String[] Salearr = Sale.split("\\-");
						// 开始价格
						String minValue = Salearr[0];
						// 最大价格
						String maxValue = Salearr[1];

						mListener.onPriceConfirm(minValue, maxValue);
					}
					mpricePopBtn.hidePopup();
				}
			});
		} else {

			// The default list (type 0 or unknown) keeps the button's layout title and parses like
			// the rent list, with row 6 as the top entry.
			pricearr = getResources().getStringArray(R.array.new_price_item);

			adapter = new PopupAdapter(context, R.layout.item_popupmenu,
					pricearr, R.drawable.normal, R.drawable.press);

			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.setPressPostion(position);
					adapter.notifyDataSetChanged();
					mpricePopBtn.setText(pricearr[position]);

					if (position == 0) {
						// 不限

						// 价格
						mListener.onPriceConfirm(null, null);
					} else if (position == 1) {

						String priceValue = pricearr[position];

						String[] price = priceValue.split("\\以下");

						String maxValue = price[0];

						if (mListener != null) {
							mListener.onPriceConfirm(null, maxValue);
						}
					} else if (position == 6) {
						String price2 = pricearr[position];
						String[] price2arr = price2.split("\\以上");

						String minValue = price2arr[0];
						if (mListener != null) {

							mListener.onPriceConfirm(minValue, null);
						}
					} else {
						String Sale = pricearr[position];
						String[] Salearr = Sale.split("\\-");

						// 开始价格
						String minValue = Salearr[0];
						// 最大价格
						String maxValue = Salearr[1];
						mListener.onPriceConfirm(minValue, maxValue);

					}

					mpricePopBtn.hidePopup();
				}

			});

		}

		mpricePopBtn.setPopupView(PriceMenu);

		// 户型
		View HouseMenu = inflate(context, R.layout.popup_menu_housetype, null);

		mHouseTypePopBtn = (PopupButton) findViewById(R.id.popupButon_house_type);

		ListView HouseList = (ListView) HouseMenu
				.findViewById(R.id.popup_menu_house);

		final String [] HouseArr = getResources()
				.getStringArray(R.array.house_type_item);

		final PopupAdapter	HouseAdapter = new PopupAdapter(context,
				R.layout.item_popupmenu, HouseArr, R.drawable.normal,
				R.drawable.press);
		HouseList.setAdapter(HouseAdapter);
		
		HouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HouseAdapter.setPressPostion(position);

				HouseAdapter.notifyDataSetChanged();

				mHouseTypePopBtn
						.setText(HouseArr[position]);

				// Row 0 sends "" for no limit, and rows 1 to 6 send their own number as a string.
				// For example, row 3 sends "3". Rows past 6 would send null.
				String houseType = null;

				if (position == 0) {
					houseType = "";
				}
				if (position == 1) {
					houseType = "1";
				}
				if (position == 2) {
					houseType = "2";
				}
				if (position == 3) {
					houseType = "3";
				}
				if (position == 4) {
					houseType = "4";
				}
				if (position == 5) {
					houseType = "5";
				}
				if (position == 6) {
					houseType = "6";
				}
				if (mListener != null) {
					mListener.onHouseTypeConfirm(houseType);
				}
				mHouseTypePopBtn.hidePopup();
			}
		});
		mHouseTypePopBtn.setPopupView(HouseMenu);

		// 筛选
		ScreenMenu = inflate(context, R.layout.popup_menu_screen, null);

		final PopupButton HouseScreenPopBtn = (PopupButton) findViewById(R.id.popupButon_filter);

		LinearLayout layout = (LinearLayout) ScreenMenu.findViewById(R.id.area);

		// 选择范围的 rang seekbar
		mSeekBar = (RangeSeekBar) ScreenMenu.findViewById(R.id.range_seekbar);
		// 设置 SeekBar 的 取值范围 和 步长
		mSeekBar.setRangeValues(0, 1000, 10);

		mFlowLayout = (FlowLayout) ScreenMenu.findViewById(R.id.checkbox);

		// The range is stored only when the user moves a thumb. Until then both fields keep 0, so
		// confirm sends 0 and 0.
		mSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				mSeekBarMinValue = minValue;
				mSeekBarMaxValue = maxValue;
				Log.d("MyLog", "最大值" + mSeekBarMaxValue + "最小值" + mSeekBarMinValue);
			}
		});

		final RadioGroup order = (RadioGroup) ScreenMenu
				.findViewById(R.id.group);
		// These buttons are the ids button2 and button3, which the listener below maps to price
		// ascending and descending; the type only changes their labels.
		final RadioButton button1 = (RadioButton) ScreenMenu .findViewById(R.id.button2);
		
		final RadioButton button2 = (RadioButton) ScreenMenu .findViewById(R.id.button3);
		
		if (type == 1) {

			button1.setText(R.string.screen_price_asc);

			button2.setText(R.string.screen_price_desc);

		} else if (type == 2) {

			button1.setText(R.string.screen_rent_asc);
			button2.setText(R.string.screen_rent_desc);

		} else {
			button1.setText(R.string.screen_new_asc);

			button2.setText(R.string.screen_new_desc);
		}
		// Created before the listener that writes into it and before confirm can read it.
		mFiltrate = new Filtrate();
		order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each radio id maps to a field and direction. button1 clears both to "", button2
				// and button3 sort by price, and button4 and button5 sort by area.
				switch (checkedId) {
				case R.id.button1:
					// 默认
					mFiltrate.setFilate("");
					mFiltrate.setSort("");

					break;
				case R.id.button2:

					// 价格升序
					mFiltrate.setFilate("price");
					mFiltrate.setSort("asc");

					break;
				case R.id.button3:

					// 价格降序
					mFiltrate.setFilate("price");
					mFiltrate.setSort("desc");
					break;
				case R.id.button4:
					// 面积降序
					mFiltrate.setFilate("area");
					mFiltrate.setSort("desc");
					break;
				case R.id.button5:
					// 面积升序
					mFiltrate.setFilate("area");
					mFiltrate.setSort("asc");
					break;
				default:
					break;
				}
			}
		});

		Button confirmation = (Button) ScreenMenu
				.findViewById(R.id.confirmation_screen);

		confirmation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the last reported seek range, the checked tag ids joined by
				// PublishStrHelper.textData, and the chosen sort, then closes the panel.
				PublishStrHelper mPublishStrHelper = new PublishStrHelper();

				if (mListener != null) {
					mListener.onFilterConfirm(mSeekBarMinValue,
							mSeekBarMaxValue,
							mPublishStrHelper.textData(tagsIds),
							mFiltrate.getFilate(), mFiltrate.getSort());
				}
				HouseScreenPopBtn.hidePopup();
			}
		});

		HouseScreenPopBtn.setPopupView(ScreenMenu);

	}

	public void setonPopupMenuListItemListener(PopMenuClickListener listener) {
		mClickListener = listener;
	}

	private PopMenuClickListener mClickListener;

	/**
	 * Requests the tag list for the house-type code from getChatHouseType. On success the response
	 * is parsed into BaseTagsResult and replaces tagTypeData, and checkboxes are drawn when the
	 * data is non-null. Failure only calls super, so no tags appear. Each successful call adds
	 * checkboxes to the flow layout without removing the earlier ones.
	 */
	public void loadFeartures(Constants.TabType mTabType) {

		BaseFacilityClient baseClient = new BaseFacilityClient(getContext());

		baseClient.getTagType(getChatHouseType(mTabType),
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						BaseTagsResult baseResult = (BaseTagsResult) JsonParserUtil
								.getJson(response.toString(),
										BaseTagsResult.class);
						tagTypeData = baseResult.getData();

						if (null != tagTypeData) {
							drawCheckBoxView();
						}
					}
				});
	}

	/**
	 * The looked-up city id only decides success, and districts are loaded for the application's
	 * current city id. When the name is not found, it returns false and the lists stay as they
	 * were.
	 */
	public boolean loadCountyMenu(String cityName) {

		boolean isSuccess = false;

		// 通过城市名，获取城市ID

		CityDao countryDao = new CityDao();
		String cityId = countryDao.getCityID(cityName);

		if (cityId != null) {

			isSuccess = true;

			// 返回当前定位的所在的 城市
			mCurrentCityID = JinHomeApplication.getInstance().getCityInfo().getCityId();

			CountryDistrictsDao districtsDao = new CountryDistrictsDao(
					getContext());

			List<DistrictInfo> list = districtsDao
					.getDistrictInfo(mCurrentCityID);

			setCountyMenu(list);

			// Resets to the unlimited state: the county id is "-1", the second list holds only
			// "不限", and the first row is highlighted.
			AreaCommunityID = "-1";
			CountryBusinessDao businessDao = new CountryBusinessDao(
					getContext());

			List<CountryBusinessData> list1 = new ArrayList<CountryBusinessData>();

			setDistrictMenu("", list1);

			AreaCommunityAdapter.setPressPostion(0);
			AreaCommunityAdapter.notifyDataSetChanged();
			AreaChildAdapter.notifyDataSetChanged();
			AreaChildAdapter.setPressPostion(-1);
		}

		return isSuccess;
	}

	public interface MapPopMenuConfirmListener {
		void onFilterConfirm(int minValue, int maxValue, int retalWay,
				String filate, String sort);
	}

	/**
	 * Adds one checkbox per tag, in tagTypeData order, labelled with the tag content.
	 */
	private void drawCheckBoxView() {
		List<String> placesString = new ArrayList<String>();

		if (tagTypeData != null) {
			for (BaseTagsInfo iterator : tagTypeData) {
				placesString.add(iterator.getTagContent());
			}
			for (String placeM : placesString) {
				LinearLayout buttonLayout = (LinearLayout) mInflater.inflate(
						R.layout.item_intent_selection_button, null);
				final CheckBox checkBox = (CheckBox) buttonLayout.getChildAt(0);
				checkBox.setText(placeM);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checking appends the label to checkedString and adds the id of every tag
						// whose content equals the label. For example, two tags with the same text
						// add both ids.
						if (checkBox.isChecked()) {
							String ss = checkBox.getText().toString();
							checkedString = checkedString == null ? ss
									: checkedString + ss;
							for (int i = 0; i < tagTypeData.size(); i++) {
								if (ss.equals(tagTypeData.get(i).getTagContent())) {
									tagsIds.add(tagTypeData.get(i).getTagId());
								}
							}
						} else {
							String sss = checkBox.getText().toString();
							// Unchecking removes every occurrence of the label from checkedString.
							// List.remove drops one matching occurrence per tag whose content
							// equals the label.
							checkedString = checkedString.replace(sss, "");
							for (int i = 0; i < tagTypeData.size(); i++) {
								if (sss.equals(tagTypeData.get(i).getTagContent())) {
									tagsIds.remove(tagTypeData.get(i).getTagId());
								}
							}
						}
					}
				});
				mFlowLayout.addView(buttonLayout);
			}
		}

	}

	private String getChatHouseType(Constants.TabType tabtype) {
		// Maps the tab to the code the tag request expects: NEW_HOUSE to "0", SECOND_HOUSE to "1",
		// RENTAL_HOUSE to "2", and any other tab to "".
		return tabtype == Constants.TabType.NEW_HOUSE ? "0" : tabtype == Constants.TabType.RENTAL_HOUSE
            ? "2" : tabtype == Constants.TabType.SECOND_HOUSE ? "1" : "";
	}

	/**
	 * Callbacks for each popup. Area ids use -1 for unlimited, price bounds use null for an open
	 * side, and onDistanceConfirm receives latitude min, latitude max, longitude min and longitude
	 * max in that order.
	 */
	public interface PopMenuConfirmListener {
		public void onAreaMenuConfirm(Integer cityId, Integer districtId);

		public void onPriceConfirm(String priceStart, String priceEnd);

		public void onFilterConfirm(int minValue, int maxValue,
				String retalWayStr, String filate, String sort);

		public void onHouseTypeConfirm(String houseType);

		public void onDistanceConfirm(String l1, String l2, String l3, String l4);
	}

	public interface PopMenuClickListener {
		void onAreaListClick(int postion);
	}
}
