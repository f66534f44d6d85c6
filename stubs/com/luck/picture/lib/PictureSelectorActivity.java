// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a screen without views that starts the system gallery
// or camera, copies the picks into the cache dir and finishes with their paths for obtainMultipleResult.
// The camera writes through the app's FileProvider "<package>.fileProvider", whose paths must cover the cache dir.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_MAX = "max";
    static final String EXTRA_RESULT = "extra_result_media";

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photo = (File) savedInstanceState.getSerializable("photo");
            return;
        }
        Intent intent;
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                photo = File.createTempFile("camera", ".jpg", dir());
                Uri out = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
            }
            startActivityForResult(intent, 1);
        } catch (IOException | ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photo", photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (photo != null) {
            if (resultCode == RESULT_OK && photo.length() > 0) {
                paths.add(photo.getPath());
            } else {
                photo.delete();
            }
        } else if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            int max = getIntent().getIntExtra(EXTRA_MAX, 1);
            // The system picker cannot cap how many images are chosen, so picks beyond the maximum
            // are dropped here without notice. PictureSelector's own grid stops the user at the
            // maximum while they are picking.
            for (int i = 0; i < uris.size() && paths.size() < max; i++) {
                try {
                    paths.add(copy(uris.get(i)).getPath());
                } catch (IOException ignored) {
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        }
        finish();
    }

    private File dir() throws IOException {
        File dir = new File(getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    private File copy(Uri uri) throws IOException {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = File.createTempFile("img", "." + (ext == null ? "jpg" : ext), dir());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }
}
