/*
 * This ListView measures to the full height of all its rows instead of scrolling.
 */
package wuye.kyd.com.kyd_wuye.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部高度的ListView，可放在ScrollView中
 */
public class NoListView extends ListView {

    public NoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is Integer.MAX_VALUE >> 2 because MeasureSpec keeps the mode in the top two
        // bits, so the size must fit in the remaining 30 bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
