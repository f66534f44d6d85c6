// Stand-in for HighLight (isanwenyu 1.8) HighLightInterface. Only the nested callback this app uses.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    interface OnLayoutCallback {
        void onLayouted();
    }
}
