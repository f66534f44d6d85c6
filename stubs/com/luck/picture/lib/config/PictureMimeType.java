// Stand-in for PictureSelector 2.x: media type choice (images only here). Only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
