/*
 * Shows one image in a zoomable PhotoView, loaded by Glide from the path or URL passed to start.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.photoview.PhotoView;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;

public class PreviewImageActivity extends BaseActivity {

    private PhotoView photoView;
    private ActionBar actionBar;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a plain layout and looks views up by id, unlike the data-bound screens.
        setContentView(R.layout.activity_preview_image);
        actionBar = findViewById(R.id.action_bar);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);

        actionBar.setTitle("预览图片");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(final int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        photoView = findViewById(R.id.photoview);
        path = getIntent().getStringExtra("arg_path");
        // Glide.with(this) ties the load to this activity, so the request ends when the activity
        // is destroyed.
        Glide.with(this).load(path).into(photoView);
    }

    /**
     * The url argument is stored under "arg_path" and used as the image source.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("arg_path", url);
        context.startActivity(intent);
    }
}
