// Stand-in for ImageSelector 2.x (com.yuyh.library.imgsel): opens ISListActivity, which hands on to the system
// picker and returns the chosen paths in the "result" extra. Only the members this app calls.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    /** The loader drew the library's own grid; the system picker draws its own, so it is only kept. */
    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISListActivity.class)
                .putExtra(ISListActivity.EXTRA_CONFIG, config), requestCode);
    }
}
