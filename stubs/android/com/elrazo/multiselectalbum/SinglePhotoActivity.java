/*
 * Stand-in for com.elrazo.multiselectalbum.SinglePhotoActivity (the album library's single pick, outside Android code
 * no registry serves): lists the device's images (MediaStore); a tap returns that one, as its callers read it:
 * resultCode 10 with "photo", an ArrayList<String> holding its file path.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class SinglePhotoActivity extends Activity {

    private ArrayList<String> mPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaths = PhotoPicActivity.images(this);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPaths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> photo = new ArrayList<String>();
                photo.add(mPaths.get(position));
                setResult(10, new Intent().putStringArrayListExtra("photo", photo));
                finish();
            }
        });
        setContentView(list);
    }
}
