/*
 * Full-screen pager over a group chat's images that opens on the tapped image and lets a
 * long-press save the current image to the gallery. init reads the launching message from the
 * intent, builds the pager adapter and the save sheet, and then initData loads the image list from
 * shared preferences as JSON and selects the page whose message id matches. A long-press stores
 * the pressed image and shows the sheet, whose button checks storage permissions and downloads
 * either at once or after onPermissionsGranted. downLoadImage drives the progress overlay from
 * download callbacks, mHandler hides the overlay after completion, and onDestroy pauses an active
 * download.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.velvevel.im.R;
import com.velvevel.im.bean.ViewPageImageBean;
import com.velvevel.im.ui.BaseActivity;
import com.velvevel.im.ui.adapter.PhotoPagerAdapter;
import com.velvevel.im.ui.widget.CircleProgressView;
import com.velvevel.im.ui.widget.PhotoViewPager;
import com.velvevel.im.until.SharedPrefs;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class GroupPhotoViewPagerActivity extends BaseActivity implements View.OnClickListener, PhotoPagerAdapter.PhotoClickListener {
    public static final String IMAGE_MESSAGE = "image_message";
    @BindView(R.id.viewpage)
    PhotoViewPager viewpage;
    @BindView(R.id.rl_progress)
    RelativeLayout rl_progress;
    @BindView(R.id.progress)
    CircleProgressView progress;
    private int indexId;
    private PhotoPagerAdapter photoVpAdapter;
    private BottomSheetDialog downloadImage;
    private ViewPageImageBean viewPageImageBean;
    private List<ViewPageImageBean> imageMessageList;
    private BaseDownloadTask downloadTask;
    private io.rong.imlib.model.Message indexImageMsg;
    /**
     * Download directory under external storage. The trailing separator lets downLoadImage append
     * a file name directly, and init creates the directory if it is missing.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "chatapp/downloadImage/";
    /**
     * Its only job is to hide the progress overlay and show the "saved" toast. completed posts to
     * it with a 500 ms delay, so the overlay stays up for half a second after reaching 100.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rl_progress.setVisibility(View.GONE);
            Toast.makeText(GroupPhotoViewPagerActivity.this, "图片已保存本地", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_photo_viewpage;
    }

    @Override
    protected void init() {
        indexImageMsg = getIntent().getParcelableExtra(IMAGE_MESSAGE);
        photoVpAdapter = new PhotoPagerAdapter(this);
        photoVpAdapter.setOnClickListener(this);
        viewpage.setAdapter(photoVpAdapter);
        initBottomSheet();
        initData();

        // Makes sure the download directory, including any missing parent folders, exists before
        // the first save.
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    //数据
    private void initData() {
        // Id of the message that opened the viewer. It chooses the first page here and decides in
        // onPhotoItemClick whether the return transition plays.
        indexId = indexImageMsg.getMessageId();
        String s = SharedPrefs.getString("group_photo_viewpage", "");
        Type genType = new TypeToken<List<ViewPageImageBean>>(){}.getType();
        // Gson yields null for an empty string, which is the default when the key is absent. The
        // adapter is handed the list before the null check below.
        imageMessageList = new Gson().fromJson(s, genType);
        photoVpAdapter.setDatas(imageMessageList);
        photoVpAdapter.notifyDataSetChanged();

        if (imageMessageList == null) {
            return;
        }
        // The first match wins. For example, ids [5, 9, 12] with indexId 9 select page 1, and with
        // no match the pager stays on its first page.
        for (int i = 0; i < imageMessageList.size(); i++) {
            if (imageMessageList.get(i).getMessageId() == indexId) {
                viewpage.setCurrentItem(i);
                break;
            }
        }
    }

    private void initBottomSheet() {
        downloadImage = new BottomSheetDialog(this);
        downloadImage.setContentView(R.layout.dialog_download_image);
        TextView tv_download_image = downloadImage.findViewById(R.id.tv_download_image);
        tv_download_image.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * PhotoViewPager点击事件
     *
     * @param viewPageImageBean 当前点击的信息
     */
    @Override
    public void onPhotoItemClick(ViewPageImageBean viewPageImageBean) {
        // The activity finishes with the return transition only when the current page is the image
        // the viewer opened on. After swiping to any other page it closes plainly.
        if (imageMessageList.get(viewpage.getCurrentItem()).getMessageId() == indexId) {
            //转场动画
            android.support.v4.app.ActivityCompat.finishAfterTransition(this);
        } else {
            finish();
        }
    }


    /**
     * PhotoViewPager长按事件
     * @param viewPageImageBean
     */
    @Override
    public void onPhotoLongItemClick(ViewPageImageBean viewPageImageBean) {
        // The field is set before the null check, so a null press also clears the image a later
        // save would use. downLoadImage reads this field.
        this.viewPageImageBean = viewPageImageBean;
        if (viewPageImageBean== null) {
            return;
        }
        downloadImage.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download_image://保存图片
                // The sheet is dismissed first so it is not left over the permission dialog or the
                // progress overlay.
                downloadImage.dismiss();
                String permissionDes = "需要文件读写权限";
                // Same request code that onPermissionsGranted checks, so the save resumes once the
                // user grants access.
                int storagePermissionRequest = 1001;
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                if (checkPermission(permissions)) {
                    downLoadImage();
                }else{
                    requestPermission(permissionDes,storagePermissionRequest,permissions);
                }
                break;

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Resumes the save that onClick deferred. Grants for other request codes are left to the
        // base class.
        if (requestCode == 1001){
            downLoadImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    private void downLoadImage() {
        // The overlay is shown and reset to 0 on each save, so a second save does not start from
        // the previous value.
        rl_progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        // Each save gets a fresh name built from the current time in milliseconds, so repeated
        // saves of the same image do not overwrite each other.
        downloadTask = FileDownloader.getImpl().create(viewPageImageBean.getPhotoUrl())
                .setPath(path + "CHATAPP_"+System.currentTimeMillis()+".jpg")
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.i("FileDownloader", "completed: "+task.getPath());
                        Log.i("FileDownloader", "completed: "+(int) task.getStatus());
                        progress.showAnimation(100, 200);
                        progress.setProgress(100);
                        mHandler.sendEmptyMessageDelayed(1,500);
                        File appDir = new File(task.getPath());
                        // Decodes the saved file into a bitmap and inserts a copy into the system
                        // image store, using the file name as the title.
                        MediaStore.Images.Media.insertImage(getContentResolver(),BitmapFactory.decodeFile(appDir.getAbsolutePath()),appDir.getName(),null);

                        // 最后通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(appDir);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Log.i("FileDownloader", "progress: soFarBytes="+soFarBytes+";;;;totalBytes="+totalBytes);
                        // A total of 0 or less means the size is not known. Returning early avoids
                        // dividing by it.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Percent of bytes received, truncated toward zero. For example, 512000 of
                        // 2048000 bytes gives 25.
                        int i = (int) ((double) soFarBytes / ((double) totalBytes) * 100);
                        progress.showAnimation(i, 200);
                        progress.setProgress(i);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        e.printStackTrace();
                        Log.i("FileDownloader", "error: "+e.getMessage());
                        // Hides the overlay at once, with no delay, and tells the user the save
                        // failed.
                        rl_progress.setVisibility(View.GONE);
                        Toast.makeText(GroupPhotoViewPagerActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        downloadTask.start();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only while the task is still in use. Pending hide messages are removed so mHandler
        // won't touch the views of a destroyed activity, and the download is paused.
        if (downloadTask != null &&downloadTask.isUsing()){
            mHandler.removeCallbacksAndMessages(null);
            downloadTask.pause();
        }
        if (downloadImage != null){
            downloadImage.dismiss();
        }

    }
}
