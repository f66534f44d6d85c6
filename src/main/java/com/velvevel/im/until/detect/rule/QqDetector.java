/*
 * Flags text that puts a q-type marker before a number-like run. hit() delegates to hitWechat,
 * which accepts a whole text of "QQ:" or "qq:" followed by digits. Otherwise it compares the first
 * positions of a plus marker, a q marker and the first run of five or more digits, dashes or
 * underscores.
 */
package com.velvevel.im.until.detect.rule;

import com.velvevel.im.until.detect.ContentDetector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QqDetector implements ContentDetector {
    private String mContent;

    public QqDetector(String content) {
        this.mContent = content;
    }


    @Override
    public boolean hit() {
        return hitWechat(mContent);
    }

    private boolean hitWechat(String text) {
        // Texts shorter than six characters never hit.
        if (text.length() < 6) {
            return false;
        }
        if (text.matches("QQ:[0-9]+") || text.matches("qq:[0-9]+")) {
            return true;
        }
        String regex = "([0-9\\-\\_]{5,})";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        int _id = -1;
        if (matcher.find()) {
            _id = matcher.start();
        }
        String _chunk = text.toLowerCase();

        int _j = -1;
        if (getPosition(_chunk, "+") != -1) {
            _j = getPosition(_chunk, "+");
        } else if (getPosition(_chunk, "＋") != -1) {
            _j = getPosition(_chunk, "＋");
        } else if (getPosition(_chunk, "加") != -1) {
            _j = getPosition(_chunk, "加");
        }

        int _q = -1;
        if (getPosition(_chunk, "q") != -1) {
            _q = getPosition(_chunk, "q");
        } else if (getPosition(_chunk, "qq") != -1) {
            _q = getPosition(_chunk, "qq");
        } else if (getPosition(_chunk, "扣") != -1) {
            _q = getPosition(_chunk, "扣");
        } else if (getPosition(_chunk, "扣扣") != -1) {
            _q = getPosition(_chunk, "扣扣");
        } else if (getPosition(_chunk, "企鹅号") != -1) {
            _q = getPosition(_chunk, "企鹅号");
        }

        // No marker returns false. With no run, _id is -1, so any marker counts as coming after it
        // and the result is false. Only a q marker before the run returns true: "加我q 12345678" (_j
        // 0, _q 2, _id 4) hits, while "加 12345678" does not.
        if (_j == -1 && _q == -1) {
            return false;
        }

        if (_q > -1 && _q > _id) {
            return false;
        }

        if (_j > -1 && _j > _id) {
            return false;
        }

        if (_q > -1 && _q < _id) {
            return true;
        }

        return false;
    }


    private int getPosition(String text, String sub) {
        return text.indexOf(sub);
    }
}
