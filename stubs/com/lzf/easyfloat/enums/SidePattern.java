// Stand-in for EasyFloat 1.3.x: where a float settles after a drag. Only the members this app calls.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** After a drag, moves to the nearer of the left and right screen edges. */
    RESULT_HORIZONTAL
}
