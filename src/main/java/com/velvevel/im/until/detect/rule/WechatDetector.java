/*
 * Flags text that puts an ID marker before an ID-like run. A whole text of "wxid_" plus letters or
 * digits hits at once. Otherwise the method finds the first run of five or more letters, digits,
 * dashes or underscores, the first plus marker, and the first of a series of v markers tried in
 * order. It hits only when the v marker precedes the run and no plus marker follows it.
 */
package com.velvevel.im.until.detect.rule;

import com.velvevel.im.until.detect.ContentDetector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WechatDetector implements ContentDetector {
    private String mContent;

    public WechatDetector(String content) {
        this.mContent = content;
    }

    @Override
    public boolean hit() {
        return hitWechat(mContent);
    }

    private boolean hitWechat(String text) {
        if (text.length() < 6) {
            return false;
        }
        if (text.matches("wxid_[a-zA-Z0-9]+")) {
            return true;
        }
        // _id marks the first run of five or more letters, digits, dashes or underscores in the
        // original text, or the next run when the "weixin" marker itself starts that first run.
        // Markers are searched in the lower-cased copy, so "V" counts as "v".
        String regex = "([a-zA-Z0-9\\-\\_]{5,})";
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

        int _v = -1;
        // "v" is tried first, so a v anywhere, including inside an English word, fixes _v before
        // the other markers are considered.
        if (getPosition(_chunk, "v") != -1) {
            _v = getPosition(_chunk, "v");
        } else if (getPosition(_chunk, "微信") != -1) {
            _v = getPosition(_chunk, "微信");
        } else if (getPosition(_chunk, "微") != -1) {
            _v = getPosition(_chunk, "微");
        } else if (getPosition(_chunk, "威信") != -1) {
            _v = getPosition(_chunk, "威信");
        } else if (getPosition(_chunk, "威") != -1) {
            _v = getPosition(_chunk, "威");
        } else if (getPosition(_chunk, "wei信") != -1) {
            _v = getPosition(_chunk, "wei信");
        } else if (getPosition(_chunk, "weixin") != -1) {
            _v = getPosition(_chunk, "weixin");
            // 6 is the length of "weixin", and find(int) restarts the search just past it. For
            // "weixin abc12345" the first run is "weixin" at 0; the retry finds "abc12345" at 7,
            // and the text hits.
            if (_id == _v && matcher.find(_v + 6)) {
                _id = matcher.start();
            }
        } else if (getPosition(_chunk, "wei") != -1) {
            _v = getPosition(_chunk, "wei");
        } else if (getPosition(_chunk, "wx") != -1) {
            _v = getPosition(_chunk, "wx");
        }

        if (_j == -1 && _v == -1) {
            return false;
        }

        // The run may include the marker's letters, so a glued marker starts the run itself:
        // "v123456" gives _v 0 and _id 0 and returns false, while "v 123456" gives _id 2 and
        // returns true.
        if (_v > -1 && _v > _id) {
            return false;
        }

        if (_j > -1 && _j > _id) {
            return false;
        }

        if (_v > -1 && _v < _id) {
            return true;
        }

        return false;
    }


    private int getPosition(String text, String sub) {
        return text.indexOf(sub);
    }
}
