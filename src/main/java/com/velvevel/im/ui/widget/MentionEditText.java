/*
 * Edit text that records each inserted @-mention as a colored span with offset ranges, keeps those
 * ranges aligned as the text changes, and treats a mention as one unit for cursor moves and
 * deletion. mentionUser inserts a name and records its range. The text watcher drops ranges that
 * an edit covers and shifts the ranges after it. onSelectionChanged moves the cursor or selection
 * out of a mention's interior, and the wrapped input connection makes the first backspace select a
 * whole mention and the next one delete it. The recorded ranges feed convertMetionString,
 * getMentionedInfo and the JSON save and restore.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.imlib.model.MentionedInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 带有@功能的EditText
 */
public class MentionEditText extends AppCompatEditText {
    /**
     * Live mentions in insertion order, each with a start-inclusive and end-exclusive offset into
     * the current text; convertMetionString sorts this list in place by start offset.
     */
    private ArrayList<MentionRange> mRangeArrayList;

    /**
     * Created on the first setText call and reused, so later calls post the same runnable.
     */
    private Runnable mAction;

    /**
     * Set when a backspace has selected a whole mention, so the next backspace passes through and
     * deletes that selection; it is reset when a delete is handled any other way or when the
     * cursor lands at a mention's end.
     */
    private boolean mIsSelected;
    /**
     * The mention last selected by backspace; onSelectionChanged ignores a selection equal to it
     * so that selection keeps its shape.
     */
    private MentionRange mLastSelectedRange;

    /**
     * Filled with a range's id and name to replace each mention's text in convertMetionString.
     */
    private final String mMentionTextFormat = "[Mention:%s, %s]";

    private OnMentionInputListener mOnMentionInputListener;

    private int mMentionTextColor;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /*包装输入连接，用于处理@字符串的删除*/
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each input connection is wrapped so backspace can be intercepted around mentions.
        return new MentionInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        if (mAction == null) {
            mAction = new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().length());
                }
            };
        }
        // Posted to run later on the UI thread, so the cursor moves to the end of the new text
        // after setText has returned.
        post(mAction);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Returning here keeps the whole-mention selection made by backspace, which is set as (to,
        // from) and matched in either order by isEqual.
        if (mLastSelectedRange != null && mLastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }

        MentionRange rangeOfClosestMentionString = getRangeOfClosestMentionString(selStart, selEnd);
        // A selection ending exactly at a mention's end clears the pending backspace state, so the
        // next backspace starts over by selecting the mention.
        if (rangeOfClosestMentionString != null && rangeOfClosestMentionString.to == selEnd) {
            mIsSelected = false;
        }

        // Only a selection with a boundary strictly inside a mention is adjusted; a boundary on a
        // mention's edge is left alone.
        MentionRange range = getRangeOfNearbyMentionString(selStart, selEnd);
        if (range == null) {
            return;
        }

        if (selStart == selEnd) {
            // A collapsed cursor inside a mention jumps to the nearer edge, and a tie goes to the
            // end: for a mention at 3..9, position 6 gives 9 and position 5 gives 3.
            setSelection(range.getAnchorPosition(selStart));

        } else {
            // A ranged selection is widened so no mention is partly selected: an end inside the
            // mention moves to its end, and a start inside it moves to its start.
            if (selEnd < range.to) {
                setSelection(selStart, range.to);
            }
            if (selStart > range.from) {
                setSelection(range.from, selEnd);
            }
        }
    }

    /**
     * 设置@文本颜色
     *
     * @param color 颜色值
     */
    public void setMentionTextColor(int color) {
        mMentionTextColor = color;
    }

    /**
     * 设置艾特用户
     *
     * @param userId   用户Id
     * @param userName 用户名
     */
    public void mentionUser(int userId, String userName) {
        Editable editable = getText();
        int from = getSelectionStart();
        // to is computed before from is adjusted and marks where the inserted name ends.
        int to = from + userName.length();
        // A name that already starts with @ is colored as inserted. Otherwise the span starts one
        // character earlier to take in the character before the cursor. Example: text "hi @",
        // cursor 4, name "Bob" gives "hi @Bob", from drops to 3 and the range is 3..7.
        if (userName.indexOf("@") == 0) {
            editable.insert(from, userName);
            editable.setSpan(new ForegroundColorSpan(mMentionTextColor), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The range is recorded after the insert, so the text watcher does not shift it for
            // its own insertion.
            mRangeArrayList.add(new MentionRange(userId, userName, from, to));
        } else {
            editable.insert(from, userName);
            editable.setSpan(new ForegroundColorSpan(mMentionTextColor), --from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mRangeArrayList.add(new MentionRange(userId, userName, from, to));
        }
        // The trailing space goes at the mention's end; the watcher neither drops nor shifts the
        // range, because the range starts before that point.
        editable.insert(to, " ");
    }

    /**
     * 将需要艾特的字符串格式化
     */
    public String convertMetionString() {
        String originalString = getText().toString();
        if (mRangeArrayList.isEmpty()) {
            return originalString;
        }

        StringBuilder builder = new StringBuilder("");
        // Sorting is needed because each step copies the text from the previous mention's end to
        // the next mention's start.
        Collections.sort(mRangeArrayList);

        int start = 0;

        for (MentionRange range : mRangeArrayList) {
            // Example: text "hi @Bob ok" with a range 3..7, id 5 and name "Bob" gives "hi
            // [Mention:5, Bob] ok".
            String id = String.format(mMentionTextFormat, range.id, range.name);
            builder.append(originalString.substring(start, range.from)).append(id);
            start = range.to;
        }
        // Text after the last mention is appended only if some remains.
        if (start < originalString.length()) {
            builder.append(originalString.substring(start));
        }
        return builder.toString();
    }

    /**
     * 清除@列表
     */
    public void clearMentionList() {
        mRangeArrayList.clear();
    }

    /**
     * 获取@数量
     */
    public int getMentionCount() {
        if (mRangeArrayList != null) {
            return mRangeArrayList.size();
        } else {
            return 0;
        }
    }

    public MentionedInfo getMentionedInfo() {
        MentionedInfo mentionedInfo = new MentionedInfo();
        List<String> userList = new ArrayList<>();
        // Any range with id -1 makes the result an all-members mention with no id list and returns
        // at once. Otherwise every id, duplicates included, goes into a PART list, which is empty
        // when there are no mentions.
        for (MentionRange range : mRangeArrayList) {
            if (range.id == -1){
                mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                mentionedInfo.setMentionedUserIdList(null);
                return mentionedInfo;
            }
            userList.add(range.id+"");
        }
        mentionedInfo.setType(MentionedInfo.MentionedType.PART);
        mentionedInfo.setMentionedUserIdList(userList);
        return mentionedInfo;
    }

    /**
     * 将@列表转为json
     */
    public String getMentionListJson() {
        // An empty list gives "" rather than a JSON array.
        if (mRangeArrayList != null && mRangeArrayList.size() > 0) {
            return new Gson().toJson(mRangeArrayList);
        } else {
            return "";
        }
    }

    /**
     * 从缓存的json中恢复@
     *
     * @param json @列表的json
     */
    public void addMentionFromCache(String json) {
        // The cached offsets must fit the current text, so the text has to be restored before this
        // call; setSpan rejects ranges outside the text.
        ArrayList<MentionRange> arrayList = new Gson().fromJson(json, new TypeToken<List<MentionRange>>() {
        }.getType());
        if (arrayList == null) return;

        Editable text = getText();

        for (MentionRange range : arrayList) {
            text.setSpan(new ForegroundColorSpan(mMentionTextColor), range.from, range.to, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            // Entries are added to the existing ones, so restoring the same JSON twice records
            // each mention twice.
            mRangeArrayList.add(new MentionRange(range.id, range.name, range.from, range.to));
        }
    }

    /**
     * 设置输入@的监听
     */
    public void setOnMentionInputListener(OnMentionInputListener onMentionInputListener) {
        mOnMentionInputListener = onMentionInputListener;
    }

    /**
     * 初始化
     */
    private void init() {
        // init runs after the superclass constructor, so text set during that constructor is not
        // watched; getMentionCount and the range lookups treat a null list as empty.
        mRangeArrayList = new ArrayList<>();
        //默认文字颜色为黑色
        mMentionTextColor = Color.BLACK;

        addTextChangedListener(new MentionTextWatcher());
    }

    /**
     * 删除@字符串
     */
    private class MentionInputConnection extends InputConnectionWrapper {

        /**
         * Holds the outer widget and is used only to read its current selection.
         */
        private EditText editText;

        private MentionInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            // Only the key-down of delete is intercepted; the key-up and every other key go
            // through unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();

                // Finds the first range that contains the cursor or selection, counting a cursor
                // on the range's start or end edge.
                MentionRange range = getRangeOfClosestMentionString(selectionStart, selectionEnd);
                if (range == null) {
                    mIsSelected = false;
                    return super.sendKeyEvent(event);

                } else {
                    if (!mIsSelected) {
                        // With the cursor at the mention's start, backspace deletes the character
                        // before the mention, so it passes through; from anywhere else the first
                        // backspace selects the whole mention and is consumed.
                        if (selectionStart != range.from) {
                            mIsSelected = true;
                            mLastSelectedRange = range;
                            // Set as (to, from) and recorded, so onSelectionChanged's isEqual
                            // check leaves the selection untouched.
                            this.setSelection(range.to, range.from);
                            return true;

                        } else {
                            mIsSelected = false;
                            return super.sendKeyEvent(event);
                        }
                    } else {
                        // Second backspace: the mention is already selected, so the normal delete
                        // removes it.
                        mIsSelected = false;
                        return super.sendKeyEvent(event);
                    }
                }

            } else {
                return super.sendKeyEvent(event);
            }
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character backward delete becomes a delete key press and release, so it goes
            // through the mention handling in sendKeyEvent; larger deletions pass straight
            // through.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent
                        (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

            } else {
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }
    }

    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Inside beforeTextChanged, getText() still holds the text before the change.
            Editable text = getText();

            // A change starting at or past the end has no mention after it to cover or shift, so
            // nothing is done.
            if (start >= text.length()) {
                return;
            }

            int end = start + count;
            // offset is the net change in length; for example, replacing 2 characters with 5 gives
            // 3.
            int offset = after - count;

            // When characters are removed or replaced, the color spans that intersect that region
            // are dropped.
            if (start != end) {
                if (!mRangeArrayList.isEmpty()) {
                    ForegroundColorSpan[] spans = text.getSpans(start, end, ForegroundColorSpan.class);
                    for (ForegroundColorSpan span : spans) {
                        text.removeSpan(span);
                    }
                }
            }

            //移除被修改区域包含的范围
            //并平移修改区域之后的范围
            Iterator<MentionRange> iterator = mRangeArrayList.iterator();
            while (iterator.hasNext()) {
                MentionRange range = iterator.next();

                // Mentions lying wholly inside the changed region are dropped, and those starting
                // at or after its end move by offset: with offset 3, a mention at 10..14 becomes
                // 13..17. For a pure insertion start equals end, so a mention starting at the
                // cursor is shifted.
                if (range.isWrapped(start, end)) {
                    iterator.remove();
                } else if (range.from >= end) {
                    range.setOffset(offset);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only a single inserted character equal to @ fires the listener; a longer insert,
            // such as the name mentionUser adds, does not.
            if (count == 1 && !TextUtils.isEmpty(s) && ((int) '@' == s.toString().charAt(start))) {
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionCharacterInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 用户输入@时的监听
     */
    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }

    /**
     * 至@用户的范围
     */
    private class MentionRange implements Comparable {
        /**
         * getMentionedInfo treats id -1 as an all-members mention; from is start-inclusive and to
         * is end-exclusive.
         */
        int id;
        String name;
        int from;
        int to;

        private MentionRange(int id, String name, int from, int to) {
            this.id = id;
            this.name = name;
            this.from = from;
            this.to = to;
        }

        /**
         * True when this mention lies wholly inside [from, to].
         */
        private boolean isWrapped(int from, int to) {
            return this.from >= from && this.to <= to;
        }

        /**
         * True when either boundary falls strictly inside this mention; a boundary on its edges
         * does not count.
         */
        private boolean isWrappedBy(int from, int to) {
            return (from > this.from && from < this.to) || (to > this.from && to < this.to);
        }

        /**
         * True when [from, to] lies within this mention, edges included.
         */
        private boolean contains(int from, int to) {
            return this.from <= from && this.to >= to;
        }

        /**
         * Matches either order, because backspace sets the selection as (to, from).
         */
        private boolean isEqual(int from, int to) {
            return (this.from == from && this.to == to) || (this.from == to && this.to == from);
        }

        private int getAnchorPosition(int curPos) {
            // Compares the distance from the start with the distance to the end; equal distances
            // pick the end.
            if ((curPos - from) - (to - curPos) >= 0) {
                return to;

            } else {
                return from;
            }
        }

        /**
         * Changes the stored range in place, which is how the watcher shifts mentions.
         */
        private void setOffset(int offset) {
            this.from += offset;
            this.to += offset;
        }

        @Override
        public int compareTo(Object o) {
            MentionRange range = (MentionRange) o;
            // Orders by start offset only.
            return this.from - range.from;
        }
    }

    /**
     * 查找包含选区的@范围
     */
    private MentionRange getRangeOfClosestMentionString(int start, int end) {
        // Returns the first match in list order.
        if (mRangeArrayList == null) {
            return null;
        }
        for (MentionRange range : mRangeArrayList) {
            if (range.contains(start, end)) {
                return range;
            }
        }
        return null;
    }

    /**
     * 查找选区边界落在其内部的@范围
     */
    private MentionRange getRangeOfNearbyMentionString(int start, int end) {
        if (mRangeArrayList == null) {
            return null;
        }
        for (MentionRange range : mRangeArrayList) {
            if (range.isWrappedBy(start, end)) {
                return range;
            }
        }
        return null;
    }
}
