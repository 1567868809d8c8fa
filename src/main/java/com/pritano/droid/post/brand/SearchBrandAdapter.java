/*
 * Adapter for both brand lists: each row shows a tag's text, a divider that is hidden on the last
 * row, and a logo. The isSearchChop flag decides how the logo is chosen. In search mode row 0 gets
 * the create icon; in history mode a tagUrl of "default" gets the bundled labels icon. Every other
 * row loads its tagUrl through the application's displayImage, with the labels icon as the
 * placeholder. updateListView swaps in a new list and refreshes the view.
 */
package com.pritano.droid.post.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.bean.TagHistoryItem;

import java.util.List;

public class SearchBrandAdapter extends BaseAdapter {
    /** 上下文对象 */
    private final Context context;
    /** 数据集合 */
    private List<TagHistoryItem> list = null;
    private final BaseApplication application;
    
    /**
     * Defaults to true, so only the history adapter has to change it.
     */
    private boolean isSearchChop = true;

    public SearchBrandAdapter(Context context, List<TagHistoryItem> list,
            BaseApplication application) {
        super();
        this.context = context;
        this.list = list;
        this.application = application;
    }
    
    public void setIsSearchChop(boolean bool){
        isSearchChop = bool;
    }

    /**
     * 根据数据源的改变，重新更新该数据适配器中View的显示
     * 
     * @param list
     *            改变后的数据源
     */
    public void updateListView(List<TagHistoryItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and getItem returns null for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public TagHistoryItem getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated rows keep their child views in a ViewHolder stored as the tag, so recycled rows
        // skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_brand_item, null);

            holder.brandItemTV = (TextView) convertView
                    .findViewById(R.id.search_brand_item_text);
            holder.spaceLineView = convertView
                    .findViewById(R.id.search_brand_item_spaceline);
            holder.logoIV = (ImageView) convertView
                    .findViewById(R.id.search_brand_item_logo_riv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.assignData(position);
        return convertView;
    }

    final class ViewHolder {
        /** 品牌名 */
        TextView brandItemTV;
        /** 分割线 */
        View spaceLineView;
        /** 品牌LOGO */
        ImageView logoIV;

        public void assignData(int position) {
            TagHistoryItem item = getItem(position);
            brandItemTV.setText(item.getTag());
            // The divider is made visible first because a recycled row may have been the last row
            // before and still have it hidden.
            spaceLineView.setVisibility(View.VISIBLE);
            if (position == getCount() - 1) {
                spaceLineView.setVisibility(View.GONE);
            }
            
            if(isSearchChop && position == 0){
                logoIV.setImageResource(R.drawable.btn_label_create);
            }else if(!isSearchChop && item.getTagUrl() != null && item.getTagUrl().equals("default")){
                logoIV.setImageResource(R.drawable.labels);
            }else{
                application.displayImage(item.getTagUrl(), logoIV,
                        R.drawable.labels);
            }
        }
    }
}
