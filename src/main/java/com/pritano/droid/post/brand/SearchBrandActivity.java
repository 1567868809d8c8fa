/*
 * Lets the user pick a brand tag: it first shows recently used tags from TagHistoryDao, and once
 * the search box has text it switches to a result list filled from a server search. initData and
 * initListener both use the views looked up in initView, so those lookups have to happen first.
 * historyBrandList is loaded once in initData and is also the local pool that each search result
 * is built from. Picking a row in either list records the tag in the history store and returns it
 * to the caller as the tag_name extra with RESULT_OK.
 */
package com.pritano.droid.post.brand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.DrawableMarginSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.bean.TagHistoryItem;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.ChopBox;
import com.pritano.droid.database.TagHistoryDao;
import com.pritano.droid.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 搜索品牌
 */
public class SearchBrandActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Recycled and cleared in onDestroy if it is set and not already recycled.
     */
    private Bitmap blurBitmap;
    private Bitmap sourceBitmap;
    /** 输入框 */
    private ClearEditText searchET;
    /** 关闭 */
    private ImageView searchCloseIV;
    /** 历史品牌展示 */
    private ListView historyLV;
    /**
     * Created at most once, and only when the stored history has at least one tag, so with an
     * empty history the list has no adapter at all.
     */
    private SearchBrandAdapter historyAdapter;
    /** 品牌搜索结果展示 */
    private ListView searchLV;
    /**
     * Created on the first accepted search response and reused after that; later responses only
     * swap its list.
     */
    private SearchBrandAdapter searchAdapter;
    /** 历史品牌列表 */
    private List<TagHistoryItem> historyBrandList;
    /**
     * Rebuilt on each accepted response; row 0 is the create entry.
     */
    private List<TagHistoryItem> searchBrandList;
    /** 最近使用过的标签的数据库操作类 */
    TagHistoryDao dao;

    /**
     * Every exit goes through here, so the slide-out animation plays whether the user picks a row
     * or taps close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recycled check stops a second recycle of a bitmap that has already been freed.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_search_brand;
    }

    @Override
    protected void initView() {
        MobclickAgent.onEvent(this, "appear_tag_operation");
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        searchET = (ClearEditText) this.findViewById(R.id.search_content_cet);
        searchCloseIV = (ImageView) this.findViewById(R.id.search_close_iv);
        historyLV = (ListView) this.findViewById(R.id.search_brand_history_lv);
        searchLV = (ListView) this.findViewById(R.id.search_brand_result_lv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dao = new TagHistoryDao(context);
        // 关闭
        searchCloseIV.setBackgroundResource(R.drawable.btn_close_white_selector);

        // 搜索框提示语
        searchET.setHint(getString(R.string.add_tag_prompt));
        // 放大镜
        new DrawableMarginSpan(getResources().getDrawable(
                R.drawable.icon_magnifier), 5);
        if (dao == null) {
            dao = new TagHistoryDao(context);
        }
        // This list is kept in a field because getSearchBrandList filters it again for every
        // search.
        historyBrandList = dao.fetchAll();
        if (historyBrandList != null && historyBrandList.size() > 0
                && historyAdapter == null) {
            historyAdapter = new SearchBrandAdapter(this, historyBrandList,
                    application);
            // Passing false means no row in this list is a create entry, so row 0 gets a normal
            // logo.
            historyAdapter.setIsSearchChop(false);
            historyLV.setAdapter(historyAdapter);
        }
    }

    @Override
    protected void initListener() {
        searchCloseIV.setOnClickListener(this);
        historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent,
                    View view, int position, long id) {
                MobclickAgent.onEvent(SearchBrandActivity.this,
                        "use_history_tag");
                // The position indexes historyAdapter because this listener belongs to historyLV.
                TagHistoryItem tagHistoryItem = historyAdapter
                        .getItem(position);
                String brand = tagHistoryItem.getTag();
                if (dao == null) {
                    dao = new TagHistoryDao(context);
                }
                // 再次使用该标签，更新它的最后一次点击时间
                dao.update(brand);

                // The picked tag goes back to the caller under the tag_name key.
                Intent intent = new Intent();
                intent.putExtra("tag_name", brand);
                setResult(Activity.RESULT_OK, intent);
                finish();
            };
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Every change to the text starts a new request; clearing the box switches back to
                // the history list without sending one.
                String searchKey = s.toString();
                if (searchKey == null || searchKey.isEmpty()) {
                    // 历史数据
                    searchLV.setVisibility(View.GONE);
                    historyLV.setVisibility(View.VISIBLE);
                } else {
                    // 搜索数据
                    searchLV.setVisibility(View.VISIBLE);
                    historyLV.setVisibility(View.GONE);
                    // 从服务器搜索品牌
                    requestSearchChops(searchKey);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                MobclickAgent.onEvent(SearchBrandActivity.this, "use_new_tag");
                TagHistoryItem tagHistoryItem = searchAdapter.getItem(position);
                // For row 0 the length of the add_new_brand prefix is cut from the front, so a
                // 3-character prefix followed by "Nike" leaves "Nike".
                String brand = null;
                String brandUrl = null;
                // Row 0 is always the create entry built in getSearchBrandList: the add_new_brand
                // prefix plus the typed text.
                if (position == 0) {
                    // 去掉新建选项的前缀
                    brand = tagHistoryItem.getTag().substring(getString(R.string.add_new_brand).length());
                    // New tags are stored with the marker "default", which the history adapter
                    // shows as the bundled labels icon instead of loading a URL.
                    brandUrl = "default";
                } else {
                    brand = tagHistoryItem.getTag();
                    brandUrl = tagHistoryItem.getTagUrl();
                }

                // The result is still sent back when the name is empty; only the history write is
                // skipped.
                if (brand != null && !brand.isEmpty()) {
                    if (dao == null) {
                        dao = new TagHistoryDao(context);
                    }
                    // The existence check keeps one history row per tag name and refreshes its
                    // last-use time instead of adding another row.
                    if (!dao.fetchIsExistByCode(brand)) {
                        // 不重复，存入数据库
                        dao.insert(brand, brandUrl);
                    } else {
                        // 再次使用该标签，更新它的最后一次点击时间
                        dao.update(brand);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("tag_name", brand);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_close_iv:
                overridePendingTransition(R.anim.push_bottom_in,
                        R.anim.push_bottom_out);
                // finish runs 400 ms later, after the view's message queue reaches it; finish
                // applies the transition again.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 400);
                break;
        }
    }

    /** 品牌搜索 */
    private void requestSearchChops(
            final String searchKey) {
        // A response for the key still in the box rebuilds the list and replaces whatever is shown.
        application.getClient().searchBrandSticker(searchKey,
                new ProtoResponseHandler.GetChopsHandler() {
                    @Override
                    protected void processResponse() {
                        // Replies can arrive out of order, so one for an older key is dropped;
                        // typing "ab" and then "abc" discards a late reply for "ab".
                        if (!searchKey.equals(searchET.getText().toString())) {
                            return;
                        }
                        // 取出品牌列表
                        ChopBox chopBox = getChopBox();
                        if (chopBox != null) {
                            List<Proto.Chop> choplist = chopBox.getList();
                            // With no chop list the previous results stay on screen.
                            if (choplist != null) {
                                searchBrandList = getSearchBrandList(searchKey,
                                        chopBox);
                                // 初始化
                                if (searchAdapter == null) {
                                    searchAdapter = new SearchBrandAdapter(
                                            SearchBrandActivity.this,
                                            searchBrandList, application);
                                    searchLV.setAdapter(searchAdapter);
                                }
                                // This also runs right after the adapter is created; it just sets
                                // the same list again.
                                searchAdapter
                                        .updateListView(SearchBrandActivity.this.searchBrandList);
                            }
                        }
                    }

                    @Override
                    protected void processError(VolleyError error) {
                        // Errors are only logged, so the result list keeps whatever it showed
                        // before.
                        Clog.e(error.getMessage());
                    }
                });
    }

    /**
     * 将搜索结果转换成本地集合对象，用以显示
     */
    private List<TagHistoryItem> getSearchBrandList(final String searchKey,
            ChopBox chopBox) {
        // Rows come in a fixed order: the create entry first, then matching history tags, then
        // server results.
        List<TagHistoryItem> searchList = new ArrayList<TagHistoryItem>();
        // 首先加入新建选项
        TagHistoryItem newAddItem = new TagHistoryItem();
        // The create row's text is the prefix plus the typed key; the click handler strips that
        // same prefix back off.
        newAddItem.setTag(getString(R.string.add_new_brand) + searchKey);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
                Locale.CHINA);
        newAddItem.setCreateTime(df.format(Calendar.getInstance().getTime()));
        searchList.add(newAddItem);

        // 搜索本地数据
        for (TagHistoryItem tagHistoryItem : historyBrandList) {
            // The match is a case-sensitive substring test, so "ik" matches "Nike" but "NI" does
            // not.
            if (tagHistoryItem.getTag().contains(searchKey)) {
                searchList.add(tagHistoryItem);
            }
        }

        // 搜索服务数据
        if (chopBox != null
                && !(chopBox != null && (chopBox.getList() == null || (chopBox
                        .getList() != null && chopBox.getList().size() <= 0)))) {
            // Reached only when the box holds a non-empty chop list.
            try {
                for (Proto.Chop chop : chopBox.getList()) {
                    TagHistoryItem item = new TagHistoryItem();

                    item.setTag(chop.getName());
                    item.setCreateTime(df.format(Calendar.getInstance()
                            .getTime()));
                    // A chop whose logo key has no image is skipped.
                    try {
                        // The logo key is looked up in the box's data store, and the image's URL
                        // base becomes the row's tagUrl for the adapter to load.
                        Proto.Image image = chopBox.getDataStore().getImageByKey(
                                chop.getLogo());
                        item.setTagUrl(image.getUrlBase());
                    } catch (Exception e) {
                        Clog.e(e.getMessage());
                        continue;
                    }

                    // The duplicate test relies on TagHistoryItem's equals.
                    if (!searchList.contains(item)) {
                        searchList.add(item);
                    }
                }
            } catch (Exception e) {
                Clog.e(e.getMessage());
                // Any other failure returns null for the whole list, and the adapter then shows
                // zero rows.
                searchList = null;
            }
        }

        return searchList;
    }
}
