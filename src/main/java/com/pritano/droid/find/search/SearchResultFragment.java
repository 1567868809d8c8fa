/*
 * Shows chop search results in a pull-to-refresh list and reloads them when an observed
 * SearchQuery changes. Each load sends the query to the API client with a ChopsLoadCallback that
 * fills the adapter and counts down a one-count gate. When the gate opens, a
 * RefreshCompleteRunnable finishes the list's refresh. Tapping a row opens that chop's screen,
 * while the rows handle their own follow buttons.
 */
package com.pritano.droid.find.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.ChopList;
import com.pritano.droid.find.FindChopActivity;
import com.pritano.droid.image.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class SearchResultFragment extends BaseFragment implements
    View.OnClickListener, AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener,
    PullToRefreshBase.OnRefreshListener2<ListView>, Observer {

  private String query;

  /**
   * listView and adapter are package-visible so that the callbacks and runnables in this package
   * can reach them.
   */
  PullToRefreshListView listView;

  ChopAdapter adapter;

  private ChopList dataHolder;

  private ImageView backToTopView;

  @Override
  protected int getLayoutResId() {
    return R.layout.layout_stream1;
  }

  @Override
  protected void initView() {
    listView = (PullToRefreshListView) rootView.findViewById(R.id.stream_plv);
    backToTopView = (ImageView) rootView
        .findViewById(R.id.stream_backtotop_iv);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // The adapter and its empty view are built only once; later initData calls just reload.
    if (adapter == null) {
      View emptyView = LayoutInflater.from(getContext()).inflate(
          R.layout.empty_view_common_other, null);
      RelativeLayout itemLayout = (RelativeLayout) emptyView
          .findViewById(R.id.empty_view_root_other_rl);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemLayout
          .getLayoutParams();
      // The empty view fills the screen width and the screen height less 140dp, with its image
      // hidden and a no-result message.
      params.width = screenWidth;
      params.height = screenHeight - AppUtils.dpToPx(getContext(), 140);
      itemLayout.setLayoutParams(params);
      ImageView imageView = (ImageView) emptyView
          .findViewById(R.id.empty_view_image_other_iv);
      imageView.setVisibility(View.GONE);
      TextView textView = (TextView) emptyView
          .findViewById(R.id.empty_view_tips_one_other_tv);
      textView.setText(getString(R.string.no_result));
      adapter = new ChopAdapter(this, application, emptyView, null);
      listView.setAdapter(adapter);
      listView.setOnRefreshListener(this);
      listView.setOnItemClickListener(this);
    }
    // Every initData starts a refresh using the query last received from update, which is still
    // null until update has run.
    refreshChops();
  }

  private void refreshChops() {
    loadChops(Proto.LoadType.REFRESH, new NoOpRunnable(this));
  }

  @Override
  protected void initListener() {
  }

  @Override
  public void onClick(View arg0) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // the list view's header takes position 0
    Proto.Chop item = adapter.getItem(position - 1);
    if (item != null) {
      FindChopActivity.start(this, 124, item.getId(),
          item.getName());
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    loadChops(Proto.LoadType.REFRESH, null);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Pulling up also reloads from the start with REFRESH rather than loading a further page.
    loadChops(Proto.LoadType.REFRESH, null);
  }

  private void loadChops(Proto.LoadType loadType, Runnable onLoaded) {
    // The gate has a count of one and is counted down by ChopsLoadCallback.onFinish; the request
    // is sent before awaitThen registers the completion step.
    CountdownGate loadTask = onLoaded != null ? CountdownGate.ofCountAndDuration(
        1, 50) : CountdownGate.ofCountAndDuration(1, 50);
    requestChops(loadType, loadTask);
    loadTask.awaitThen(new RefreshCompleteRunnable(this, onLoaded));
  }

  private void requestChops(Proto.LoadType loadType, CountdownGate loadTask) {
    application.getApiClient().searchChops(query,
        new ChopsLoadCallback(this, loadTask, loadType));
  }

  @Override
  public void update(Observable observable, Object data) {
    // The analytics event is logged before the new query is loaded. Because SearchQuery notifies
    // only on change, typing the same text again does not reload.
    SearchQuery searchQuery = (SearchQuery) observable;
    if (searchQuery != null) {
      MobclickAgent.onEvent(getContext(), "search_chop");
      query = searchQuery.getQuery();
      refreshChops();
    }
  }
}
