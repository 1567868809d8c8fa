/*
 * Shows a web page inside a WebView, with its title and address taken from the launching intent.
 * initData turns on JavaScript, loads the page, shows a progress HUD while a page loads and hands
 * any download link to another app. Both the title-bar back button and the hardware back key step
 * back through the WebView history first, and close the activity only when there is no history
 * left.
 */
package com.pritano.droid.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.widget.ProgressHUD;

public class ArenaWebView extends BaseActivity implements View.OnClickListener {
	private Button titleLeftBtn;
	private LinearLayout titleRightLL;
	private WebView arenaWv;
	private TextView title;
	private String titleStr;
	private String url;

	private ProgressHUD dialog;

	@Override
	protected int getResouceId() {
		return R.layout.activity_find_arena_webview;
	}

	@Override
	protected void initView() {
		titleLeftBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleRightLL = (LinearLayout) findViewById(R.id.normal_title_right_ll);
		titleRightLL.setVisibility(View.GONE);
		arenaWv = (WebView) findViewById(R.id.arena_wv);
		title = (TextView) findViewById(R.id.normal_title_tv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Both extras must be present: getExtras() is used without a null check, and url goes
		// straight to loadUrl.
		titleStr = getIntent().getExtras().getString("name");
		url = getIntent().getExtras().getString("webUrl");

		arenaWv.getSettings().setJavaScriptEnabled(true);

		arenaWv.loadUrl(url);
		arenaWv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The HUD is created only while the field is still null, so at most one HUD is
				// made for this activity.
				if(dialog == null){
					dialog = ProgressHUD.show(context,getString(R.string.waiting));
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});

		/**************
		 * 添加对URL的下载监听
		 **************/
		arenaWv.setDownloadListener(new DownloadListener() {
		    @Override
		    public void onDownloadStart(String url, String userAgent,
		        String contentDisposition, String mimetype, long contentLength) {
		        // The WebView does not download anything itself. The URL goes out in an
		        // ACTION_VIEW intent so that another app, a browser according to the comment,
		        // performs the download.
		        Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		        //通过手机中的浏览器下载
		        startActivity(intent);
		    }
		});

		title.setText(titleStr);

	}

	@Override
	protected void initListener() {
		titleLeftBtn.setOnClickListener(this);
		titleRightLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_title_left_btn:
			// Same rule as onKeyDown: step back through the page history while there is any,
			// otherwise close the screen.
			if(arenaWv.canGoBack()){
				arenaWv.goBack();
			}
			else{
				finish();
			}
			break;
		default:
			break;
		}
	}
	// 监听“返回键”控制网页后退而不是退出浏览器
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& arenaWv.canGoBack()) {
				arenaWv.goBack();// 返回上一页面
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
