// Stand-in for XPopup 1.x OnInputConfirmListener.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
