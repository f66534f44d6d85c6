/*
 * Checks the floating-window permission when the screen opens. If it is granted, a toast confirms
 * it; otherwise a dialog explains why it is needed, and its confirm button requests the
 * permission, with a toast once it is granted.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevel.im.App;
import com.velvevel.im.R;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;

public class TestActivity extends AppCompatActivity {
    private TextView tv_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the permission check, so the toast or dialog appears over this
        // screen.
        setContentView(R.layout.activity_test);

        //检测悬浮窗权限
        boolean permission = PermissionUtils.checkPermission(App.getInstance().getApplicationContext());
        //若无权限，自行创建申请权限对话框，或者申请权限
        if (permission) {
            Toast.makeText(this, "悬浮窗权限已打开", Toast.LENGTH_SHORT).show();
        } else {
            //创建Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("使用浮窗功能，需要您授权悬浮窗权限。");//设置内容
            // Only the confirm button starts the permission request. Cancel has no listener and
            // just closes the dialog.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The outcome arrives in this callback. Only a granted result is reported; a
                    // denial shows nothing.
                    PermissionUtils.requestPermission(TestActivity.this, new OnPermissionResult() {
                        @Override
                        public void permissionResult(boolean isOpen) {
                            //权限开启回调
                            if (isOpen) {
                                Toast.makeText(TestActivity.this, "悬浮窗权限已打开", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).setNegativeButton("取消", null);//取消对话框
            builder.show();//显示Builder创建的Dialog
        }
    }
}
