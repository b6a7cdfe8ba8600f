/*
 * Builds every screen inside a shared frame. onCreate inflates a base layout that holds a title
 * bar and a content container. init then finds the bar's views, shows or hides each bar control
 * according to overridable flags, inflates the subclass layout from setLayout into the container,
 * and calls initPage only if that inflation produced a view. Clicks on the four bar controls go
 * through onClick to per-control hooks, and any other id goes to onClickEvent. One shared progress
 * HUD field is replaced by each show call and cleared by delayed dismissal, and touches outside a
 * focused EditText hide the soft keyboard.
 */
package wuye.kyd.com.kyd_wuye.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.r0adkll.slidr.Slidr;

import wuye.kyd.com.kyd_wuye.R;

/**
 *
 *  Activity基类
 *
 *
 */
public  abstract class BaseActivity extends FirstBaseActivity implements View.OnClickListener, Handler.Callback{

	//下面是顶部上面的父布局，除了当前子页面之外的布局是不变的
	/**
	 * 顶部是否显示的父布局
	 */
	private RelativeLayout topLayout;
	/**
	 * 左侧文本页面
	 */
	private TextView tvTopLeft;
	/**
	 * 中部的文本页面
	 */
	private TextView tvTopMid;
	
	/**
	 * 右侧文本页面
	 */
	private TextView tvTopRight;
	
	/**
	 * 右侧图片按钮
	 */
	private ImageButton ibTopRight;
	
	/**
	 * 左侧图片按钮
	 */
	private ImageButton ibTopLeft;

	/**
	 * 日志tag
	 */
	private final static String tag = "BaseActivity";

	/**
	 * 当前页面的layout
	 */
	private LinearLayout base_layout;
	/**
	 * handler机制
	 */
	public Handler mHandler;

	/**
	 * The one HUD this activity shows at a time: each show method dismisses it and sets it to null
	 * before building a new one, and hudDismiss clears it only if it still holds the same
	 * instance.
	 */
	public KProgressHUD hud = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is bound to this activity as its Handler.Callback, so messages sent through
		// mHandler reach handleMessage, which returns false by default.
		mHandler = new Handler(this);
		// Runs before the base layout is set and before any title bar or page hook, so overrides
		// cannot reach baseView or the bar views yet.
		beforeOnCreate();
		//生成当前页面的假的父布局
		baseView = View.inflate(this, R.layout.activity_base, null);
		//设置当前页面的假的父布局
		setContentView(baseView);
		//配置状态栏透明
		StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		// init must come after setContentView, because findTopView looks up the bar and container
		// ids in the views that baseView just put in place.
		init();
		// setSliderClose defaults to true; a subclass returns false to keep swipe-to-close off.
		if (setSliderClose()){
			Slidr.attach(this);  //设置左滑退出
		}
	}
	/**
	 *
	 * 获取当前activity的父布局
	 */
	public View getBaseView() {
		return baseView;
	}

	//view的声明
	public View baseView;


	/**
	 *  在设置布局之前调用，子类可复写
	 */
	protected void beforeOnCreate(){};
	
	/**
	 * 初始化
	 */
	private void init() {
		//找出顶部的控件
		findTopView();
		//根据当前页面的顶部是否显示，来对应的进行显示
		setTopViewVisiable();
		//获取子类配置的布局文件
		View view = getSubLayout();
		//设置展示到第二层view中
		if (base_layout != null && view != null) {
			// 设置子类页面的布局参数
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Index 1 inserts the page as the second child of base_layout, so base_layout must
			// already hold at least one child or addView throws.
			base_layout.addView(view, 1, layoutParams);
		}
		// initPage is skipped when inflation failed or setLayout returned zero or less, so
		// subclasses can rely on their layout existing inside it.
		if (view != null) {
			initPage();
		}
	}
	/**
	 * 找出顶部view的控件
	 */
	private void findTopView() {
		topLayout = (RelativeLayout) findViewById(R.id.titlebar);
		ibTopLeft = (ImageButton) findViewById(R.id.ib_top_left);
		tvTopLeft = (TextView) findViewById(R.id.tv_top_left);
		tvTopMid = (TextView) findViewById(R.id.tv_top_mid);
		tvTopRight = (TextView) findViewById(R.id.tv_top_right);
		ibTopRight =  (ImageButton) findViewById(R.id.ib_top_right);
		base_layout = (LinearLayout) findViewById(R.id.base_layout);
	}
	
	/**
	 * 根据当前页面需求，设计顶部view的参数，比如是否存在、按钮属性等等
	 */
	private void setTopViewVisiable() {
		// When setTopVisiable is false the whole bar is hidden and no listeners are attached, so
		// none of the four bar click hooks can fire.
		if (setTopVisiable()) {// 如果设置为打开title栏
			 ///打开title栏，进行相关判断
			topLayout.setVisibility(View.VISIBLE);// 设置title栏的显示
			// setOnTopTitle is called here during onCreate, before initPage, so a subclass can
			// read Intent data in it and keep it for later use.
			tvTopMid.setText(setOnTopTitle());// 设置title的文字
			
			// Each of the four controls follows the same pattern: a visible control gets this
			// activity as its listener and then its subclass hook for background or text, and a
			// hidden one gets GONE. With the defaults only the left image button shows.
			if (setTopLeftBtnVisiable()) {// 如果设置为打开顶部左侧按钮
				ibTopLeft.setVisibility(View.VISIBLE);// 显示按钮
				ibTopLeft.setOnClickListener(this);// 设置监听事件
				setTopLeftImgBtnBackGround();//设置按钮背景
			} else {
				ibTopLeft.setVisibility(View.GONE);// 不显示
			}
			if (setTopLeftTextBtnVisiable()) {// 如果设置为打开顶部文字
				tvTopLeft.setVisibility(View.VISIBLE);// 显示按钮
				tvTopLeft.setOnClickListener(this);// 设置监听事件
				setTopLeftBtnText();//设置按钮文字
			} else {
				tvTopLeft.setVisibility(View.GONE);// 不显示
			}
			if (setTopRightImgBtnVisiable()) {// 如果设置为打开顶部右侧按钮
				ibTopRight.setVisibility(View.VISIBLE);// 显示按钮
				ibTopRight.setOnClickListener(this);// 设置监听事件
				setTopRightImgBtnBackGround();//设置按钮背景
			} else {
				ibTopRight.setVisibility(View.GONE);// 不显示
			}
			if (setTopRighTextBtnVisiable()) {// 如果设置为打开顶部右侧文字
				tvTopRight.setVisibility(View.VISIBLE);// 显示按钮
				tvTopRight.setOnClickListener(this);// 设置监听事件
				setTopRightBtnText();//设置按钮文字
			} else {
				tvTopRight.setVisibility(View.GONE);// 不显示
			}
		} else {
			//如果不显示title
			topLayout.setVisibility(View.GONE);// 不显示
		}
	}
	/**
	 * 根据子类布局文件的id，找出该布局文件
	 */
	private View getSubLayout() {
		View  view  = null;
		try {
			// setLayout is called twice here; a value of zero or below counts as no layout and is
			// only logged, which leaves view null.
			if ( setLayout() > 0) {//如果布局大于0
				//获取当前activity的view参数
				LayoutInflater inflater = LayoutInflater.from(this);
				view = inflater.inflate(setLayout(), null);
			} else {
				//配置的布局资源文件如果不存在
				Log.e(tag, "布局资源文件不存在");
	
			}
		} catch (InflateException e) {
			// A broken subclass layout is caught and logged, so the page shows only the title bar
			// and initPage is not called.
			e.printStackTrace();
	
			Log.e(tag, "布局资源文件不存在");
		}
	
		return view;
	}
	//返回当前页面的顶部的view
	public RelativeLayout getTopLayout() {
		return topLayout;
	}
	
	public void setTopLayout(RelativeLayout topLayout) {
		this.topLayout = topLayout;
	}

	//根据跳转去到各自页面的相关顶部view的参数进行配置，下面是顶部view的配置

	/**
	 * 子类是否显示顶部title，默认为true
	 * @return
	 */
	protected  boolean setTopVisiable() {
		return true;
	};
	
	/**
	 * 配置左侧按钮是否可见
	 * @return
	 */
	protected  boolean setTopLeftBtnVisiable(){
		// The left image button shows by default, and its click finishes the activity through
		// onClickTopLeftBtn.
		return true;
	};
	
	/**
	 * 配置左侧文字（文字按钮）是否可见
	 * @return
	 */
	protected boolean setTopLeftTextBtnVisiable() {
		return false;
	}
	/**
	 * 配置左侧按钮的背景，子页面进行复写
	 */
	protected  void setTopLeftImgBtnBackGround(){};
	
	
	protected boolean setTopRightImgBtnVisiable(){
		return false;
	};
	
	/**
	 * 配置右侧文字（文字按钮）是否可见
	 * @return
	 */
	protected boolean setTopRighTextBtnVisiable() {
		return false;
	}
	
	/**
	 * 配置右侧图片按钮的背景
	 */
	protected  void setTopRightImgBtnBackGround(){};
	
	/**
	 * 配置左侧按钮的文字
	 */
	protected  void setTopLeftBtnText(){};
	
	/**
	 * 配置右侧按钮的文字
	 */
	protected  void setTopRightBtnText(){};
	
	/**
	 *  设置当前页面标题
	 * @return
	 */
	protected abstract String setOnTopTitle();
	
	/**
	 *  由子类实现的抽象方法，返回当前页面布局文件的id
	 * @return
	 */
	protected abstract int setLayout();
	
	/**
	 * 由子类实现的抽象方法，负责布局文件的设置
	 */
	protected abstract void initPage();

	/**
	 * 配置滑动是否可以关掉当前页面。
	 * @return true 代表可以滑动关闭页面，默认为true
     */
	protected boolean setSliderClose(){
		return true;
	}

	

	/**
	 * 获取右侧图片按钮
	 */
	protected View getTopRightImgBtn() {
		return ibTopRight;
	}

	/**
	 * 获取左侧按钮
	 * @return
	 */
	protected View getTopLeftButton() {
		return ibTopLeft;
	}

	/**
	 * 获取中部文字
	 * @return
	 */
	protected View getTopMiddleText() {
		return tvTopMid;
	}

	/**
	 * 获取左侧文字按钮
	 * @return
	 */
	protected View getTopLeftText() {
		return tvTopLeft;
	}

	/**
	 * 获取右侧文字按钮
	 * @return
	 */
	protected View getTopRightText() {
		return tvTopRight;
	}
	//根据点击事件进行响应配置
	/**
	 * 页面按钮点击公共事件处理
	 */
	@Override
	public void onClick(View v) {
		// Routing by id means any other view that uses this activity as its listener ends in
		// onClickEvent, while a page view that reuses one of the four bar ids would reach the bar
		// hooks instead.
		switch (v.getId()) {
		case R.id.ib_top_left:
			onClickTopLeftBtn(v);
			break;
		case R.id.tv_top_left:
			onClickTopLeftText(v);
			break;
		case R.id.tv_top_right:
			onClickTopRightText(v);
			break;
		case R.id.ib_top_right:
			onClickTopRightBtn(v);
			break;
		default:
			onClickEvent(v);
			break;
		}
	}

	/**
	 * 右侧图片按钮点击，子类可复写
	 */
	protected void onClickTopRightBtn(View v){
	}
	 /**
	  * 子类可以实现该方法，该方法默认是finish
	  * @param v
	  */
	protected void onClickTopLeftBtn(View v){
		// A subclass that overrides this without calling super loses the default close on the
		// top-left button.
		finish();//左上角按钮默认是关闭当前页面
	}
	/**
	 * 右侧文字点击
	 */
	protected void onClickTopRightText(View v){}

	/**
	 * 左侧文字点击
	 */
	protected void onClickTopLeftText(View v){}
	/**
	 * 其他控件点击，子类可复写
	 */
	protected void onClickEvent(View v){}


	/**
	 * handler接收消息
	 */

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}


	/**
	 * 创建一个弹出框提示信息
	 *
	 * @param title
	 *            标题资源id
	 * @param message
	 *            对话框中央的文字资源id
	 */
	public void showMessageDialog(int title, int message) {

		// The int overloads resolve resource ids with getText before passing them to the
		// CharSequence version, so an unknown id throws at this point, before any dialog is built.
		showMessageDialog(getText(title), getText(message));
	}

	/**
	 * 创建一个弹出框提示信息
	 *
	 * @param title
	 *            标题资源id
	 * @param message
	 *            对话框中央的文字
	 */
	public void showMessageDialog(int title, CharSequence message) {

		showMessageDialog(getText(title), message);
	}

	/**
	 * 创建一个弹出框提示信息
	 *
	 * @param title
	 *            标题
	 * @param message
	 *            对话框中央的文字资源id
	 */
	public void showMessageDialog(CharSequence title, int message) {

		showMessageDialog(title, getText(message));
	}

	/**
	 * 创建一个弹出框提示信息
	 *
	 * @param title
	 *            标题
	 * @param message
	 *            对话框中央的文字
	 */
	public void showMessageDialog(CharSequence title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		// The single positive button, labelled from R.string.know, only dismisses the dialog; no
		// result is reported back to the caller.
		builder.setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 内容视图根布局
	 *
	 * @return
	 */
	public ViewGroup getContentRoot() {
		return base_layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * 任意位置点击键盘消失
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN only: if the focused view is an EditText and the touch falls outside it,
		// the keyboard is hidden. The event is still dispatched normally afterwards, so the tapped
		// view gets its touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少的，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			// For other actions the event goes straight to the window and falls back to
			// onTouchEvent when nothing consumed it, the same order Activity uses for events that
			// are not ACTION_DOWN.
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 判断是否输入框还是其他view
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies strictly
		// outside its bounds. For example, a field at left 40, top 200, sized 300x60 spans x
		// 40..340 and y 200..260: a tap at (100, 300) gives true and one at (100, 230) gives
		// false. A tap exactly on an edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);

			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	public KProgressHUD getHud(Context ct){
		// Creates a HUD bound to the given context only when none exists; otherwise it returns the
		// existing one with whatever style and view it already has.
		if (hud == null){
			hud = new KProgressHUD(ct);
		}
		return hud;
	}
	/**
	 * 展示成功的hud
	 *
	 * @param msg
	 */
	public void showSuccessHUD(String msg) {
		// Dismissing the HUD and setting it to null before getHud forces a fresh KProgressHUD, so
		// the previous custom view or spinner style does not carry over.
		if (hud != null) {
			hud.dismiss();
			hud = null;
		}
		hud = getHud(this);
		ImageView successIV = new ImageView(this);
		successIV.setBackgroundResource(R.mipmap.ic_hud_success);
		hud.setCustomView(successIV).setLabel(msg).show();
		// Schedules automatic dismissal after 800 ms. The loading HUD has no such call and stays
		// until it is replaced, cancelled or removed in onDestroy.
		hudDismiss();
	}

	/**
	 *
	 * 展示失败的hud
	 * @param msg
	 */
	public void showFailedHUD(String msg) {
		if (hud != null) {
			hud.dismiss();
			hud = null;
		}
		hud = getHud(this);
		ImageView failIV = new ImageView(this);
		failIV.setBackgroundResource(R.mipmap.ic_hud_failed);
		hud.setCustomView(failIV).setLabel(msg).show();
		hudDismiss();
	}
	public void showLoadingHUD(String msg) {
		if (hud != null) {
			hud.dismiss();
			hud = null;
		}
			hud = getHud(this);
			// setCancellable(true) lets the user cancel the spinner, but the hud field keeps
			// pointing at it until the next show call or onDestroy.
			hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setLabel(msg)
					.setCancellable(true)
					.setAnimationSpeed(2)
					.setDimAmount(0.5f)
					.show();

	}
	public void hudDismiss(){

		try {
			// new Handler() binds to the calling thread's Looper, so hudDismiss must be called
			// from a thread that has one, normally the main thread. Otherwise the constructor
			// throws and the catch only prints the error.
			Handler handler = new Handler();
			final KProgressHUD shown = hud;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Only the hud that was current at this call is dismissed after 800 ms; one shown
					// later stays.
					if (shown != null && shown.isShowing()) {
						shown.dismiss();
						if (hud == shown) {
							hud = null;
						}
					}
				}
			}, 800);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses whatever HUD remains, including one still waiting for auto-dismissal; that
		// posted runnable then finds it no longer showing and does nothing.
		if (hud != null){
			hud.dismiss();
		}
	}
	
	
}
