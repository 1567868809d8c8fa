/*
 * Binds album entries from the inherited box data to list rows, each showing an album title and a
 * cover image stretched to screen width. getView first lets the base adapter supply a row of its
 * own; only when that returns null does it inflate or reuse a row tagged with a ViewHolder and
 * fill it. The cover is resolved by key through the list box's data store and handed to the
 * application for display, with a loading placeholder. A nested listener class fades an image in
 * the first time its URI finishes loading.
 */
package com.pritano.droid.find;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FindListAdapterOld extends AbstractBoxAdapter<Proto.Album> implements View.OnClickListener {
    private final BaseFragment fragment;
    private final BaseApplication application;
    private final ViewHolder clickedViewHolder = null;
    private final int clickedPos = -1;
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public FindListAdapterOld(BaseFragment pFragment, BaseApplication pApplication, View emptyView,
            View noMoreView) {
        super(pFragment.getActivity(), emptyView, noMoreView);
        this.fragment = pFragment;
        this.application = pApplication;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View specialView = super.getView(position, convertView, parent);
		if (specialView != null) return specialView;
		
        ViewHolder holder;
        // A recycled row is reused only when its tag is a ViewHolder; any other view is
        // re-inflated rather than cast, which would throw.
        if (convertView == null || (convertView != null && !Util.isSameClass(convertView.getTag(), ViewHolder.class))) {
            convertView = LayoutInflater.from(context).inflate(R.layout.find_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.assignData(position);
        holder.assignListener(position);
        
        return convertView;
    }
    
    private class ViewHolder {
        public int position;
        TextView findTV;
        ImageView findIV;

        ViewHolder(View root) {
            findTV = (TextView) root.findViewById(R.id.find_item_tv);
            findIV = (ImageView) root.findViewById(R.id.find_item_iv);
        }

        public void assignData(int pos) {
            this.position = pos;

            Proto.Album album =  getItem(position);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findIV.getLayoutParams();
            // Keeps the cover's aspect ratio at full screen width: with screenWidth 1080 and a
            // cover 800 wide and 600 high, the height is 1080*600/800 = 810 px.
            int cardHeight = (int) (fragment.screenWidth  * album.getCoverHeight() / album.getCoverWidth());
            lp.height = cardHeight;
            findIV.setLayoutParams(lp);
            
            if (album != null) {
                findTV.setText(album.getTitle());
            }
            // The album stores only an image key, resolved here through the shared data store;
            // when nothing is found the view is cleared so a recycled row does not keep showing
            // the previous album's cover.
            Proto.Image image = listBox.getDataStore().getImageByKey(album.getCover());
            if (image != null) {
                application.displayImage(image.getUrlBase(), findIV,
                        R.drawable.loading_pic, null);
            } else {
                findIV.setImageDrawable(null);
            }
        }
        
        public void assignListener(int position) {
            
        }
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
        }
    }
    
    /**
     * The URI list is static and synchronized, so it is shared by every instance and across
     * threads; each URI is recorded on its first successful load, and later loads of the same URI,
     * such as after scrolling back, appear without the 500 ms fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
