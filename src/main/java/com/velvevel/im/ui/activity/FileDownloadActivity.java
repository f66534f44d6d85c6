/*
 * Shows a group file's name and a preview (the image itself for photos, a type icon otherwise),
 * downloads the file on request and opens it with another app. The target path is fixed in init
 * from the file bean. Whether that path holds a regular file decides both the button text and what
 * a tap does. A download runs on OkHttp's background thread, posts progress back to the UI thread
 * and ends in downloadEnded, which clears call so a later tap can start again. onDestroy cancels a
 * download that is still running.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.ui.BaseActivity;
import com.velvevel.im.until.FileTypeChecker;
import com.velvevel.im.until.RxBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a group file into /im15/im15_file/<groupId>/ (where GroupFileActivity looks for the
 * downloaded mark), then opens it with an app that views its type.
 */
public class FileDownloadActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.image_view)
    ImageView image_view;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar number_progress_bar;

    /**
     * Request code for the storage permission prompt; onPermissionsGranted starts a download only
     * for this code.
     */
    private static final int REQUEST_STORAGE = 1001;
    private GroupFileBean groupFile;
    /**
     * Final location of the download, fixed in init and checked with isFile to tell whether the
     * file is already here.
     */
    private File file;
    /**
     * The running download, or null when none runs; taps and permission grants start a new one
     * only while it is null.
     */
    private Call call;

    @Override
    protected int getContentView() {
        return R.layout.activity_file_download;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        groupFile = (GroupFileBean) getIntent().getSerializableExtra("group_file");
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "im15/im15_file/" + groupFile.getGroupsId() + "/" + groupFile.getFileName());
        tv_name.setText(groupFile.getFileName());
        // A null file type becomes "" so every FileTypeChecker test gets a string; a type that
        // matches none of them gets the unknown icon.
        String type = groupFile.getFileType() == null ? "" : groupFile.getFileType();
        if (FileTypeChecker.isPhoto(type)) {
            Glide.with(this).load(groupFile.getFileUrl()).centerCrop().into(image_view);
        } else {
            image_view.setImageResource(FileTypeChecker.isWord(type) ? R.mipmap.ic_file_word
                    : FileTypeChecker.isExcel(type) ? R.mipmap.ic_file_excel
                    : FileTypeChecker.isPPT(type) ? R.mipmap.ic_file_ppt
                    : FileTypeChecker.isPdf(type) ? R.mipmap.ic_file_pdf
                    : FileTypeChecker.isTxt(type) ? R.mipmap.ic_file_txt
                    : FileTypeChecker.isVideo(type) ? R.mipmap.ic_file_video
                    : FileTypeChecker.isCompress(type) ? R.mipmap.ic_file_compress : R.mipmap.ic_file_unknow);
        }
        // A file left by an earlier download shows as finished at once.
        if (file.isFile()) {
            showDownloaded();
        }
        iv_back.setOnClickListener(this);
        tv_download.setOnClickListener(this);
    }

    private void showDownloaded() {
        number_progress_bar.setProgress(100);
        tv_download.setText("打开");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                // An existing file is opened. Otherwise a tap starts a download only if none is in
                // flight, so repeated taps during a download do nothing.
                if (file.isFile()) {
                    openFile();
                } else if (call == null) {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // Both storage permissions are needed to write the file; when they are
                    // missing, the download starts from onPermissionsGranted after the user allows
                    // them.
                    if (checkPermission(perms)) {
                        download();
                    } else {
                        requestPermission("需要文件读写权限", REQUEST_STORAGE, perms);
                    }
                }
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // The null check keeps a grant from starting a second download beside one already running.
        if (requestCode == REQUEST_STORAGE && call == null) {
            download();
        }
    }

    private void download() {
        tv_download.setText("下载中...");
        number_progress_bar.setProgress(0);
        // A new OkHttpClient is built for each download; the Call is kept so onDestroy can cancel
        // it.
        call = new OkHttpClient().newCall(new Request.Builder().url(groupFile.getFileUrl()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                downloadEnded(false);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // Written to a temporary name first, so a broken download never counts as done.
                File tmp = new File(file.getPath() + ".tmp");
                // Stays false unless the body was fully copied and the rename succeeded; any other
                // ending deletes the partial file.
                boolean ok = false;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // Creates the group folder on the first download into it.
                        file.getParentFile().mkdirs();
                        // contentLength is -1 when the server sends no length; the percentage
                        // below then stays 0 until the end.
                        long total = body.contentLength(), done = 0;
                        int shown = 0;
                        byte[] buf = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                                done += n;
                                // Worked numbers: with total 2,000,000 and done 20,480,
                                // 20,480*100/2,000,000 gives 1, so the bar moves to 1%. done and
                                // total are longs, so done*100 does not overflow for large files.
                                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                // Only a changed whole percentage is posted to the UI thread, so
                                // there are at most about 100 posts per file instead of one per 8
                                // KB chunk.
                                if (percent != shown) {
                                    shown = percent;
                                    runOnUiThread(() -> number_progress_bar.setProgress(percent));
                                }
                            }
                        }
                        // The file appears under its real name only here, so isFile elsewhere
                        // never sees a partial download.
                        ok = tmp.renameTo(file);
                    }
                } catch (IOException e) {
                    ok = false;
                }
                if (!ok) tmp.delete();
                downloadEnded(ok);
            }
        });
    }

    private void downloadEnded(final boolean ok) {
        runOnUiThread(() -> {
            // Cleared on the UI thread, the same thread onClick reads it on, so a tap after the
            // end can start again.
            call = null;
            // Once the screen is finishing, or its views are cleared, no view is touched.
            if (isFinishing() || tv_download == null) return;
            if (ok) {
                showDownloaded();
                // GroupFileActivity's list shows the downloaded mark after this reload.
                RxBus.getDefault().post("refresh_file_list");
            } else {
                // On failure the bar and button are reset so the user can retry.
                number_progress_bar.setProgress(0);
                tv_download.setText("下载");
                Toast.makeText(this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openFile() {
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI from FileProvider under this authority, together with the read grant
        // below, lets the other app read the file without storage access of its own.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file),
                mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the type.
            Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the transfer. The callback then ends through downloadEnded as a
        // failure, and any partial temporary file is deleted.
        if (call != null) call.cancel();
        super.onDestroy();
    }
}
