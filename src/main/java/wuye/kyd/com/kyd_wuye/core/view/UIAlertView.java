/*
 * A dialog with an optional title, a message and two text buttons. The constructor fills the
 * layout and sends both button clicks to onClick, which calls the listener given through
 * setClicklistener. onClick does not dismiss the dialog, so the listener has to do that itself.
 */
package wuye.kyd.com.kyd_wuye.core.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import wuye.kyd.com.kyd_wuye.R;

/**
 * 带标题、内容和左右两个按钮的确认对话框
 */
public class UIAlertView extends Dialog implements View.OnClickListener {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }

    public UIAlertView(Context context, String title, String message, String buttonLeftText, String buttonRightText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // A null or empty title hides the title view completely rather than leaving a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_infos)).setText(message);
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft.setText(buttonLeftText);
        tvRight.setText(buttonRightText);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, both buttons do nothing.
        if (clickListenerInterface == null) {
            return;
        }
        // Any view other than tv_left is treated as the right button.
        if (v.getId() == R.id.tv_left) {
            clickListenerInterface.doLeft();
        } else {
            clickListenerInterface.doRight();
        }
    }
}
