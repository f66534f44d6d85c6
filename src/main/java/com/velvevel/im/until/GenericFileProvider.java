/*
 * Adds no behavior to FileProvider; it only holds the PROVIDER_NAME string constant.
 */
package com.velvevel.im.until;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
    public static final String PROVIDER_NAME = "com.velvevel.im.fileProvider";
}
