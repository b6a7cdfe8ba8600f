/*
 * A horizontal-bar progress dialog with no title bar that does not close when the user taps
 * outside its window.
 */
package wuye.kyd.com.kyd_wuye.core.nohttp.dialog;

import android.content.Context;
import android.view.Window;

/**
 * 简单说明，在NoHttp基础上使用的Dialog；
 */
public class ProgressDialog extends android.app.ProgressDialog {

    /**
     * 进度条
     */
    public ProgressDialog(Context context) {
        super(context);
        // The no-title feature is requested before the dialog sets its content view, which is when
        // Android still accepts window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setCanceledOnTouchOutside(false);// 点击窗外的地方不能退出
        setProgressStyle(STYLE_HORIZONTAL);
    }

}
