/*
 * Supplies sticker previews to a sticky-header grid. Each cell is a square sized for three
 * columns, and headers group stickers by their section id and show the section title.
 * setScreenWidth and setStickerSource must be called before the grid draws: until then itemWidth
 * is -1, and getView reads stickers and dataStore. Each preview comes from
 * application.displayImage, using the URL of the Image that dataStore holds under the sticker's
 * preview key.
 */
package com.pritano.droid.post.sticker;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.zip.SyncZipLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class StickerGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private static final int itemSpace = 9;
    private static final int itemNum = 3;

    /**
     * -1 marks "not yet set" until setScreenWidth runs.
     */
    private int screenWidth = -1;
    private int itemWidth = -1;

    private Context context;
    private List<Proto.Sticker> stickers;
    private DataStore dataStore;
    private BaseApplication application;
    public SyncZipLoader syncZipLoader;
    public final static String GIF_DIR = "look";
    public StickerGridAdapter(Context context, BaseApplication application) {
        this.context = context;
        this.application = application;
        syncZipLoader = new SyncZipLoader(this.application);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        // Same formula as DynamicStickerPopup, so a cell and its popup preview match in width. For
        // example, 1080px with 27px gutters gives 324px.
        itemWidth = (this.screenWidth - DisplayUtil.dp2px(context, itemSpace) * 4) / itemNum;
    }

    public void setStickerSource(List<Proto.Sticker> stickers, DataStore dataStore) {
        this.stickers = stickers;
        this.dataStore = dataStore;
    }



    @Override
    public int getCount() {
        // A null or empty list reports zero items, so the grid never asks getView for a position.
        return (stickers != null && stickers.size() > 0) ? stickers.size() : 0;
    }

    @Override
    public Proto.Sticker getItem(int position) {
        return (stickers != null && stickers.size() > 0) ? stickers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // -1 is the id reported when there are no stickers.
        return (stickers != null && stickers.size() > 0) ? stickers.get(position).getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a cell only when there is none to recycle. The view lookups are cached in the
        // tag so recycled cells skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rootFL = (FrameLayout) convertView.findViewById(R.id.grid_item_root_fl);
            viewHolder.stickerIV = (ImageView) convertView.findViewById(R.id.grid_item_iv);
            viewHolder.selectedV = convertView.findViewById(R.id.grid_item_select_v);
            viewHolder.gifMV = (ImageView) convertView.findViewById(R.id.dynamic_grid_item_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Size is reapplied on every bind because a recycled cell may carry a width computed
        // before the last setScreenWidth call.
        ViewGroup.LayoutParams layoutParams = viewHolder.rootFL.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        viewHolder.rootFL.setLayoutParams(layoutParams);

        Proto.Sticker sticker = getItem(position);
        // Blink stickers take their preview key from the nested Blink, and all others use the
        // sticker's own. An unknown key clears the recycled picture.
        if (sticker.getType().equals("blink")) {
            Proto.Blink blink = sticker.getBlink();
            Proto.Image image = dataStore.getImageByKey(blink.getPreview());
            if (image != null) {
                application.displayImage(image.getUrlBase(), viewHolder.stickerIV, R.drawable.stickers_loading_pic, null);
            } else {
                viewHolder.stickerIV.setImageDrawable(null);
            }
        } else {
            Proto.Image image = dataStore.getImageByKey(sticker.getPreview());
            if (image != null) {
                application.displayImage(image.getUrlBase(), viewHolder.stickerIV, R.drawable.stickers_loading_pic, null);
            } else {
                viewHolder.stickerIV.setImageDrawable(null);
            }
        }
        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        Proto.Sticker sticker = getItem(position);
        // The grid groups items by header id, so stickers of one section need to be adjacent in
        // the list to share a single header.
        return sticker.getSection();
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderViewHolder headerHolder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_header, null);
            headerHolder = new HeaderViewHolder();
            headerHolder.titleTV = (TextView) view.findViewById(R.id.grid_header_section_title_tv);
            view.setTag(headerHolder);
        } else {
            headerHolder = (HeaderViewHolder) view.getTag();
        }

        Proto.Sticker sticker = getItem(position);
        // The title is read from the sticker at the given position, so all stickers in a section
        // are expected to carry the same section title.
        headerHolder.titleTV.setText(sticker.getSectionTitel());
        return view;
    }

    public static class HeaderViewHolder {
        public TextView titleTV;
        public ImageView titleIconIV;
    }

    public static class ViewHolder {
        public FrameLayout rootFL;
        public ImageView stickerIV;
        public ImageView gifMV;
        public View selectedV;
        AnimationDrawable animationDrawable;

    	/**
    	 * Wraps animationDrawable.start() in a Runnable so it can be posted and run later.
    	 * animationDrawable must be set before the Runnable runs.
    	 */
    	class Starter implements Runnable {
			@Override
			public void run() {
				animationDrawable.start();
			}
		}
    }
}
