// Stand-in for EasyFloat 1.3.x: result of the overlay permission request. Only the members this app calls.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
