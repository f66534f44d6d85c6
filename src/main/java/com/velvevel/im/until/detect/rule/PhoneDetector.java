/*
 * Flags text whose digits, once written or symbolic forms are mapped to 0–9, form one number of a
 * fixed shape. Each character is looked up first in CH_LISC, where the row index is the digit. If
 * it is not there, it is looked up in SYMBOL_LIST, where the character's position within its row
 * is the digit. Characters found in neither table are dropped. The concatenated digits must then
 * be exactly 11 long, start with 1 and have 3 to 9 as the second digit.
 */
package com.velvevel.im.until.detect.rule;

import com.velvevel.im.until.detect.ContentDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PhoneDetector implements ContentDetector {

    // 下标即对应的数字 0-9
    static final String[] CH_LISC = {
            "\u90bb\u6797\u4e34\u5549\u5d0a\u6dcb\u667d\u7433\u7ca6\u75f3\u7884\u7b96\u7cbc\u9130\u96a3\u5d99\u6f7e\u735c\u9074\u65b4\u66bd\u71d0\u7498\u8f9a\u9716\u77b5\u78f7\u7e57\u7ff7\u9e90\u8f54\u58e3\u7036\u93fb\u9cde\u9a4e\u9e9f\u9c57\u7584\u8e78\u9b7f\u6d81\u81e8\u4f36\u5222\u7075\u56f9\u577d\u590c\u59c8\u5cba\u5f7e\u6ce0\u72d1\u82d3\u6624\u67c3\u73b2\u74f4\u51cc\u768a\u7831\u79e2\u7adb\u94c3\u9675\u9e30\u5a48\u5d1a\u6395\u68c2\u6de9\u740c\u7b2d\u7d37\u7eeb\u7f9a\u7fce\u8046\u8232\u83f1\u86c9\u8851\u797e\u8a45\u8dc9\u84e4\u88ec\u9234\u959d\u96f6\u9f84\u7dbe\u8506\u970a\u99d6\u6faa\u8576\u9302\u9717\u9cae\u9d12\u9e77\u71ef\u971b\u971d\u9f62\u702e\u9143\u9bea\u5b41\u8626\u9f61\u6afa\u9748\u6b1e\u7227\u9ea2\u9f97\u963e\u888a\u9747\u670e\u8ee8\u91bd\u5cad\u9886\u9818\u5dba",
            "\u7385\u64bd\u5e7a\u592d\u5406\u5996\u6796\u7945\u8a1e\u5593\u847d\u6946\u8170\u9080\u5b8e\u8886\u8918\u4e00\u5f0c\u8fb7\u8864\u4f0a\u8863\u533b\u541a\u4f9d\u794e\u54bf\u6d22\u7317\u7569\u90fc\u94f1\u58f9\u63d6\u6b39\u86dc\u7995\u5adb\u6f2a\u7a26\u92a5\u5b04\u566b\u5901\u747f\u9e65\u7e44\u6ab9\u6bc9\u91ab\u9edf\u8b69\u9dd6\u9ef3\u6098\u58f1",
            "\u4e8c\u5f0d\u5f10\u4f74\u5235\u8d30\u8848\u8cb3\u8a80\u6a32\u9af6\u8cae",
            "\u4e09\u5f0e\u53c1\u6bf5\u6bf6\u6bff\u7299\u9b16\u7cc2\u7cdd\u7ce3\u5f61\u6c35\u6563\u4fd5\u9590\u6f75\u4e27\u55aa",
            "\u706c\u5df3\u4e96\u56db\u7f52\u5bfa\u6c5c\u4f3a\u4f3c\u59d2\u6ce4\u7940\u4fa1\u5b60\u6cd7\u9972\u9a77\u4fdf\u5a30\u67f6\u726d\u6d0d\u6d98\u8082\u98e4\u7b25\u801c\u91f2\u7ae2\u8997\u55e3\u8086\u8c84\u923b\u98fc\u79a9\u99df\u5129\u7003\u5155\u857c",
            "\u965a\u77b4\u5a12\u4e44\u4e94\u5348\u4ef5\u4f0d\u59a9\u5e91\u5fe4\u6003\u8fd5\u65ff\u6b66\u739d\u4fae\u5035\u6342\u5a2c\u727e\u73f7\u6440\u7193\u7894\u9e49\u7466\u821e\u5af5\u5ee1\u6f55\u933b\u511b\u7512\u9d61\u8e8c\u901c\u81b4\u554e",
            "\u7542\u516d\u7fcf\u586f\u5ec7\u78df\u9e68\u9724\u96e1\u9b38\u9dda\u98c2\u5218\u6ca0\u7544\u6d4f\u6d41\u7559\u65c8\u7409\u7571\u786b\u88d7\u5ab9\u5d67\u65d2\u84c5\u905b\u998f\u9a9d\u69b4\u7460\u98d7\u5289\u746c\u7624\u78c2\u954f\u99e0\u9e60\u6a4a\u74a2\u7581\u7645\u99f5\u56a0\u61f0\u700f\u85f0\u938f\u93a6\u993e\u9e8d\u9402\u9a2e\u98c5\u9c21\u9db9\u9a51\u84a5\u98c0",
            "\u4e03\u6c8f\u59bb\u6053\u67d2\u501b\u51c4\u6816\u6864\u7f3c\u90ea\u5a38\u621a\u637f\u687c\u6dd2\u840b\u671e\u671f\u68f2\u6b3a\u7d2a\u8904\u50db\u5601\u617d\u69bf\u6f06\u7dc0\u78ce\u8ac6\u8aff\u970b\u8e4a\u9b4c\u93da\u9d88\u7895\u8787\u50b6\u8fc9\u8ed9\u834e\u9951\u4e93\u7941\u9f50\u573b\u5c90\u5c93\u5fef\u82aa\u4e9d\u5176\u5947\u6589\u6b67\u7947\u7948\u80b5\u75a7\u7ad2\u5258\u658a\u65c2\u8110\u8691\u8694\u869a\u9880\u57fc\u5d0e\u6391\u6dc7\u6e0f\u7309\u7566\u8401\u8dc2\u8edd\u91ee\u9a90\u9a91\u5d5c\u68ca\u68cb\u7426\u742a\u797a\u86f4\u612d\u7881\u9b3f\u65d7\u7cb8\u7da5\u7da6\u7da8\u7dd5\u871d\u871e\u9f4a\u79a5\u8572\u87a7\u9caf\u6fdd\u85c4\u6ab1\u6ac0\u7c31\u81cd\u9a0e\u9a0f\u9ccd\u8604\u9d78\u9d80\u9e92\u7c4f\u7e83\u8269\u8810\u9b10\u9a39\u9b55\u9c2d\u7382\u9ea1\u8360\u85ba\u627a\u8006\u9bd5",
            "\u516b\u4ec8\u5df4\u53ed\u6252\u6733\u7390\u593f\u5c9c\u82ad\u75a4\u54f5\u634c\u7b06\u7c91\u7d26\u7f93\u8686\u91df\u9c83\u9b5e\u9200\u67ed\u4e37\u5cc7",
            "\u4e5d\u4e45\u4e46\u4e63\u597a\u6c63\u6766\u7078\u7396\u820f\u97ed\u7d24\u9152\u9579\u97ee"
    };

    /**
     * A character's position in its row is its value, so in "0123456789" the '7' yields 7. Rows
     * are searched in order and the first row containing the character wins. Rows longer than ten
     * characters can yield 10 or more.
     */
    static final String[] SYMBOL_LIST = {
            "0123456789",
            "\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469\u2469",
            "0\u2474\u2475\u2476\u2477\u2478\u2479\u247a\u247b\u247c\u247d\u247e\u247f\u2480\u2481\u2482\u2483\u2484\u2485\u2486\u2487",
            "0\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f\u2490\u2491\u2492\u2493\u2494\u2495\u2496\u2497\u2498\u2499\u249a\u249b",
            "0\u2160\u2161\u2162\u2163\u2164\u2165\u2166\u2167\u2168\u2169\u216a\u216b",
            "0\u24f5\u24f6\u24f7\u24f8\u24f9\u24fa\u24fb\u24fc\u24fd\u24fe",
            "0\u2170\u2171\u2172\u2173\u2174\u2175\u2176\u2177\u2178\u2179",
            "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079",
            "\u2080\u2081\u2082\u2083\u2084\u2085\u2086\u2087\u2088\u2089",
            "\u24ff\u2776\u2777\u2778\u2779\u277a\u277b\u277c\u277d\u277e\u277f",
            "0\u2780\u2781\u2782\u2783\u2784\u2785\u2786\u2787\u2788",
            "0\u278a\u278b\u278c\u278d\u278e\u278f\u2790\u2791\u2792\u2793",
            "0\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228\u3229",
            "0\u3280\u3281\u3282\u3283\u3284\u3285\u3286\u3287\u3288\u3289",
            "\u96f6\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341",
            "\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe"
    };

    /**
     * Returns the CH_LISC row index when the character appears there, otherwise its position in
     * the first SYMBOL_LIST row containing it, otherwise -1. CH_LISC is searched first, so any
     * character present in both tables takes its CH_LISC row index.
     */
    private int indexOfNumber(char ch) {
        for (int n = 0; n < CH_LISC.length; n++) {
            String item = CH_LISC[n];
            for (int i = 0; i <= item.length(); i++) {
                int _pos = item.indexOf(ch);
                if (_pos > -1) {
                    return n;
                }
            }
        }

        for (String item : SYMBOL_LIST) {
            for (int i = 0; i <= item.length(); i++) {
                int _pos = item.indexOf(ch);
                if (_pos > -1) {
                    return _pos;
                }
            }
        }
        return -1;
    }

    private String content = null;

    public PhoneDetector(String content) {
        this.content = content;
    }

    @Override
    public boolean hit() {
        // Null or blank content never hits.
        if (content == null || content.trim().isEmpty()) {
            return false;
        }
        return hitWords(content);
    }


    /**
     * Separators and words between digits are dropped rather than breaking the number, so
     * "138-0013-8000" yields "13800138000" and matches. Because the whole digit string must match,
     * any other digit anywhere in the text defeats it: "2 x 13800138000" gives 12 digits and
     * returns false.
     */
    private boolean hitWords(String content) {
        char[] words = content.toCharArray();
        List<PhoneDigit> list = new ArrayList<>();
        StringBuilder digits = new StringBuilder(content.length());

        for (int i = 0; i < words.length; i++) {
            int digit = indexOfNumber(words[i]);
            if (digit > -1) {
                PhoneDigit item = new PhoneDigit(i, digit);
                list.add(item);
                // StringBuilder.append(int) writes the value in decimal, so a lookup result of 10
                // adds two characters.
                digits.append(digit);
            }
        }
        String txt = digits.toString();
        // Eleven digits in all: 1, then one of 3–9, then nine more.
        String regex = "1[3-9]\\d{9}";
        return Pattern.matches(regex, txt);
    }


}
