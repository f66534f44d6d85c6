/*
 * Decides whether text contains any keyword from a list, even when other characters are inserted
 * between the keyword's parts. The text is split into tokens, and each token is passed through
 * TextNormalizer.f2j. hitWord then checks one keyword at a time: it records which tokens occur in
 * the keyword's cn text or equal one of its syllables. It accepts when every token matches, or
 * when enough neighbouring matches are adjacent or separated by filler that passes a repetition
 * test.
 */
package com.velvevel.im.until.detect.rule;

import com.velvevel.im.until.detect.ContentDetector;
import com.velvevel.im.until.detect.Keyword;
import com.velvevel.im.until.detect.TextNormalizer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class KeywordDetector implements ContentDetector {
    private String content;
    private List<Keyword> keywords;

    public KeywordDetector(String content, List<Keyword> keywords) {
        this.content = content;
        this.keywords = keywords;
    }

    @Override
    public boolean hit() {
        if (content == null || content.trim().isEmpty()) {
            return false;
        }
        if (keywords == null || keywords.size() == 0) {
            return false;
        }

        // Fewer than two tokens never hits, so content of one character or one Latin word returns
        // false.
        List<String> words = splitWord(content);
        if (words.size() < 2) {
            return false;
        }
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            String _word = TextNormalizer.f2j(word);
            words.set(i, _word);
        }
        for (Keyword item : keywords) {
            if (hitWord(words, item)) {
                return true;
            }
        }
        return false;
    }

    private boolean hitPinyin(String[] list, String word) {
        for (String item : list) {
            if (item.equals(word)) {
                return true;
            }
        }
        return false;
    }

    private boolean hitWord(List<String> words, Keyword word) {
        String[] latin = null;
        if (word.py != null) {
            // Syllables are separated by whitespace, apostrophe or comma, so "ni hao" and "ni'hao"
            // both give two.
            latin = word.py.split("[\\s\\'\\,]");
        }
        List<IndexRef> index = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            String item = words.get(i);
            // 汉字匹配
            if (word.cn != null && word.cn.indexOf(item) > -1) {
                index.add(new IndexRef(i));
            }
            // 拼音匹配
            else if (latin != null && hitPinyin(latin, item)) {
                index.add(new IndexRef(i));
            }
        }
        // The number of matched tokens must reach the syllable count; this is a total, not a check
        // that each syllable was found.
        if (latin != null && latin.length > index.size()) {
            return false;
        }

        if (index.size() == words.size()) {
            return true;
        }
        if (index.size() > 0) {
            int passed = 0;
            // passed counts the accepted gaps between consecutive matched tokens: adjacent matches
            // always pass, and wider gaps pass only by the repetition test below.
            for (int j = 1; j < index.size(); j++) {
                // 判断位置与上一个的差距
                // 如果大于1，则把当前与上一个之间的字按字排序，统计重复字的个数
                if (((index.get(j).index) - (index.get(j - 1).index)) > 1) {
                    // 将所有字排序
                    // 例如：a,z,a,z,a,d,d => [a, a, a, d, d, z, z]
                    // 可以用 List.subList 获取中间部分
                    List<String> mids = new ArrayList<>(words.subList(index.get(j - 1).index + 1, index.get(j).index));
                    // Natural string order puts equal tokens next to each other, so duplicates can
                    // be counted by comparing neighbours.
                    mids.sort(new Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            return a.compareTo(b);
                        }
                    });
                    // dups only ever holds one entry, which is 1 plus the number of equal
                    // neighbour pairs; the sorted example above has four such pairs and gives 5.
                    List<Integer> dups = new ArrayList<Integer>();
                    for (int k = 0; k < mids.size(); k++) {

                        if (k == 0) {
                            if (dups.size() == 0)
                                dups.add(1);
                            continue;
                        }
                        String txt = mids.get(k);
                        String last = mids.get(k - 1);
                        if (txt.equals(last)) {
                            int _last = dups.size() - 1;
                            dups.set(_last, dups.get(_last) + 1);
                        }
                    }
                    if (dups.size() > 0) {
                        // 计算总结果
                        int dup = 0;
                        for (int l : dups) {
                            dup += l;
                        }
                        // 假如百分比太高，则忽略
                        float percent = (float) (dup * dups.size()) / mids.size();
                        // [a,a,a,d,d,z,z] gives 5/7 ≈ 0.71 and passes. Distinct fillers pass when
                        // there are one or two of them (1/1, 1/2) but fail at three (1/3).
                        if (percent >= 0.5) {
                            passed++;
                        }
                    }
                } else {
                    passed++;
                }
            }
            // The required count is cn's length minus one, or the syllable count minus one when cn
            // is null. Example: a three-character cn and tokens c1, x, c2, c3 match at 0, 2 and 3.
            // The gap over x scores 1/1 and the last pair is adjacent, so passed is 2 ≥ 2 and the
            // keyword hits.
            if (passed >= ((word.cn != null ? word.cn.length() : latin.length) - 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs of ASCII letters become one lower-cased token, and every other character except the
     * plain space is a token by itself. "Hi 你好" gives [hi, 你, 好]; tabs and newlines stay as
     * tokens.
     */
    private List<String> splitWord(String word) {
        List<String> items = new ArrayList<>();
        StringBuilder cache = new StringBuilder(32);
        for (int i = 0; i < word.length(); i++) {
            char item = word.charAt(i);
            if ((item <= 'z' && item >= 'a') || (item <= 'Z' && item >= 'A')) {
                cache.append(charToLowerCase(item));
            } else {
                if (cache.length() > 0) {
                    items.add(cache.toString());
                    cache.setLength(0);
                }
                if (item != ' ') {
                    items.add(String.valueOf(item));
                }
            }
        }
        if (cache.length() > 0) {
            items.add(cache.toString());
            cache.setLength(0);
        }
        return items;
    }

    /**
     * Lower-cases only codes 65–90 ('A'–'Z') by adding 32 and returns every other character
     * unchanged.
     */
    private char charToLowerCase(char item) {
        int code = item;
        if (code >= 65 && code <= 90) {
            code += 32;
        }
        return (char) code;
    }
}
