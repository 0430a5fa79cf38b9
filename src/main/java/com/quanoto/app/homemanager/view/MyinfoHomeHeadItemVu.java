/*
 * Renders the My page header in two states from one layout. Logged out, it shows a login prompt
 * whose button opens LoginActivity and finishes the current activity. Logged in, it shows the
 * avatar and name, and tapping them opens PersonalInformationActivity. updateLogin picks the state
 * from the application's stored UserInfo and does nothing until getView has bound the views.
 */
package com.quanoto.app.homemanager.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.LoginActivity;
import com.quanoto.app.homemanager.activity.PersonalInformationActivity;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;
import com.quanoto.lib.view.Vu;

/*
 * 我的页面登录后显示小区住户信息
 */
public class MyinfoHomeHeadItemVu extends Vu {

    private Activity mActivity;

    private View noLoginView = null;

    private View loginView = null;
    
    private ImageView headImage;
    
    private TextView headName;

    public MyinfoHomeHeadItemVu(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, View view) {
        // The passed-in view is ignored and a fresh layout is inflated on every call.
        view = inflater.inflate(R.layout.myinfo_login_head, container, false);
        Button bt = (Button) view.findViewById(R.id.login_btn);
        bt.setOnClickListener(loginClickListener);
        noLoginView = view.findViewById(R.id.nologin_layout);
        loginView = view.findViewById(R.id.login_layout);
        loginView.setOnClickListener(onPersonalInformation);
        headImage = (ImageView)view.findViewById(R.id.head_image);
        headName = (TextView)view.findViewById(R.id.item_title);
        return view;
    }
    View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
        	mActivity.startActivity(intent);
        	// Finishing removes the current activity, so Back from login does not return to it.
        	mActivity.finish();
        }
	
    };
    public void updateLogin() {
    	JinHomeApplication app = JinHomeApplication.getInstance();
    	UserInfo info = app. getUserInfo();
    	if (noLoginView != null && loginView != null) {
    		// A user counts as logged in only when the stored info has a non-null user id.
    		if (info != null && info.getUserId() != null) {
    			loginView.setVisibility(View.VISIBLE);
    			// INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
    			noLoginView.setVisibility(View.INVISIBLE);
    			ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil(mActivity,Constants.HoldPlaceImageType.HP_ME);
    			// The avatar address is a fixed image-service prefix followed by the face id.
    			String imgURl = "http://image2.company.example/v1/tfs/"+info.getFace();
    			imageLoaderUtil.loadImageOnImageView(imgURl, headImage, null);
    			String name = info.getName();
    			if (name == null || name.isEmpty()) {
    				// Falls back to the phone number when the name is null or empty.
    				name = info.getTel();
				}
    			headName.setText(name);
    		}else{
    			noLoginView.setVisibility(View.VISIBLE);
    			loginView.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    View.OnClickListener onPersonalInformation = new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, PersonalInformationActivity.class);
        	mActivity.startActivity(intent);
        }
		
    };
}
