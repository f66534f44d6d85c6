// Stand-in for Tencent X5/TBS (com.tencent.smtt.sdk): the document reader view. Without the X5 core it shows
// plain-text files only; preOpen turns down every other type and says so. Only the members this app calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TbsReaderView extends TextView {
    private static final int MAX_BYTES = 1 << 20;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /** The callback carried X5 reader events; none occur here. */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        setMovementMethod(new ScrollingMovementMethod());
    }

    public boolean preOpen(String fileType, boolean isDownload) {
        boolean ok = "txt".equalsIgnoreCase(fileType);
        if (!ok) {
            setText("Unsupported file type: " + fileType);
        }
        return ok;
    }

    public void openFile(Bundle bundle) {
        File file = new File(String.valueOf(bundle.getString("filePath")));
        byte[] buf = new byte[(int) Math.min(file.length(), MAX_BYTES)];
        try (InputStream in = new FileInputStream(file)) {
            int n = 0;
            for (int r; n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0; ) {
                n += r;
            }
            setText(new String(buf, 0, n, "UTF-8"));
        } catch (IOException e) {
            setText(file.getName() + ": " + e.getMessage());
        }
    }

    public void onStop() {
        setText(null);
    }
}
