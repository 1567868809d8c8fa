/*
 * Shows a floating overlay window that reports available and total memory in KB, and schedules a
 * refresh task on a Handler. onCreate inflates the layout, fills both texts, hides the expand
 * image, adds the window through showWindow, and then posts the first refresh. Separate touch and
 * click listener objects receive this service and work through its shared fields: rawX/rawY,
 * lastX/lastY and the touch offsets. onDestroy removes pending callbacks before removing the view.
 */
package com.pritano.droid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;

public class MemoryService extends Service {
	View floatView;
	TextView unusedMemText;
	TextView totalMemText;
	ImageView expandImage;
	int displayMode;
	float rawX;
	float rawY;
	float lastX;
	float lastY;
	float touchOffsetX;
	float touchOffsetY;
	WindowManager windowManager = null;
	/**
	 * Taken from the application object and changed in place, so the service and the application
	 * share one instance.
	 */
	WindowManager.LayoutParams layoutParams = null;		
	
	Handler handler;
	/**
	 * Delay in milliseconds passed to postDelayed.
	 */
	int refreshInterval = 1000;
	private Runnable refreshTask;
	
	public MemoryService() {
		super();
		// A no-argument Handler binds to the looper of the thread running the constructor.
		handler = new Handler();
		refreshTask = new MemoryUpdateTask(this);
	}
	
	@Override
	public void onCreate() {		
		super.onCreate();
		// 加载并初始化布局
		floatView = LayoutInflater.from(this).inflate(R.layout.service_memory, null);
		unusedMemText = (TextView) floatView.findViewById(R.id.memunused);
		totalMemText = (TextView) floatView.findViewById(R.id.memtotal);
		unusedMemText.setText(MemoryInfoUtil.getAvailableMemory(this) + "KB");
		totalMemText.setText(MemoryInfoUtil.getTotalMemory() + "KB");
		expandImage = (ImageView) floatView.findViewById(R.id.img2);
		// Stays hidden until updateExpandVisibility detects a tap.
		expandImage.setVisibility(View.GONE);

		// 显示并响应点击、拖动事件
		showWindow();
		
		// 开启自动刷新
		handler.postDelayed(refreshTask, refreshInterval);
	}

	private void showWindow() {
		// 写入标志量
		SharedPreferences flagValue = getSharedPreferences("float_flag", MODE_PRIVATE);
		SharedPreferences.Editor editor = flagValue.edit();
		// Sets "float" to 1 before the window is added; commit writes synchronously.
		editor.putInt("float", 1);
		editor.commit();
		
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		layoutParams = ((BaseApplication) getApplication()).getMywmParams();
		layoutParams.type = LayoutParams.TYPE_PHONE;
		// Not focusable, so key input still reaches the windows underneath.
		layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes x and y plain offsets from the screen corner, which
		// updatePosition depends on.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		// 添加悬浮窗
		windowManager.addView(floatView, layoutParams);
		// float响应点击和拖动事件
		floatView.setOnTouchListener(new FloatTouchListener(this));
		expandImage.setOnClickListener(new CloseClickListener(this));
	}

	public void updateExpandVisibility() {
		// Movement under 1.5 on both axes counts as a tap and shows a hidden image, so rawX 100
		// against lastX 101 passes. A drag, or a tap while the image is shown, hides it.
		if (Math.abs(rawX - lastX) < 1.5 && Math.abs(rawY - lastY) < 1.5 && !expandImage.isShown()) {
			expandImage.setVisibility(View.VISIBLE);
		} else if (expandImage.isShown()) {
			expandImage.setVisibility(View.GONE);
		}
	}

	public void updateMemoryText(){
		unusedMemText.setText(MemoryInfoUtil.getAvailableMemory(this) + "KB");
		totalMemText.setText(MemoryInfoUtil.getTotalMemory() + "KB");
	}
	
	final void updatePosition() {
		// With rawX 300 and touchOffsetX 40, x becomes 260, so the grabbed point stays under the
		// finger.
		layoutParams.x = (int) (rawX - touchOffsetX);
		layoutParams.y = (int) (rawY - touchOffsetY);
		windowManager.updateViewLayout(floatView, layoutParams);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Pending refreshes are cancelled first, so none runs after the view has been removed.
		handler.removeCallbacks(refreshTask);
		windowManager.removeView(floatView);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
}
