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
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.adapter.PublishPhotoAdapter;
import com.quanoto.app.homemanager.adapter.PublishPhotoIndoorAdapter;
import com.quanoto.app.homemanager.util.PublishStrHelper;
import com.quanoto.lib.Zxing.view.PublishMyGridview;
import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.BaseFacilityClient;
import com.quanoto.lib.view.PickerView;
import com.elrazo.multiselectalbum.PhotoPicActivity;
import com.elrazo.multiselectalbum.PicEnlargeActivity;
import com.elrazo.multiselectalbum.TakingPicturesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布二手房  第一页界面数据（小区、户型、楼层、楼型、面积、售价、照片），与发布租房第一页相同，没有付款方式
 */
public class PublishHouseSecondActivity extends BaseActivity {

	private TextView community,structure,number1,number2,number3,floortype;
	private EditText area,price;
	/** 户型图、室内图的路径，每类最多9张，交给第二页上传 */
	private ArrayList<String> photoData ,photoIndoorData;
	private PublishMyGridview gridview,indoorGridview;

	/** 从已发布的二手房进入编辑时带来，原样交给第二页 */
	private String housingId ;
	private PublishSecondEntity publishModel ;

	private AlertDialog alertDialog;
	private PublishPhotoAdapter adapter;
	private PublishPhotoIndoorAdapter adapterIndoor ;

	private List<BaseFacilityInfo> floorTypeData;
	private PublishStrHelper strHelper ;
	/** 所在楼层、总楼层 */
	private String num1=null,num2=null;
	/** 楼型列表未到时点了楼型，列表到后再打开 */
	private boolean isFloor = false;
	/** "apart" 户型图 或 "indoor" 室内图 */
	private String urlType ;
	private Window window ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_house_second);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		((TextView) this.findViewById(R.id.tv_title)).setText(R.string.publish);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();

		floorTypeData = new ArrayList<BaseFacilityInfo>();
		strHelper = new PublishStrHelper();

		initview();
		initData();

		//编辑已发布的二手房时带来的数据
		Intent intent = getIntent();
		housingId = intent.getStringExtra("housingId");
		publishModel = (PublishSecondEntity) intent.getSerializableExtra("model");
		if (publishModel == null) {
			publishModel = new PublishSecondEntity();
		}else{
			setTextValue(publishModel);
		}
		photoData = new ArrayList<String>();
		photoIndoorData = new ArrayList<String>() ;
		photoShow();
	}

	/**
	 * 初始化请求数据
	 */
	private void initData() {
		BaseFacilityClient baseClient = new BaseFacilityClient(getApplication());
		baseClient.getFloorType(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null ) {
					floorTypeData = response;
					if (isFloor) {
						isFloor = false;
						showFloor();
					}
				}
			}
		});
	}

	/**
	 * 获得所有控件
	 */
	private void initview() {
		structure = (TextView) findViewById(R.id.structure);
		number1 = (TextView) findViewById(R.id.number1);
		number2 = (TextView) findViewById(R.id.number2);
		number3 = (TextView) findViewById(R.id.number3);
		area = (EditText) findViewById(R.id.area);
		area.addTextChangedListener(new CustomTextWatcher(area,3));
		price = (EditText) findViewById(R.id.price);
		price.addTextChangedListener(new CustomTextWatcher(price,9));
		community = (TextView) findViewById(R.id.community);
		gridview = (PublishMyGridview) findViewById(R.id.gridview);
		indoorGridview = (PublishMyGridview) findViewById(R.id.indoorGridview);
		floortype = (TextView) findViewById(R.id.floortype);
	}

	//设置要编辑的数据
	protected void setTextValue(PublishSecondEntity publishModel) {
		community.setText(publishModel.getTitle());
		number1.setText(publishModel.getRoom());
		number2.setText(publishModel.getHall());
		number3.setText(publishModel.getToilet());
		area.setText(publishModel.getFloorSpace());
		price.setText(publishModel.getAmounts());
		floortype.setText(publishModel.getFloorType());
		num1 = publishModel.getFloorNumber() ;
		num2 = publishModel.getFloorSum() ;
		structure.setText(String.format(getResources().getString(R.string.which_total_floor), num1,num2));
	}

	/**
	 * 选择小区
	 * @param v
	 */
	public void CommunityOnclick(View v){
		Intent intent = new Intent(this,PublishHouseCommunityActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * 选择户型
	 * @param v
	 */
	public void HouseTypeOnclick(View v){
		showdialog(R.layout.dialog_publish_housetype);
		final PickerView room = (PickerView) window.findViewById(R.id.room);
		final PickerView hall = (PickerView) window.findViewById(R.id.hall);
		final PickerView toilet = (PickerView) window.findViewById(R.id.toilet);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		Button sure =(Button) window.findViewById(R.id.sure);

		List<String> list = new ArrayList<String>();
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
				num1 = belong.getData();
				num2 = total.getData();
				structure.setText(String.format(getResources().getString(R.string.which_total_floor), num1,num2));
				alertDialog.dismiss();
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
		publishModel.setFloorSpace(area.getText().toString());
		publishModel.setAmounts(price.getText().toString());

		if (TextUtils.isEmpty(publishModel.getDistrictName())){
			Toast.makeText(this,getResources().getString(R.string.house_estate_error) ,Toast.LENGTH_SHORT).show();
		}else if(publishModel.getRoom().compareTo("0") == 0){
			Toast.makeText(this,getResources().getString(R.string.room_error) ,Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(publishModel.getFloorSpace()) || publishModel.getFloorSpace().compareTo("0") == 0){
			Toast.makeText(this,getResources().getString(R.string.building_area_error) ,Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(publishModel.getAmounts()) || publishModel.getAmounts().compareTo("0") == 0){
			Toast.makeText(this,getResources().getString(R.string.expected_price_error) ,Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(num2)||TextUtils.isEmpty(num1)){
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
				//跳转到发布二手房界面二
				Intent intent = new Intent(this,PublishHouseSecondTwoActivity.class);
				intent.putExtra("model",publishModel);
				intent.putExtra("housingId",housingId);
				intent.putExtra("apart",photoData);
				intent.putExtra("indoor",photoIndoorData);
				startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * 提示对话框
	 * @param layoutId
	 */
	private void showdialog(int layoutId){
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		window = alertDialog.getWindow();
		window.setContentView(layoutId);
	}

	/**
	 * 显示照片
	 */
	private void photoShow(){
		adapter = new PublishPhotoAdapter(this, photoData);
		adapterIndoor  = new PublishPhotoIndoorAdapter(this,photoIndoorData);
		gridview.setAdapter(adapter);
		indoorGridview.setAdapter(adapterIndoor);
		gridview.setOnItemClickListener(itemClickListener);
		indoorGridview.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 点击进行拍照
	 * @param v
	 */
	public void PhotoOnclick(View v){
		showdialog(R.layout.dialog_publish_photo);
		final TextView photo = (TextView) window.findViewById(R.id.photo) ;
		final TextView picture = (TextView) window.findViewById(R.id.picture) ;
		photo.setText(getResources().getString(R.string.publish_apartment));
		picture.setText(getResources().getString(R.string.publish_indoorMap));

		// 第一次点选择照片类别，第二次点选择相册或拍照
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photo.getText().toString().contains(getResources().getString(R.string.publish_gallery))) {
					startActivityForResult(new Intent(PublishHouseSecondActivity.this, PhotoPicActivity.class), 10);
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
					startActivityForResult(new Intent(PublishHouseSecondActivity.this, TakingPicturesActivity.class), 11);
					alertDialog.dismiss();
				} else {
					urlType = "indoor";
					photo.setText(getResources().getString(R.string.publish_gallery));
					picture.setText(getResources().getString(R.string.publish_photograph));
				}
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(PublishHouseSecondActivity.this,PicEnlargeActivity.class);
			intent.putExtra("path", (parent == gridview ? photoData : photoIndoorData).get(position));
			startActivity(intent);
		}
	};

	/** 把照片加到所选类别，超过9张时提示 */
	private void addPhotos(List<String> list) {
		ArrayList<String> photos = urlType.equals("apart") ? photoData : photoIndoorData;
		if (photos.size() + list.size() < 10) {
			photos.addAll(list);
			adapter.notifyDataSetChanged();
			adapterIndoor.notifyDataSetChanged();
		}else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.publish_photo_max), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 11) {
			String fileName = data.getExtras().getString("picture");
			if(!TextUtils.isEmpty(fileName)){
				List<String> list = new ArrayList<String>();
				list.add(fileName);
				addPhotos(list);
			}
		} else if (resultCode == 10) {
			if(data != null){
				addPhotos(data.getExtras().getStringArrayList("photo"));
			}
		} else if(resultCode == 2){
			Bundle b = data.getExtras();
			String name = b.getString("name");
			community.setText(name);
			publishModel.setDistrictId(b.getString("districtId"));
			publishModel.setTitle(name);
			publishModel.setDistrictName(name);
		} else if (resultCode ==3) {
			// 第二页发布成功：显示我发布的二手房
			startActivity(new Intent(this, PublishedSecondHouseActivity.class));
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	//建筑面积、售价的输入限制：整数部分最多mSize位，最多两位小数
	public class CustomTextWatcher implements TextWatcher{
		EditText edt ;
		int mSize ;

		public CustomTextWatcher(EditText edt,int size){
			this.edt = edt ;
			mSize = size ;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				edt.setText(s);
				edt.setSelection(s.length());
			}else if(s.toString().trim().equals(".")){
				edt.setText("0" + s);
				edt.setSelection(2);
			}else if(s.toString().startsWith("0") && s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")){
				edt.setText(s.subSequence(0, 1));
				edt.setSelection(1);
			}else if(!s.toString().contains(".") && s.length() > mSize){
				s = s.toString().subSequence(0, mSize);
				edt.setText(s);
				edt.setSelection(s.length());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}
}
