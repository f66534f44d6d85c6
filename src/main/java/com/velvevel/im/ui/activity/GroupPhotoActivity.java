/*
 * Shows one image full screen in a zoomable PhotoView. It loads either the media URL of an
 * ImageMessage passed under IMAGE_MESSAGE or a path passed under IMAGE_MESSAGE_PATH. Tapping the
 * image goes back and closes the screen after any shared-element transition.
 */
package com.velvevel.im.ui.activity;

import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.velvevel.im.R;
import com.velvevel.im.ui.BaseActivity;

import io.rong.message.ImageMessage;

public class GroupPhotoActivity extends BaseActivity {
    public static final String IMAGE_MESSAGE="image_message";
    public static final String IMAGE_MESSAGE_PATH="image_message_path";

    @BindView(R.id.photoview)
    PhotoView photoview;

    private ImageMessage imageMessage;
    private String path;


    @Override
    protected void init() {
        imageMessage= getIntent().getParcelableExtra(IMAGE_MESSAGE);
        path = getIntent().getStringExtra(IMAGE_MESSAGE_PATH);
        // The message takes priority; the path is used only when no message is passed. If neither
        // is present, nothing is loaded.
        if (imageMessage!=null){
            Glide.with(this).load(imageMessage.getMediaUrl()).into(photoview);
        }else{
            if (!TextUtils.isEmpty(path)){
                Glide.with(this).load(path).into(photoview);
            }
        }
        photoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the photo is treated the same as the back key.
                onBackPressed();
            }
        });




    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity after running its shared-element return transition where one is set.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_photo;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
}
