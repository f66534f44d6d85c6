/*
 * Contract for list items that report an initial string, which callers use to group or index them.
 */
package com.velvevel.im.bean;

public interface Abbreviated {

    String getInitial();
}
