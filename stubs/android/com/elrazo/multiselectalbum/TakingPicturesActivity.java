/*
 * Stand-in for com.elrazo.multiselectalbum.TakingPicturesActivity (the album library's camera screen, outside Android
 * code no registry serves): asks the platform's camera (ACTION_IMAGE_CAPTURE) for a picture, keeps the picture it
 * returns ("data") as a JPEG file and returns that file as its callers read it: resultCode 11 with "picture", the path.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakingPicturesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(11, new Intent().putExtra("picture", file.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
