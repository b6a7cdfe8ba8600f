/*
 * A spinner-style wait dialog with no title bar that does not close on outside taps, and that
 * shows the wait_dialog_title string as its message.
 */
package wuye.kyd.com.kyd_wuye.core.nohttp.dialog;

import android.content.Context;
import android.view.Window;

import wuye.kyd.com.kyd_wuye.R;

/**
 * 简单说明，在NoHttp基础上使用的Dialog；
 */
public class WaitDialog extends android.app.ProgressDialog {

    /**
     * 一个圈的ProgressBar
     *
     * @param context 上下文
     */
    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(STYLE_SPINNER);
        // The text is read from the given context's resources, so it follows that context's
        // locale.
        setMessage(context.getText(R.string.wait_dialog_title));
    }
}
