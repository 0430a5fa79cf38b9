/*
 * Runs the first page of a house-rental listing form: the user picks a community, room layout,
 * floor, building type and payment type, types area and rent, and attaches apartment and indoor
 * photos. Building-type and payment-type options are fetched asynchronously by initData into
 * floorTypeData and payTypeData. The isFloor and isPay flags let a tap made before its list
 * arrived open that picker once the callback lands. Every picker goes through showdialog, which
 * replaces the shared alertDialog and window fields, so each handler looks up its views right
 * after calling it. NextOnclick validates the form into publishModel and starts the second page;
 * onActivityResult merges picked photos, the chosen community and the second page's completion.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.adapter.PublishPhotoAdapter;
import com.quanoto.app.homemanager.adapter.PublishPhotoIndoorAdapter;
import com.quanoto.app.homemanager.util.PublishStrHelper;
import com.quanoto.lib.Zxing.view.PublishMyGridview;
import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.BaseFacilityClient;
import com.quanoto.lib.view.PickerView;
import com.elrazo.multiselectalbum.PhotoPicActivity;
import com.elrazo.multiselectalbum.PicEnlargeActivity;
import com.elrazo.multiselectalbum.TakingPicturesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布租房  第一页界面数据
 */
public class PublishHouseRentActivity extends BaseActivity {

	private ImageView photo ;
	private TextView community,structure,number1,number2,number3,renttype,floortype;
	private EditText area,price;
	/**
	 * Paths of apartment and indoor pictures. The grid adapters are built over these same lists,
	 * onActivityResult caps each at nine, and both lists are sent to the second page.
	 */
	private ArrayList<String> photoData ,photoIndoorData;
	private PublishMyGridview gridview,indoorGridview;
	
	/**
	 * Comes in from the second page when re-editing and is passed back to it unchanged; when
	 * non-null, the rent-type callback fills the payment label.
	 */
	private String housingId ;
	private PublishRentEntity publishModel ;
	
	private AlertDialog alertDialog;
	private PublishPhotoAdapter adapter;
	private PublishPhotoIndoorAdapter adapterIndoor ;

	
	private List<BaseFacilityInfo> floorTypeData,payTypeData;
	private PublishStrHelper strHelper ;
	/**
	 * Floor number and total floors as strings, picked in SelectOnclick or restored from the
	 * model; they stay null until one of those happens, which NextOnclick rejects.
	 */
	private String num1=null,num2=null;
	/**
	 * isFloor and isPay record a picker request made while its list was empty; isRentType makes
	 * setRentType fill the payment label at most once.
	 */
	private boolean isFloor = false,isPay = false ,isRentType = false;
	/**
	 * Either "apart" or "indoor", set by the first tap in photodialog and read in onActivityResult
	 * to choose which photo list receives the result.
	 */
	private String urlType ;
	
	/**
	 * Window of the most recent dialog from showdialog; the picker handlers find their views
	 * through it.
	 */
	private Window window ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_house_rent);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		((TextView) this.findViewById(R.id.tv_title)).setText(R.string.publish);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();
		
		floorTypeData = new ArrayList<BaseFacilityInfo>();
		payTypeData = new ArrayList<BaseFacilityInfo>();
		publishModel = new PublishRentEntity();
		strHelper = new PublishStrHelper();
		
		// Views must be bound before setTextValue below writes restored values into them.
		initview();
		initData();
		
		//获取从第二界面点击重新编辑 获取从第2界面传送回来的数据
		Intent intent = getIntent();
		housingId = intent.getStringExtra("housingId");
		// A model in the intent means the user came back from the second page to edit, so its
		// values repopulate the form; otherwise an empty model is kept.
		publishModel = (PublishRentEntity) intent.getSerializableExtra("model");
		if (publishModel == null) {
			publishModel = new PublishRentEntity();
		}else{
			setTextValue(publishModel);
		}
		// The photo lists always start empty here, even when re-editing, because no photos are
		// read from the intent.
		photoData = new ArrayList<String>();
		photoIndoorData = new ArrayList<String>() ;
		photoShow();
	}

	/**
	 * 初始化请求数据
	 */
	private void initData() {
		// Both requests report only through onReportSuccess, and a null response leaves the old
		// list in place. Calling this method again refetches both lists.
		BaseFacilityClient baseClient = new BaseFacilityClient(getApplication());
		baseClient.getFloorType(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null ) {
					floorTypeData = response;
					// The user tapped the building-type field before the list arrived, so the flag
					// is cleared and the picker is opened now.
					if (isFloor) {
						isFloor = false;
						showFloor();
					}
				}
			}
		});
		baseClient.getRenttype(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null) {
					payTypeData = response;
					// When re-editing, the stored rent type can only be turned into a label once
					// this list exists, so setRentType is tried again here.
					if (housingId != null) {
						setRentType();
					}
					if (isPay) {
						isPay = false ;
						showPay();	
					}
				}
			}
		});
	}


	/**
	 * 获得所有控件
	 */
	private void initview() {
		photo = (ImageView) findViewById(R.id.photo);
		structure = (TextView) findViewById(R.id.structure);
		number1 = (TextView) findViewById(R.id.number1);
		number2 = (TextView) findViewById(R.id.number2);
		number3 = (TextView) findViewById(R.id.number3);
		renttype = (TextView) findViewById(R.id.renttype);
		area = (EditText) findViewById(R.id.area);
		// Area keeps at most 3 integer digits and rent at most 9, both with at most two decimals;
		// see CustomTextWatcher.
		area.addTextChangedListener(new CustomTextWatcher(area,3));
		price = (EditText) findViewById(R.id.price);
		price.addTextChangedListener(new CustomTextWatcher(price,9));
		community = (TextView) findViewById(R.id.community);
		gridview = (PublishMyGridview) findViewById(R.id.gridview);
		indoorGridview = (PublishMyGridview) findViewById(R.id.indoorGridview);
		floortype = (TextView) findViewById(R.id.floortype);
	}
	
	//设置从第二个界面返回的数据
	protected void setTextValue(PublishRentEntity publishModel) {
		if (publishModel != null) {
			community.setText(publishModel.getTitle());
			
			number1.setText(publishModel.getRoom());
			number2.setText(publishModel.getHall());
			number3.setText(publishModel.getToilet());
			area.setText(publishModel.getFloorSpace());
			price.setText(publishModel.getAmounts());
			floortype.setText(publishModel.getFloorType());
			
			setRentType();
			num1 = publishModel.getFloorNumber() ;
			num2 = publishModel.getFloorSum() ;
			// which_total_floor is filled with the floor number first, then the total, the same
			// order SelectOnclick uses.
			structure.setText(String.format(getResources().getString(R.string.which_total_floor), publishModel.getFloorNumber(),publishModel.getFloorSum()));
		}
	}

	/**
	 * 设置租金类型
	 */
	private void setRentType() {
		// Called from both setTextValue and the rent-type callback. Whichever first finds a loaded
		// list writes the label, and later calls do nothing, so a choice the user makes afterwards
		// is not overwritten.
		if(!isRentType && payTypeData != null && payTypeData.size() != 0){
			isRentType = true;
			// assembleTextData turns the stored rent-type value into the text shown for it, using
			// payTypeData.
			renttype.setText(strHelper.assembleTextData(payTypeData, publishModel.getRentType()));
		}
	}

	/**
	 * 选择小区
	 * @param v
	 */
	public void CommunityOnclick(View v){
		Intent intent = new Intent(this,PublishHouseCommunityActivity.class);
		// The chosen community is handled by the resultCode 2 branch of onActivityResult, which
		// reads name and districtId.
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 选择户型
	 * @param v
	 */
	public void HouseTypeOnclick(View v){
		// Must run first: it creates the dialog whose window the lookups below search.
		showdialog(R.layout.dialog_publish_housetype);
		final PickerView room = (PickerView) window.findViewById(R.id.room);
		final PickerView hall = (PickerView) window.findViewById(R.id.hall);
		final PickerView toilet = (PickerView) window.findViewById(R.id.toilet);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		Button sure =(Button) window.findViewById(R.id.sure);
		
		List<String> list = new ArrayList<String>();
		// Room, hall and toilet can each be 0 to 9, and the current labels preselect the pickers.
		for (int i = 0; i <= 9; i++) {
			list.add(String.valueOf(i));
		}
		room.setData(list ,number1.getText().toString());
		hall.setData(list ,number2.getText().toString());
		toilet.setData(list ,number3.getText().toString()); 
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values reach the labels only on confirm; cancel leaves the previous layout
				// untouched.
				number1.setText(room.getData());
				number2.setText(hall.getData());
				number3.setText(toilet.getData());
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * 选择楼型 
	 * @param v
	 */
	public void FloorOnclick(View v){
		// With no list yet, the fetch is restarted and isFloor makes its callback open the picker.
		// A second tap before the data arrives only starts another fetch.
		if(floorTypeData == null || floorTypeData.size() == 0){
			isFloor = true;
			initData();
		}else{
			showFloor();
		}
	}

	private void showFloor() {
		showdialog(R.layout.dialog_publish_house);
		final PickerView dialog = (PickerView) window.findViewById(R.id.dialog);
		dialog.setData(strHelper.dialogData(floorTypeData),floortype.getText().toString());
		// Sets the label to whatever entry the picker starts on, so a value is recorded even if
		// the user never scrolls; onSelect then follows each change.
		floortype.setText(strHelper.getDefaultText(dialog.getDataIndex(),strHelper.dialogData(floorTypeData)));
		dialog.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				floortype.setText(text);
			}
		});
	}
	
	
	/**
	 * 选择楼层结构
	 * @param v
	 */
	public void SelectOnclick(View v){
		showdialog(R.layout.dialog_publish_house_floor);
		final PickerView belong = (PickerView) window.findViewById(R.id.belong);
		final PickerView total = (PickerView) window.findViewById(R.id.total);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		Button sure =(Button) window.findViewById(R.id.sure);
		
		List<String> list1 = new ArrayList<String>();
		// Floor number runs from -3 to 198, which is 202 entries, and the total runs from 0 to
		// 198. num1 and num2 preselect the pickers and may still be null on first use.
		for (int i = -3; i <= 198; i++) {
			list1.add(String.valueOf(i));
		}
		belong.setData(list1 ,num1);
		
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i <= 198; i++) {
			list2.add(String.valueOf(i));
		}
		total.setData(list2 ,num2);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept as strings; NextOnclick parses them and checks their range.
				num1 = belong.getData();
				num2 = total.getData();
				structure.setText(String.format(getResources().getString(R.string.which_total_floor), num1,num2));
				alertDialog.dismiss();
			}
		});
	}
	
	
	/**
	 * 选择付款方式
	 * @param v
	 */
	public void PayOnclick(View v){
		// Same deferred-open pattern as FloorOnclick, using isPay and the payment list.
		if(payTypeData == null || payTypeData.size() == 0){
			isPay = true;
			initData();
		}else{
			showPay();
		}
	}

	private void showPay() {
		//显示对话框
		showdialog(R.layout.dialog_publish_house);
		final PickerView dialog = (PickerView) window.findViewById(R.id.dialog);
		dialog.setData(strHelper.dialogData(payTypeData),renttype.getText().toString());
		// Sets the label to the picker's starting entry so a payment type is recorded even without
		// scrolling.
		renttype.setText(strHelper.getDefaultText(dialog.getDataIndex(),strHelper.dialogData(payTypeData)));
		dialog.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				renttype.setText(text);
			}
		});
	}

	/**
	 * 下一步
	 * @param v
	 */
	public void NextOnclick(View v){
		//存储数据
		publishModel.setRoom(number1.getText().toString());
		publishModel.setHall(number2.getText().toString());
		publishModel.setToilet(number3.getText().toString());
		
		if (TextUtils.isEmpty(publishModel.getDistrictName())){
			Toast.makeText(this,getResources().getString(R.string.house_estate_error) ,Toast.LENGTH_SHORT).show();
		}else if(publishModel.getRoom().compareTo("0") == 0){
			Toast.makeText(this,getResources().getString(R.string.room_error) ,Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(publishModel.getDistrictName())){
			Toast.makeText(this,getResources().getString(R.string.house_estate_error) ,Toast.LENGTH_SHORT).show();
		}else{
			//建筑面积
			publishModel.setFloorSpace(area.getText().toString());
			// Empty text or exactly "0" is rejected; the rent below is checked the same way.
			if(TextUtils.isEmpty(publishModel.getFloorSpace()) || publishModel.getFloorSpace().compareTo("0") == 0){
				Toast.makeText(this,getResources().getString(R.string.building_area_error) ,Toast.LENGTH_SHORT).show();
			}else{
				//预期租金
				publishModel.setAmounts(price.getText().toString());
				if(TextUtils.isEmpty(publishModel.getAmounts()) || publishModel.getAmounts().compareTo("0") == 0){
					Toast.makeText(this,getResources().getString(R.string.expected_price_error) ,Toast.LENGTH_SHORT).show();
				}else{
					// Floor checks run in order: both values chosen, neither exactly "0", and the
					// floor's absolute value not above the total. For example, num1 = -3 with num2
					// = 2 gives 3 > 2 and is rejected, while num1 = 5 with num2 = 5 passes.
					if(TextUtils.isEmpty(num2)||TextUtils.isEmpty(num1)){
						Toast.makeText(this,getResources().getString(R.string.choose_floor_error) ,Toast.LENGTH_SHORT).show();
					}else if(num2.compareTo("0") == 0 || num1.compareTo("0") == 0){
						Toast.makeText(this,getResources().getString(R.string.floor_num_error) ,Toast.LENGTH_SHORT).show();
					}else if(Math.abs(Integer.valueOf(num1)) > Integer.valueOf(num2)){
						Toast.makeText(this,getResources().getString(R.string.floor_error) ,Toast.LENGTH_SHORT).show();
					}else{
						publishModel.setFloorSum(num2);
						publishModel.setFloorNumber(num1);
						//楼层类型
						publishModel.setFloorType(strHelper.assembleData(floorTypeData,floortype.getText().toString()));
						if(TextUtils.isEmpty(publishModel.getFloorType())){
							Toast.makeText(this,getResources().getString(R.string.building_house_type_error) ,Toast.LENGTH_SHORT).show();
						}else{
							//付款方式
							publishModel.setRentType(strHelper.assembleData(payTypeData,renttype.getText().toString()));
							if(TextUtils.isEmpty(publishModel.getRentType())){
								Toast.makeText(this,getResources().getString(R.string.please_choose_your_payment_type) ,Toast.LENGTH_SHORT).show();
							}else{
								//跳转到发布租房发布界面二
								Intent intent = new Intent(this,PublishHouseRentTwoActivity.class);
								
								// The model, housingId and both photo lists go to the second page.
								// Its completion comes back as resultCode 3, which closes this
								// page.
								intent.putExtra("model",publishModel);
								intent.putExtra("housingId",housingId);

								intent.putExtra("apart",photoData);
								intent.putExtra("indoor",photoIndoorData);
								startActivityForResult(intent, 3);	
							}
						}         
					}
				}
			}
		}
	}
	
	
	/**
	 * 提示对话框
	 * @param layoutId
	 */
	private void showdialog(int layoutId){
		// Each call makes a fresh dialog and replaces alertDialog and window, so every handler's
		// dismiss acts on the latest one. setContentView runs after show() so the custom layout is
		// what the window keeps.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		window = alertDialog.getWindow();
		window.setContentView(layoutId);
	}
	/**
	 * 显示照片
	 */
	private void photoShow(){
		gridview.setVisibility(View.VISIBLE);
		indoorGridview.setVisibility(View.VISIBLE);
		
		// The adapters wrap the same list objects that onActivityResult appends to; setData plus
		// notifyDataSetChanged there refreshes the grids.
		adapter = new PublishPhotoAdapter(this, photoData);
		adapterIndoor  = new PublishPhotoIndoorAdapter(this,photoIndoorData);
		adapter.notifyDataSetChanged(); 
		adapterIndoor.notifyDataSetChanged();
		
		indoorGridview.setAdapter(adapterIndoor);
		gridview.setAdapter(adapter);
		
		// One listener serves both grids and tells them apart by the parent view.
		gridview.setOnItemClickListener(itemClickListener);
		indoorGridview.setOnItemClickListener(itemClickListener);
	}
	/**
	 * 点击进行拍照
	 * @param v
	 */
	public void PhotoOnclick(View v){
		photodialog(getResources().getString(R.string.publish_apartment), getResources().getString(R.string.publish_indoorMap));
	}
	
	
	/**
	 * Works as a two-step chooser. The first tap on either row picks the target list through
	 * urlType and relabels the rows as gallery and camera. The second tap, now matching those
	 * labels, opens the gallery with request 10 or the camera with request 11 and closes the
	 * dialog.
	 */
	public void photodialog(final String text1 , final String text2) {
		showdialog(R.layout.dialog_publish_photo);
		
		final TextView photo = (TextView) window.findViewById(R.id.photo) ;
		final TextView picture = (TextView) window.findViewById(R.id.picture) ;
		photo.setText(text1);
		picture.setText(text2);
		
		photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (photo.getText().toString().contains(getResources().getString(R.string.publish_gallery))) {
					Intent intent = new Intent(PublishHouseRentActivity.this, PhotoPicActivity.class);
					startActivityForResult(intent, 10);
					alertDialog.dismiss();
				} else {
					urlType = "apart";
					photo.setText(getResources().getString(R.string.publish_gallery));
					picture.setText(getResources().getString(R.string.publish_photograph));
				}
			}
		});
		
		picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (picture.getText().toString().contains(getResources().getString(R.string.publish_photograph))) {
					Intent intent = new Intent(PublishHouseRentActivity.this, TakingPicturesActivity.class);
					startActivityForResult(intent, 11);
					alertDialog.dismiss();
				} else {
					urlType = "indoor";
					photo.setText(getResources().getString(R.string.publish_gallery));
					picture.setText(getResources().getString(R.string.publish_photograph));
				}
			}
		});
	}

	private AdapterView.OnItemLongClickListener gridviewLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
			return false;
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(PublishHouseRentActivity.this,PicEnlargeActivity.class);
			// 按被点击的列表取对应的照片
			if (parent == gridview) {
				// position indexes the list behind the tapped grid, which is the list its adapter
				// was built on.
				intent.putExtra("path", photoData.get(position));
			} else {
				intent.putExtra("path", photoIndoorData.get(position));
			}
			startActivity(intent);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the child activities return, not on the request code.
		if (resultCode == 11) {
			String fileName = data.getExtras().getString("picture");
			if(!TextUtils.isEmpty(fileName)){
				if (urlType.equals("apart")) {
					// The size is checked before adding, so a list grows to at most nine; a tenth
					// picture is dropped with a toast.
					if (photoData.size()<9) {
						gridview.setVisibility(View.VISIBLE);
						photoData.add(fileName);
						adapter.setData(photoData); 
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.publish_photo_max), Toast.LENGTH_LONG).show();
					}
				} else {
					if (photoIndoorData.size()<9) {
						indoorGridview.setVisibility(View.VISIBLE);
						photoIndoorData.add(fileName);
						adapterIndoor.setData(photoIndoorData); 
						adapterIndoor.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.publish_photo_max), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (resultCode == 10) {
			if(data!= null && !"".equals(data)){
				ArrayList<String> list = data.getExtras().getStringArrayList("photo");
				if (urlType.equals("apart")) {
					// The whole batch is accepted only if the total stays below ten. For example,
					// 7 existing plus 3 picked makes 10, and the entire batch is rejected rather
					// than trimmed.
					if (photoData.size()+list.size()<10) {
						for (int i = 0; i < list.size(); i++) {
							photoData.add(list.get(i));
						}
						adapter.setData(photoData); 
						adapter.notifyDataSetChanged();
						gridview.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.publish_photo_max), Toast.LENGTH_LONG).show();
					}
				} else {
					if (photoIndoorData.size()+list.size()<10) {
						for (int i = 0; i < list.size(); i++) {
							photoIndoorData.add(list.get(i));
						}
						adapterIndoor.setData(photoIndoorData); 
						adapterIndoor.notifyDataSetChanged();
						indoorGridview.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.publish_photo_max), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if(resultCode == 2){
			// The community name fills both the title and the district name, and NextOnclick
			// checks only the district name.
			Bundle b = data.getExtras();
			String name = b.getString("name");
			String districtId = b.getString("districtId");
			community.setText(name);
			
			publishModel.setDistrictId(districtId);
			publishModel.setTitle(name);
			publishModel.setDistrictName(name);
		} else if (resultCode ==3) {
			// The second page reported completion with result 3, so the published-rentals page
			// opens and this form closes.
			Intent intent = new Intent(this, PublishedRentalHouseActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the page, and true is returned for every item, so all are treated as
		// handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
	

	//添加文本监听   管理     对建筑面积  预期租金的
	public class CustomTextWatcher implements TextWatcher{  
	    EditText edt ;
	    /**
	     * Limits how many characters a value without a decimal point may have.
	     */
	    int mSize ;
	    
	    public CustomTextWatcher(EditText edt,int size){
	        this.edt = edt ;
	        mSize = size ;
	    }
	    
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
	    
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        // Each branch rewrites the text with setText, which fires this watcher again; the
	        // rewritten text matches no branch, so it settles after one extra pass. More than two
	        // decimals are cut, so "12.345" becomes "12.34".
	        if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
	            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
	            edt.setText(s);
	            edt.setSelection(s.length());
	        }else if(s.toString().trim().substring(0).equals(".")){
	            // A lone "." becomes "0." with the cursor placed after it.
	            s = "0" + s;
	            edt.setText(s);
	            edt.setSelection(2);
	        }else if(s.toString().startsWith("0") && s.toString().trim().length() > 1
	                && !s.toString().substring(1, 2).equals(".")){
	            // A leading zero not followed by a point keeps only the zero, so typing "05"
	            // leaves "0".
	            edt.setText(s.subSequence(0, 1));
	            edt.setSelection(1);
	        }else if(!s.toString().contains(".") && s.length() > mSize){
	            // Without a point the text is cut to mSize characters; for area (3), "1234"
	            // becomes "123".
	            s = s.toString().subSequence(0, mSize);
	            edt.setText(s);
	            edt.setSelection(s.length());
	        }
	    }
	    @Override  
	    public void afterTextChanged(Editable s) {}  
	}
	
}
