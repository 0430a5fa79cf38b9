/*
 * Builds a settings row whose checkbox shows and stores the new-message mute flag through
 * SettingMuteDao, using only the first stored record.
 */
package com.quanoto.app.homemanager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.dao.SettingMuteDao;
import com.quanoto.app.homemanager.json.bean.SettingMuteData;
import com.quanoto.lib.view.Vu;

import java.util.ArrayList;

public class MyinfoItemCheckbox extends Vu {
	private Context mContext;
	private ImageView mImage;
	private TextView headName;
	private CheckBox mCheckBox;
    public MyinfoItemCheckbox(Context context) {
        mContext = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, View view) {
    	View view2 = inflater.inflate(R.layout.myinfo_item_checkbox, container, false);
    	headName = (TextView)view2.findViewById(R.id.item_title);
    	headName.setText(R.string.myinfo_new_message_prompt);
    	mImage =  (ImageView)view2.findViewById(R.id.item_image);
    	mImage.setImageResource(R.drawable.icon_setting_bell);
    	mCheckBox = (CheckBox) view2.findViewById(R.id.item_checkbox);
    	// Restores the first record's flag; with no record the checkbox keeps its layout default.
    	ArrayList<SettingMuteData> savedMute = new SettingMuteDao(mContext).isMute();
    	if (savedMute != null && savedMute.size() > 0) {
    		mCheckBox.setChecked(savedMute.get(0).isMute());
    	}
    	// Attached after setChecked so restoring the saved state does not write it back.
    	mCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    	return view2;
    }
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SettingMuteDao dao = new SettingMuteDao(mContext);
			ArrayList<SettingMuteData> isMute = dao.isMute();
			// With no stored record, one with id "0" is created and added.
			if (isMute == null||isMute.size() == 0) {
				isMute = new ArrayList<SettingMuteData>();
				SettingMuteData model = new SettingMuteData();
				model.setMute(isChecked);
				model.setId("0");
				isMute.add(model);
				dao.add(model);
			}else{
				Toast.makeText(mContext, isMute.size()+"静音状态"+isMute.get(0).isMute()+"选择状态"+isChecked, Toast.LENGTH_SHORT).show();
				// Later changes overwrite only the first record.
				isMute.get(0).setMute(isChecked);
				dao.update(isMute.get(0));
			}
			
		}
	};
}
