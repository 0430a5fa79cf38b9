/*
 * Stand-in for com.elrazo.multiselectalbum.PicEnlargeActivity (the album library's picture viewer, outside Android code
 * no registry serves): shows the picture whose file path comes as "path"; a tap closes it.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class PicEnlargeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
