/*
 * Shared LinearLayout parameters: full width with content height, and zero width with weight 1, so
 * weighted siblings split the free width.
 */
package app.util;

import android.widget.LinearLayout;

/**
 * 再利用するレイアウトパラメータを保持するクラス
 */
public class LayoutParamsHolder {
    public final static LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public final static LinearLayout.LayoutParams weightedWrapParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
}
