/*
 * Registers each activity built on this class with MyActivityManager in onCreate and removes it in
 * onDestroy, so the manager's list holds only screens that are still alive.
 */
package wuye.kyd.com.kyd_wuye.core.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * BaseActivity的父类，负责在MyActivityManager中登记和注销当前页面
 */
public class FirstBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.add(this);
    }

    @Override
    protected void onDestroy() {
        MyActivityManager.remove(this);
        super.onDestroy();
    }
}
