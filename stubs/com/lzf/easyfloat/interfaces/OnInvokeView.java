// Stand-in for EasyFloat 1.3.x: set-up of the inflated float view. Only the members this app calls.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
