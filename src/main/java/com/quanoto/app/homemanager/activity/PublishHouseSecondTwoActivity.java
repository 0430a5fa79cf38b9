/*
 * Second page of a house-listing form: it loads option lists for property right, renovation,
 * orientation, facilities and tags, lets the user pick values in dialogs, and sends the filled
 * PublishSecondEntity as a new listing or as an update. The entity, a house id and two photo path
 * lists come in through the Intent. When a housingId is present the form is pre-filled from the
 * entity, and the facility and tag marks are applied once both the entity and the matching option
 * list exist. A successful save returns the new id, after which both photo lists are uploaded and
 * the screen closes with result code 3.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.adapter.PublishFeaturesAdapter;
import com.quanoto.app.homemanager.util.PublishStrHelper;
import com.quanoto.lib.Zxing.view.PublishMyGridview;
import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.bean.BaseTagsInfo;
import com.quanoto.lib.bean.FacilitiesInfo;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.bean.TagsInfo;
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.BaseFacilityClient;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.util.GetCodeButton;
import com.quanoto.lib.util.HttpClientUpload;
import com.quanoto.lib.util.PublishHouseHelper;
import com.quanoto.lib.view.CleanableEditText;
import com.quanoto.lib.view.PickerView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 
 * 发布二手房第二页
 *
 */
public class PublishHouseSecondTwoActivity extends BaseActivity implements  View.OnClickListener,View.OnTouchListener{
	private List<BaseFacilityInfo> propertyRightData;
	private List<BaseFacilityInfo> renovationData;
	private List<BaseFacilityInfo> orientationData;
	private List<BaseTagsInfo> tagTypeData;
	private List<String> photoData;
	private List<String> photoIndoorData;
	private TextView propertyText,decorateText,towardText,facilitiesText;
	private EditText brightEdit,tellEdit,contactEdit,introduceEdit;
	private CheckBox hurry;
	private CleanableEditText code;
	private Button button;
	private GetCodeButton mGetCodeButton=null;
	private BaseFacilityClient baseClient;
	private AlertDialog alertDialog;
	private PickerView dialog;
	private List<BaseFacilityInfo> facilitiesData=null;
	List<BaseFacilityInfo>adapterfacilities = null;
	private Window window;
	PublishFeaturesAdapter adapter;
	private PublishStrHelper strHelper;
	/**
	 * Each flag records that the user tapped a field before its option list was loaded, so the
	 * matching callback opens the dialog once the list arrives and then clears the flag.
	 */
	private boolean isFacilities=false,isProperty=false,isDecorate=false,isToward=false;
	private JinHomeApplication app;
	public String imagesType = "layout";// layout 户型图；room 实景图
	private String houID;
	private PublishSecondEntity publishModel;
	private String housingId;
	/**
	 * Toggled by ModifyOnclick; true while the phone field is editable and the code row is shown.
	 */
	private boolean isModify=false;
	private ProgressDialog mProgressDialog;
	private ImageView modify;
	private RelativeLayout isModifyVisible;
	private View view11;
	private PublishHouseHelper mPubishhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_house_second_two);
		ActionBar actionBar = getActionBar();
		// A custom action bar view with an up arrow; android.R.id.home taps are handled in
		// onOptionsItemSelected.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.publish);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();
		app = (JinHomeApplication) getApplication();
		mProgressDialog = new ProgressDialog(this);
		mPubishhelper = new PublishHouseHelper(this);

		// Views and baseClient are created in initView before initData runs, because each request
		// in initData goes through baseClient and its callbacks write into these views.
		initView();
		initData();
		Intent intent=getIntent();
		publishModel=(PublishSecondEntity) intent.getSerializableExtra("model");
		housingId=intent.getStringExtra("housingId");
		photoData=intent.getStringArrayListExtra("apart");
		photoIndoorData=intent.getStringArrayListExtra("indoor");
		// A housingId means an existing listing is being edited, so the fields are filled from the
		// passed entity.
		if(housingId!=null){
			setTextValue(publishModel);
		}
	}
	

	/**加载基础数据*/
	private void initData() {
		// The five requests are issued together with no required order; each callback only stores
		// its own list and shows or pre-fills what depends on it.
		getPropertyRight();
		getRenovation();
		getOrientation();
		getFacilities();
		getTagType();
	}

	/**获取物业权*/
	private void getPropertyRight() {

		// On a null response the old list is kept, so propertyOnclick will request it again on the
		// next tap.
		baseClient.getPropertyRight(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null) {
					propertyRightData = response;
					if (isProperty) {
						isProperty = false;
						showProperty();
					}
				}
			}


		});
	}



	/**获取装修状况*/
	private void getRenovation() { 

		baseClient.getRenovation(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {

				if (response != null) {
					renovationData = response;


					if (isDecorate) {
						isDecorate = false;
						showDecorate();
					}
				}
			}
		});
	}



	/**获取朝向*/
	private void getOrientation() {
		baseClient.getOrientation(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null) {
					orientationData= response;

					if (isToward) {
						isToward= false;
						showToward();
					}
				}
			}





		});
	}

	/**获取配套设施*/
	private void getFacilities() {
		baseClient.getFacilities(new BaseFacilityClient.OnBaseFacilityListCallBack() {
			@Override
			public void onReportSuccess(List<BaseFacilityInfo> response) {
				if (response != null) {
					facilitiesData= response;

					// While editing, the facility summary can only be built once this list exists;
					// setSacilitiesText skips the call if the entity has no facilities yet.
					if(housingId!=null){
						setSacilitiesText();
					}

					if (isFacilities) {
						showFacilities();
						isFacilities = false;
					}
				}
			}



		});
	}

	/**获取标签类型*/
	private void getTagType() {
		// The "1" argument is passed as is to select which tag set is fetched.
		baseClient.getTagType("1",new BaseFacilityClient.OnBaseTagsListCallBack() {
			@Override
			public void onReportSuccess(List<BaseTagsInfo> response) {
				if (response != null) {
					tagTypeData = response;

					setTagData(tagTypeData);
				}
			}


		});
	}

	/**
	 * Builds a new adapter over the same list as tagTypeData, so a click toggles the select flag
	 * on the very objects that PublishOnclick later reads.
	 */
	protected void setTagData(List<BaseTagsInfo> tags) {
		PublishMyGridview gridview = (PublishMyGridview) findViewById(R.id.gridview);
		adapter = new PublishFeaturesAdapter(this, tags);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Toggle: a selected tag becomes unselected and the other way round.
				if (tagTypeData.get(position).isSelect()) {
					tagTypeData.get(position).setSelect(false);
				} else {
					tagTypeData.get(position).setSelect(true);
				}

			}

		});

		// While editing, the saved tag marks are applied now that the tag list exists.
		if(housingId!=null){
			setTags();
		}

	}

	private void initView() {
		strHelper = new PublishStrHelper();
		baseClient = new BaseFacilityClient(getApplicationContext());
		propertyText = (TextView) findViewById(R.id.propertyText);
		decorateText = (TextView) findViewById(R.id.decorateText);
		towardText = (TextView) findViewById(R.id.towardText);
		facilitiesText = (TextView) findViewById(R.id.facilitiesText);
		brightEdit=(EditText) findViewById(R.id.brightEdit);
		introduceEdit=(EditText) findViewById(R.id.introduceEdit);
		contactEdit=(EditText) findViewById(R.id.contactEdit);
		tellEdit=(EditText) findViewById(R.id.tellEdit);
		hurry=(CheckBox) findViewById(R.id.hurry);
		button=(Button) findViewById(R.id.btn_getcode);
		code=(CleanableEditText) findViewById(R.id.code);
		modify=(ImageView) findViewById(R.id.modify);
		isModifyVisible=(RelativeLayout) findViewById(R.id.isModifyVisible);
		view11=findViewById(R.id.view11);
		hurry.setOnClickListener(this);
		introduceEdit.setOnTouchListener(this);
		// The phone field starts locked and can only be edited after ModifyOnclick turns editing
		// on.
		tellEdit.setEnabled(false);

		if(app.getUserInfo()!=null){
			tellEdit.setText(app.getUserInfo().getTel());
			contactEdit.setText(app.getUserInfo().getName());
		}

	}
	

	/**
	 * Does nothing for a new listing or a missing entity; otherwise copies the saved values into
	 * the fields and tries the facility and tag pre-fill, which waits for the option lists.
	 */
	private void setTextValue(PublishSecondEntity model){
		if ( TextUtils.isEmpty(housingId)||model==null) {
			return;
		}
		if(app.getUserInfo()!=null){
			tellEdit.setText(app.getUserInfo().getTel());
		}
		propertyText.setText(model.getPropertyRight());
		decorateText.setText(model.getRenovation());
		towardText.setText(model.getOrientation());
		brightEdit.setText(model.getSellingPoint());
		introduceEdit.setText(model.getIntroduction());
		// Only the string "true" checks the box; any other value leaves it as it was.
		if(model.getUrgent().equals("true")){
			hurry.setChecked(true);
		}
		contactEdit.setText(model.getContacts());
		tellEdit.setText(model.getTel());
		setSacilitiesText();
		setTags();

	}
	
	/**
	 * One-shot guard: the summary is written at most once, by whichever of setTextValue or the
	 * facilities callback runs with both the list and the entity present.
	 */
	private boolean isSetSacilities=false;
	private void setSacilitiesText() {
		if(isSetSacilities){
			return;
		}
		if(facilitiesData==null||publishModel==null||publishModel.getFacilities()==null){
			return;
		}
		isSetSacilities=true;
		facilitiesText.setText(strHelper.setFacilitiesText(publishModel.getFacilities(), facilitiesData));
	}
	
	/**
	 * Same one-shot guard as isSetSacilities, for the tag marks.
	 */
	private boolean isSetTags=false;
	private void setTags() {
		if(isSetTags ){
			return;
		}
		if(tagTypeData==null||publishModel==null||publishModel.getTags()==null){
			return;
		}
		
		isSetTags=true;
		List<TagsInfo> tags = publishModel.getTags();
		if(tags!=null){
			for(TagsInfo item:tags){
				// compareTo returning 0 means the strings are equal; only saved tags marked "true"
				// are matched by tag id against the loaded list.
				if(item.getSelected().compareTo("true")==0){
					for (BaseTagsInfo info : tagTypeData) {
						if(info.getTagId().compareTo(item.getTag())==0){
							info.setSelect(true);
						}
					}
				}
			}
			// Refreshes the grid so the newly set marks show up.
			adapter.notifyDataSetChanged();
		}
	}

	/**物业权*/
	public void propertyOnclick(View v) {
		// An empty or missing list triggers a new request, and the flag makes the callback open
		// the picker when the data comes back.
		if(propertyRightData==null||propertyRightData.size()==0){
			getPropertyRight();
			isProperty=true;
		}else{
			showProperty();
		}
	}

	/**装修状况*/
	public void DecorateOnclick(View v) {
		if(renovationData==null||renovationData.size()==0){
			getRenovation();
			isDecorate=true;
		}else{
			showDecorate();
		}
	}

	/**朝向*/
	public void TowardOnclick(View v) {
		if(orientationData==null||orientationData.size()==0){
			getOrientation();
			isToward=true;
		}else{
			showToward();
		}
	}

	/**配套设施*/
	public void FacilitiesOnclick(View v) {
		if(facilitiesData==null||facilitiesData.size()==0){
			getFacilities();
			isFacilities=true;
		}else{
			showFacilities();
		}

	}

	private void showProperty() {
		showdialog(R.layout.dialog_publish_house);
		dialog = (PickerView) window.findViewById(R.id.dialog);
		dialog.setData(strHelper.dialogData(propertyRightData), propertyText.getText().toString());
		// The field is set to the picker's starting entry right away, so it holds a value even if
		// the dialog is closed without scrolling.
		propertyText.setText(strHelper.getDefaultText(
				dialog.getDataIndex(),
				strHelper.dialogData(propertyRightData)));
		// Each scroll writes the chosen label straight into the field; the dialog has no cancel
		// that would restore the old value.
		dialog.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				propertyText.setText(text);
			}
		});

		
	}

	private void showDecorate() {
		showdialog(R.layout.dialog_publish_house);
		dialog = (PickerView) window.findViewById(R.id.dialog);
		dialog.setData(strHelper.dialogData(renovationData), decorateText.getText().toString());
		decorateText.setText(strHelper.getDefaultText(
				dialog.getDataIndex(),
				strHelper.dialogData(renovationData)));
		dialog.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				decorateText.setText(text);
			}
		});
	}

	private void showToward() {
		showdialog(R.layout.dialog_publish_house);
		dialog = (PickerView) window.findViewById(R.id.dialog);
		dialog.setData(strHelper.dialogData(orientationData), towardText.getText().toString());


		towardText.setText(strHelper.getDefaultText(
				dialog.getDataIndex(),
				strHelper.dialogData(orientationData)));


		dialog.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				towardText.setText(text);
			}
		});

	}

	private void showFacilities() {


		// The checks are edited on a copy (adapterfacilities) that the ListAdapter constructor
		// builds once, in the same order as facilitiesData, so the two lists can be copied between
		// by index.
		showdialog(R.layout.dialog_publish_house_facilities);
		ListView listview= (ListView) window.findViewById(R.id.listview);
		ListAdapter adapter = new ListAdapter(this);
		listview.setAdapter(adapter);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		Button sure = (Button) window.findViewById(R.id.sure);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel throws away unsaved changes by copying the committed marks back onto the
				// copy.
				for(int i = 0; i<facilitiesData.size(); i++){
					adapterfacilities.get(i).setSelected(facilitiesData.get(i).isSelected());
				}
				alertDialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirm commits the copy's marks into facilitiesData, which PublishOnclick
				// sends, and rebuilds the summary text.
				for (int j = 0; j < adapterfacilities.size(); j++) {
					facilitiesData.get(j).setSelected(adapterfacilities.get(j).isSelected());
				}

				facilitiesText.setText(strHelper.setTextData(facilitiesData));
				alertDialog.dismiss();

			}
		});

	}

	/**修改手机号码*/
	public void ModifyOnclick(View v) {
		// Entering edit mode unlocks the phone field, shows the code row and creates a code button
		// that sends a code to whatever number is typed in at that moment.
		isModify=!isModify;
		if(isModify){
			tellEdit.setEnabled(true);
			modify.setImageDrawable(getResources().getDrawable(R.drawable.btn_information_edit_2));
			isModifyVisible.setVisibility(View.VISIBLE);
			view11.setVisibility(View.VISIBLE);
			mGetCodeButton = new GetCodeButton(this,button,"",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGetCodeButton.setTelephone(tellEdit.getText().toString());
					mGetCodeButton.start();
				}
			});
		}else{
			// Leaving edit mode restores the number from the entity when editing, or from the user
			// profile otherwise, and drops the code button so PublishOnclick skips the code check.
			tellEdit.setEnabled(false);
			modify.setImageDrawable(getResources().getDrawable(R.drawable.btn_information_edit_1));
			isModifyVisible.setVisibility(View.GONE);
			view11.setVisibility(View.GONE);
			if(housingId!=null){
				tellEdit.setText(publishModel.getTel());
			}else{
				tellEdit.setText(app.getUserInfo().getTel());
			}
			if(mGetCodeButton!=null){
				mGetCodeButton.cancel();
			}
			mGetCodeButton=null;
		}
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.hurry:
			if (hurry.isChecked()) {
				// The urgent flag is stored as the string "true" or "false" on the entity.
				publishModel.setUrgent("true");
			}else{
				publishModel.setUrgent("false");
			}
			break;

		default:
			break;
		}
	}

	/**二手房发布按钮*/
	public void PublishOnclick(View v) { 
		// The code check only runs while the phone number is being changed; the typed code must
		// equal the one the code button holds.
		if(mGetCodeButton!=null){
			String vcode = mGetCodeButton.getVcode();
			if (vcode==null || !vcode.equals(code.getText().toString())){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
				return ;
			}
		}

		// Checks run in this order and stop at the first failure: renovation, orientation, contact
		// name.
		if (TextUtils.isEmpty(decorateText.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.please_select_fixture),Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(towardText.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.please_select_orientations),Toast.LENGTH_SHORT).show();
			return;
		}else if (TextUtils.isEmpty(contactEdit.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.please_input_linkman_name),Toast.LENGTH_SHORT).show();
			return;
		} 

		// assembleData takes the shown label and the option list and produces the value stored on
		// the entity.
		publishModel.setRenovation(strHelper.assembleData(renovationData, decorateText.getText().toString()));

		// Every loaded facility is sent with its code and "true" or "false", not only the selected
		// ones.
		if(facilitiesData!=null){
		List<FacilitiesInfo> facilities=new ArrayList<FacilitiesInfo>();
		for (BaseFacilityInfo info : facilitiesData) {
			FacilitiesInfo item = new FacilitiesInfo();
			item.setFacilitie(info.getCode());
			item.setSelected(info.isSelected()?"true":"false");
			facilities.add(item);
		}
		publishModel.setFacilities(facilities);
		}

		// Without a tag list the tags cannot be built, so a new request is sent and the user is
		// asked to try again.
		if(tagTypeData==null){
			getTagType();
			Toast.makeText(this, getResources().getString(R.string.please_tag_type_error),Toast.LENGTH_SHORT).show();
			return;
		}
		// Despite its name, isSelect stays true only while no tag is selected; for example three
		// tags with none chosen leave it true and the publish is refused.
		boolean isSelect=true;
		List<TagsInfo> tags=new ArrayList<TagsInfo>();
		for (BaseTagsInfo info : tagTypeData) {
			TagsInfo item = new TagsInfo();
			if(info.isSelect()){
				isSelect=false;
				item.setSelected(info.isSelect()?"true":"false");
			}else{
				item.setSelected("false");
			}
			item.setTag(info.getTagId());
			tags.add(item);
		}
		if(isSelect){
			Toast.makeText(this, getResources().getString(R.string.please_tag_type_error),Toast.LENGTH_SHORT).show();
			return;
		}
		publishModel.setTags(tags);
		publishModel.setOrientation(strHelper.assembleData(orientationData, towardText.getText().toString()));
		publishModel.setPropertyRight(strHelper.assembleData(propertyRightData, propertyText.getText().toString()));
		// User info is read without a null check here, so a logged-in user is assumed.
		publishModel.setCustomerId(app.getUserInfo().getUserId());
		publishModel.setPublisherType(app.getUserInfo().getRoleId());
		publishModel.setSellingPoint(brightEdit.getText().toString());
		publishModel.setIntroduction(introduceEdit.getText().toString());
		publishModel.setContacts(contactEdit.getText().toString());
		publishModel.setTel(tellEdit.getText().toString());
		publishModel.setCityId(app.getCityInfo().getCityId());
		publishModel.setPublisher_name(app.getUserInfo().getName());
		publishModel.setPublisher_tel(app.getUserInfo().getTel());
		// Checked after assembly: an empty assembled value for property right, renovation or
		// orientation stops the send with a generic message.
		if(TextUtils.isEmpty(publishModel.getPropertyRight())||TextUtils.isEmpty(publishModel.getRenovation())||TextUtils.isEmpty(publishModel.getOrientation())){
			Toast.makeText(getApplicationContext(), "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The progress dialog is dismissed only in responseHandler's success method.
		mProgressDialog.show();
		

		PublishHouseClient publish = new PublishHouseClient(this); 
		// The same handler serves both calls; which one is used depends only on whether housingId
		// was passed in.
		if(housingId!=null){
			publish.updateSecondHouse(publishModel, responseHandler);
		}else{
			publish.publishSecondHouse(publishModel, responseHandler);
		}
	
	}

	/**
	 * A non-null response is taken as the house id; the upload listeners later use it to link the
	 * images.
	 */
	PublishHouseClient.OnHouseCallBack responseHandler = new PublishHouseClient.OnHouseCallBack() {

		@Override
		public void onReportSuccess(String response) {
			mProgressDialog.dismiss();
			if (response != null) {
				houID = response;
				// Both uploads are only started here; the screen finishes right after, without
				// waiting for either to complete.
				if(photoData!=null&&photoData.size()!=0){
					mPubishhelper.upLoadPhoto(photoData, mLayoutUploadListener);
				}
				if(photoIndoorData!=null&&photoIndoorData.size()!=0){
					mPubishhelper.upLoadPhoto(photoIndoorData, mRoomUploadListener);
				}
				Intent i = new Intent();
				// Result code 3 tells the calling screen that the listing was saved.
				setResult(3, i); 
				finish();
			}
		}

	};



	/**户型图监听*/
	private HttpClientUpload.UploadListener mLayoutUploadListener = new HttpClientUpload.UploadListener() {

		@Override
		public void doSuccess(HttpResponse response) {
			// Links the uploaded floor-plan images to the saved house under the type "layout".
			mPubishhelper.updateHouseImage(response,
					houID,
					"layout",
					imgResponse);


		}

		@Override
		public void doFailure(HttpResponse response) {

		}
	};

	/**实景图监听*/
	private HttpClientUpload.UploadListener mRoomUploadListener = new HttpClientUpload.UploadListener() {

		@Override
		public void doSuccess(HttpResponse response) {
			// Same as the floor-plan listener, but the images are linked under the type "room".
			mPubishhelper.updateHouseImage(response,
					houID,
					"room",
					imgResponse);


		}

		@Override
		public void doFailure(HttpResponse response) {

		}
	};

	JsonHttpResponseHandler imgResponse = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {



		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}

	};
	
	/**
	 * Joins each item's string form with commas and drops the last comma, so two items give
	 * "x,y,"; then "x,y"; the list must be non-empty, as an empty one leaves nothing to trim.
	 */
	public String getImageID(List<PhotoUrlInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i)).append(",");
		}
		String str = sb.toString();
		return str.substring(0, str.length() - 1);
	}
	
	/**
	 * Returns the index of the first entry equal to text, or 0 when none match; for "B" in
	 * ["A","B"] it returns 1, and a missing text gives the same 0 as a match at the first entry.
	 */
	public int getPosition(String text, List<String> data){
		int position=0;
		int temp=data.size();
		for(int n=0;n<temp;n++){
			if(text.equals(data.get(n))){
				position=n;
				break;
			}
		}
		return position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.introduceEdit:
			// 让介绍输入框自己处理滑动，抬起时再交还给父容器
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking with ACTION_MASK removes the pointer-index bits so the action can be
			// compared with ACTION_UP.
			switch (event.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		// Returning false lets the EditText still handle the touch itself, for cursor placement
		// and scrolling.
		return false;
	}


	/**
	 * 显示dialog
	 */
	private void showdialog(int id){
		// Each call builds a new dialog and replaces alertDialog and window, so the show methods
		// must look up their views right after this call.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		window = alertDialog.getWindow();
		// setContentView is called after show(), so the given layout replaces the dialog's whole
		// content.
		window.setContentView(id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Always reports the item as handled; only the home arrow does anything.
		return true;
	}


	/**
	 * Lists facilities with a checkbox each, reading and writing only the working copy
	 * adapterfacilities.
	 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// The copy is built only once; later dialogs reuse it, so unconfirmed ticks last until
			// Cancel copies the committed marks back.
			if(adapterfacilities == null){
				adapterfacilities = new ArrayList<BaseFacilityInfo>();
				for(BaseFacilityInfo info : facilitiesData){
					// The copy keeps only the name and the selected flag; the code stays on
					// facilitiesData and is matched up by index on confirm.
					BaseFacilityInfo basefacility = new BaseFacilityInfo();
					basefacility.setType(info.getType());
					basefacility.setSelected(info.isSelected());
					adapterfacilities.add(basefacility);
				}
			}
			

		}

		@Override
		public int getCount() {
			if (adapterfacilities == null || adapterfacilities.size() == 0) {
				return 0;
			}

			return adapterfacilities.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterfacilities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_publish_facilities, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.select = (CheckBox) convertView.findViewById(R.id.select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(adapterfacilities.get(position).getType());
			// A reused row still has the previous row's listener attached while setChecked runs
			// here, which is why the listener below ignores changes the user did not make.
			if (adapterfacilities.get(position).isSelected()) {
				holder.select.setChecked(true);
			}else{
				holder.select.setChecked(false);
			}

			// A new listener is attached on every bind so that it holds this row's position.
			holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// 只响应用户点击，忽略列表复用时的 setChecked
					if (buttonView.isPressed()) {
						adapterfacilities.get(position).setSelected(isChecked);
					}
				}
			});

			return convertView;
		}


		public class ViewHolder {
			public TextView title;
			public CheckBox select;
		}
	}
}
