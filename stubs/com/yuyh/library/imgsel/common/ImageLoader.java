// Stand-in for ImageSelector 2.x (com.yuyh.library.imgsel): the app's image-drawing callback. Only the members this app calls.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
