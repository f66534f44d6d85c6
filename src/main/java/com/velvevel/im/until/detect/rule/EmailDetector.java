/*
 * Flags text that seems to contain an email address, and also accepts the full-width at sign and
 * "。" or "点" written for the dot. The text is split at every at sign. The word touching each sign
 * is cut down to lower-case letters, digits, dash, underscore and dot. The parts are then paired
 * as local part and domain, and any pair matching the address pattern makes hit() return true.
 * Text without an at sign returns false at once.
 */
package com.velvevel.im.until.detect.rule;

import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.until.detect.ContentDetector;

import java.util.ArrayList;
import java.util.List;

public class EmailDetector implements ContentDetector {
    private String content;

    public EmailDetector(String content) {
        this.content = content;
    }

    /**
     * 判断文本中是否包含邮箱
     */
    private boolean hitEmail(String text) {
        int i = text.indexOf("@");
        int j = text.indexOf("＠");
        if (i != -1 || j != -1) {
            String str = text.replace("[\\s\\n]", "").replace("。", ".").replace("点", ".");
            // Splitting drops trailing empty pieces, so "abc@" yields one part and returns false
            // at the size check below.
            String[] txts = str.split("[@＠]");
            Log.i("hitEmail", "hitEmail: " + txts.toString());
            List<EmailPart> items = new ArrayList<>();
            for (int k = 0; k < txts.length; k++) {
                String chunk = txts[k].toLowerCase();
                Log.i("hitEmail", "chunk: " + chunk);
                // Only the word next to the at sign is kept, and every other character outside the
                // allowed set is removed.
                String trimmed = chunk.trim();
                String cleaned = (k == 0 ? trimmed.replaceAll("(?s)^.*\\s", "") : trimmed.replaceAll("(?s)\\s.*$", ""))
                        .replaceAll("[^a-z0-9\\-\\_\\.]+", "");
                Log.i("hitEmail", "_txt: " + chunk);
                int dotIndex = cleaned.indexOf('.');
                // type 1 marks a part holding a dot, the only kind paired as a domain once a local
                // part is stored.
                int type = 0;
                if (dotIndex > -1) {
                    type = 1;
                }
                EmailPart item = new EmailPart(k, str, cleaned, type);
                items.add(item);
            }
            if (items.size() < 2) {
                return false;
            }
            String last = "";
            List<String> keys = new ArrayList<>();
            for (EmailPart item : items) {
                if (!TextUtils.isEmpty(last)) {
                    if (item.type == 0) {
                        continue;
                    }
                } else {
                    if (1 == item.type) {
                        last = item.contentClean;
                        continue;
                    }
                    last = item.contentClean;
                }
                keys.add(last + "@" + item.contentClean);
            }
            if (keys.size() == 0) {
                return false;
            }
            for (String key : keys) {
                boolean _isEmail = key.matches("[a-zA-Z0-9\\-\\.\\_]+@((([a-zA-Z0-9]+)|([a-zA-Z0-9\\-]{3,}))\\.)+[a-zA-Z]{2,6}");
                if (_isEmail) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean hit() {
        return hitEmail(this.content);
    }
}
