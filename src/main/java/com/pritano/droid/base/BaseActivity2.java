/*
 * Base for the app's screens. onCreate records the screen size, the context and the
 * BaseApplication, then calls four template methods in a fixed order to set up the subclass. A
 * subclass may pass in a ViewVisibilityObserver, which is registered with the application's
 * network observers while the activity is resumed. The toast helpers inflate R.layout.toast, show
 * it centred and post a task that cancels it after one second.
 */
package com.pritano.droid.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pritano.droid.R;

/**
 * 继承自FragmentActivity，功能非常简单:
 * <p>
 * 1.提供一些基础的系统变量，screenWidth, screenHeight等
 * <p>
 * 2.持有监听网络状况的view observer
 * <p>
 * 3.显示Toast
 */
public abstract class BaseActivity2 extends FragmentActivity {

  // 一些UI上的数据
  protected int screenWidth;
  protected int screenHeight;

  // 当前上下文
  protected Context context;

  protected BaseApplication app;

  // 监控view是否显示
  private ViewVisibilityObserver observer = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView below, because Android rejects window features once content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Both are set before the template methods so subclasses can use context and app inside them.
    // The cast assumes the application class is a BaseApplication.
    this.context = this;
    this.app = (BaseApplication) getApplication();

    // 获取手机系统参数
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;

    // Layout, views, data and listeners run in this order, so initData and initListeners can rely
    // on views found in initViews. An exception is logged by its message only and is not rethrown,
    // so only the steps before it take effect.
    try {
      setContentView(getLayoutId());
      initViews();
      initData();
      initListeners();
    } catch (Exception e) {
      Logger.errorWithCaller(e.getMessage());
    }
  }

  // 得到本页面的layout id
  protected abstract int getLayoutId();

  // 初始化view对象
  protected abstract void initViews();

  // 初始化数据
  protected abstract void initData();

  // 为view对象初始化监听器
  protected abstract void initListeners();

  // 系统生命周期：每个activity中都有7个时间关键点
  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only an observer passed to setObserver before this point is registered. With none, the
    // screen ignores network state.
    if (observer != null) {
      app.addNetworkObserver(observer);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Removes the observer that onResume added, so it gets no updates while the activity is
    // paused.
    if (observer != null) {
      app.deleteNetworkObserver(observer);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void finish() {
    super.finish();
  }

  public BaseApplication getApp() {
    return app;
  }

  /*
   * 持有界面上的正在监听的网络状况的状态显示view，在onResume/onPause时注册/注销
   */
  public void setObserver(ViewVisibilityObserver observer) {
    this.observer = observer;
  }

  /*
   * 显示Toast，用于消息显示。
   */
  @Deprecated
  public void showToast(CharSequence content) {
    View toastView = getLayoutInflater().inflate(R.layout.toast, null);
    TextView tv = (TextView) toastView.findViewById(R.id.message);
    tv.setText(content);
    Toast toast = new Toast(getApplicationContext());
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(toastView);
    toast.show();
    // A plain Handler binds to the calling thread's looper, so this must be called on a looper
    // thread.
    new Handler().postDelayed(new ToastCancelTask(this, toast), 1000);
  }

  public void showToastRes(int content) {
    View toastView = getLayoutInflater().inflate(R.layout.toast, null);
    TextView tv = (TextView) toastView.findViewById(R.id.message);
    tv.setText(content);
    Toast toast = new Toast(this);
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(toastView);
    toast.show();
    // The main-looper handler makes the cancel run on the UI thread, whichever thread calls this.
    new android.os.Handler(Looper.getMainLooper()).postDelayed(
        new DelayedToastCancelTask(this, toast), 1000);
  }

  public void showToastThenEnable(int content, Button buttonToEnable) {
    View toastView = getLayoutInflater().inflate(R.layout.toast, null);
    TextView tv = (TextView) toastView.findViewById(R.id.message);
    tv.setText(content);
    Toast toast = new Toast(this);
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(toastView);
    toast.show();
    // After 1000 ms the task cancels the toast and then enables the button.
    new android.os.Handler(Looper.getMainLooper()).postDelayed(
        new ToastEnableButtonTask(this, toast, buttonToEnable), 1000);
  }

}
