// Stand-in for EasyFloat 1.3.x: when a float is visible. Only the members this app calls.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** Visible only while one of the app's activities is started. */
    FOREGROUND
}
