/*
 * Shows the user's head-image row and lets the user replace the image. Tapping the row opens a
 * two-choice dialog that starts photoPicActivity with request 10 or takingPicturesActivity with
 * request 11. The hosting activity must forward its result to onActivityResult, which uploads the
 * chosen files and reads the returned image id. It then sends a profile update with that id
 * through imgResponse, which on success writes the id into info and imageUrlVu. mProgressDialog is
 * shown before the upload and dismissed by imgResponse.
 */
package com.quanoto.app.homemanager.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.bean.UserInfoJYUpdate;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.ProjectManagerClient;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.HttpClientUpload;
import com.quanoto.lib.view.ImageUrlVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyinfoHeadImageVu extends Vu {
    /**
     * Holds the uploaded id between the upload reply and the profile-update reply.
     */
    private String Imageid = null;

    private UserClient userClient;
    private ProgressDialog mProgressDialog;
    ViewGroupVu mViewGroupVu;
    private BaseActivity mContext;
    private UserInfo info;
    Class<?> photoPicActivity;
    Class<?> takingPicturesActivity;
    private ImageUrlVu imageUrlVu;
    private UserInfoJYUpdate update;
    /**
     * Default row click; a replacement must be set before getView, which reads this field when it
     * binds the row.
     */
    View.OnClickListener onClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// show() comes first because AlertDialog installs its own content when first shown,
			// which would replace a layout set earlier.
			final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		    alertDialog.show();
		    Window window = alertDialog.getWindow();
		    window.setContentView(R.layout.dialog_publish_photo);
		    TextView photo = (TextView)window.findViewById(R.id.photo);
		    TextView picture = (TextView)window.findViewById(R.id.picture);
		    photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,photoPicActivity);
					mContext.startActivityForResult(intent,10);
					alertDialog.dismiss();
				}
			});
		    picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,takingPicturesActivity);
					mContext.startActivityForResult(intent,11);
					alertDialog.dismiss();
				}
		    });
		}
    };
    /**
     * info must be non-null, since its face id is read at once.
     */
    public MyinfoHeadImageVu(BaseActivity context,UserInfo info,Class<?> photoPicActivity, Class<?> takingPicturesActivity) {
       mContext = context;
       this.photoPicActivity = photoPicActivity;
       this.takingPicturesActivity = takingPicturesActivity;
       this.info = info;
       
       // The image view is bound to R.id.head_image inside the myinfo_item_head layout that the
       // group wraps.
       imageUrlVu = new ImageUrlVu(mContext, R.id.head_image, info.getFace(),Constants.HoldPlaceImageType.HP_ME);
       mViewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_item_head));
       mViewGroupVu.add(imageUrlVu);
       update = new UserInfoJYUpdate();
       userClient = new UserClient(mContext);
       mProgressDialog = new ProgressDialog(mContext);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, View view) {
    	View view2 = mViewGroupVu.getView(inflater, container, view);
    	view2.setOnClickListener(onClickListener);
    	return view2;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		List<String> list = new ArrayList<String>();
		// Branches on resultCode, not requestCode, so the picker activities must finish with 11
		// (one path under "picture") or 10 (a list under "photo"); any other code uploads nothing.
		if(resultCode == 11){
			String fileName = data.getExtras().getString("picture");
			list.add(fileName);
		}else if(resultCode == 10){
			list =data.getExtras().getStringArrayList("photo");
		}
		// getStringArrayList can return null, hence the null check.
		if (list != null&&list.size()!=0) {
			   mProgressDialog.show();
		       ProjectManagerClient Client = new ProjectManagerClient(mContext);
		       Client.upLoadProjectDynamicPic(new HttpClientUpload.UploadListener(){

		    	   @Override
					public void doSuccess(HttpResponse response) {
		    		   try {
		    			    String responseString = EntityUtils.toString(response.getEntity());
							// Expects the upload reply to be a JSON object whose "id" is a string.
							String ids = (String) new JSONObject(responseString).get("id");
							update.setFace(ids);
							Imageid = ids;
							update.setUserid(info.getUserId());
							// The id is kept in Imageid so imgResponse can apply it once the
							// update succeeds.
							userClient.updateJYUserInfo(update, imgResponse);
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void doFailure(HttpResponse response) {
						
					}
		       }, list);
		}
	} 
	JsonHttpResponseHandler imgResponse = new JsonHttpResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			mProgressDialog.dismiss();
			Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			 mProgressDialog.dismiss();
			if (response == null) {
				Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
			} else {
				Constants.ResponseCode.build(response);
				// Any non-null reply updates the local face id and reloads the image.
				info.setFace(Imageid);
				imageUrlVu.setUrl(Imageid);
				
			}
		}
};
	 
}
