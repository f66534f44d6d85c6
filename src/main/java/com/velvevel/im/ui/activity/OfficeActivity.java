/*
 * Shows a local document inside this activity through a TbsReaderView. init builds a File for the
 * fixed filePath, prints its attributes to standard output, adds a full-size reader view to
 * ll_content and hands the path to openFile. openFile gets the extension from getFileType and
 * opens the bundle only when preOpen accepts that type. onDestroy stops the reader.
 */
package com.velvevel.im.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.velvevel.im.R;
import com.velvevel.im.ui.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.Date;

public class OfficeActivity extends BaseActivity{

    /**
     * This fixed path is the document shown; init reads this field and no intent extra.
     */
    private String filePath = "/storage/emulated/0/tencent/qqfile_recv/关于版本检查与下载.docx";
    LinearLayout ll_content;

    TbsReaderView tbsReaderView;

    @Override
    protected void init() {
        ll_content = findViewById(R.id.ll_content);
        // The printed attributes are diagnostics only: openFile runs with the path whether or not
        // the file exists or is readable.
        File file = new File(filePath);
        System.out.println("文件名称：" + file.getName());
        System.out.println("文件是否存在：" + file.exists());
        System.out.println("文件的相对路径：" + file.getPath());
        System.out.println("文件的绝对路径：" + file.getAbsolutePath());
        System.out.println("文件可以读取：" + file.canRead());
        System.out.println("文件可以写入：" + file.canWrite());
        System.out.println("文件上级路径：" + file.getParent());
        System.out.println("文件大小：" + file.length() + "B");
        System.out.println("文件最后修改时间：" + new Date(file.lastModified()));
        System.out.println("是否是文件类型：" + file.isFile());
        System.out.println("是否是文件夹类型：" + file.isDirectory());
        // 1. 创建一个TbsReaderView的对象tbsReaderView
        tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {
            }
        });
        // 将TbsReaderView的对象添加到布局中
        ll_content.addView(tbsReaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // 2. 打开文档
        openFile(file.getPath());
    }

    /**
     * 打开文档
     <p>
     filePath：要打开文件的地址
     tempPath：临时文件夹的地址，就是存放打开文档时需要的一些文件产生的地址
     **/
    private void openFile(String filePath) {
        Bundle bundle = new Bundle();
        //传递文件路径
        bundle.putString("filePath", filePath);
        //存放插件解压后的临时目录
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "腾讯文件TBS");
        //启动文件展示
        boolean result = tbsReaderView.preOpen(getFileType(filePath), false);
        // preOpen receives the bare extension. When it returns false the bundle is never opened
        // and the reader view stays empty, with no message to the user.
        if (result) {
            tbsReaderView.openFile(bundle);
        }
    }

    /**
     * 获取文件的格式类型
     *
     * @param filePath 文件的路径
     * @return 扩展名，没有时为空字符串
     */
    private String getFileType(String filePath) {
        String extension = "";

        // A null or empty path yields the empty string, and that empty type is still passed on to
        // preOpen.
        if (TextUtils.isEmpty(filePath)) {
            Log.d("print", "paramString---->null");
            return extension;
        }
        Log.d("print", "paramString:" + filePath);
        // The extension is everything after the last dot, so "/a/b.docx" gives "docx". With no
        // dot, lastIndexOf returns -1 and the empty string is returned. A dot only in a folder
        // name, as in "/a.b/c", yields "b/c".
        int i = filePath.lastIndexOf('.');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return extension;
        }

        extension = filePath.substring(i + 1);
        Log.d("print", "paramString.substring(i + 1)------>" + extension);
        return extension;
    }

    /**
     * 销毁文档
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onDestroy runs while tbsReaderView was never assigned.
        if (tbsReaderView!=null){
            tbsReaderView.onStop();
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_office;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
}
