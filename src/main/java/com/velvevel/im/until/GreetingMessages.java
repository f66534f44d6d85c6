/*
 * Picks one line at random from fixed sets of Chinese greetings. getWelcomeMsg gives a line for
 * welcoming a new group member. getHelloMsg gives a self-introduction for the newcomer and puts
 * the given name into most of its lines. Every call draws again, so the same line can come back
 * twice in a row.
 */
package com.velvevel.im.until;

public class GreetingMessages {
    public static String getWelcomeMsg() {
        // Math.random() is in [0, 1), so pick runs from 1 to 7; for example 0.99 * 7 + 1 = 7.93,
        // which truncates to 7. Every value has a case, so null is never returned.
        int pick = (int) (Math.random() * 7+1);
        String greeting = null;
        switch (pick) {
            case 1:
                greeting = "缘分相聚，携手未来。";
                break;
            case 2:
                greeting = "热烈欢迎新成员的加入。";
                break;
            case 3:
                greeting = "笑脸喜迎新成员，热情拥抱新伙伴。";
                break;
            case 4:
                greeting = "花径不曾缘客扫，蓬门今始为君开。";
                break;
            case 5:
                greeting = "有朋自远方来,不亦乐乎!";
                break;
            case 6:
                greeting = "我们的大家庭来了新成员,我们要以礼相待,更要真诚相待。让刚到的新人感受到温暖,没有陌生。";
                break;
            case 7:
                greeting = "欢迎新人加入本群！开始你的群之路！您的好眼光会为您创造更多的价值！我们是最优秀的团队！欢迎您成为我们的一员。";
                break;
        }
        return greeting;
    }

    /**
     * name is joined into the text as given; a null name shows up as the text "null" in cases 1,
     * 2, 3 and 6, while cases 4 and 5 do not use it.
     */
    public static String getHelloMsg(String name) {
        // 共6条问候语，取1~6
        int pick = (int) (Math.random() * 6+1);
        String greeting = null;
        switch (pick) {
            case 1:
                greeting = "大家好，我是" + name + "，很高兴认识大家。";
                break;
            case 2:
                greeting = "新人" + name + "有礼了，请多关照。";
                break;
            case 3:
                greeting = "新人" + name + "前来报到。";
                break;
            case 4:
                greeting = "新人报道，多多关照哈。";
                break;
            case 5:
                greeting = "听说群里的成员很帅/靓，我特意慕名而来";
                break;
            case 6:
                greeting = "大家好,\u00a0新人" + name + "来和大家讨教了 向大家学习啊。";
                break;
            // This branch is never reached: for example, 0.999 * 6 + 1 = 6.994 truncates to 6, so
            // every pick has its own case and the result is never null.
            default:
                break;
        }
        return greeting;
    }
}
