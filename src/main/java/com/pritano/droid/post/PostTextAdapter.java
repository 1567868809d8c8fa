/*
 * Adapter for sticker cells backed by a StickerBox, which may be absent. In that case the count is
 * 0 and item lookups return null or -1. A scale factor derived from the activity's screen size at
 * construction sets the name text size. Preview images are looked up in the box's data store and
 * loaded through the application. updateSource replaces the box and clears the selection, and
 * updateSelectIndex moves the selection marker.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.StickerBox;
import com.pritano.droid.util.DisplayUtil;

public class PostTextAdapter extends BaseAdapter{
    private final Context context;
    private final BaseApplication application;
    private StickerBox stickerBox;
    /**
     * -1 means no cell is marked; updateSource resets it to -1.
     */
    private int selectedIndex=-1;
    private static final int standWidth=720;
    private static final int standHeight=1280;
    private final int standTextSize=14;
    private float imageScaleRate=1;
    
    final class ViewHolder{
        FrameLayout imageFl;
        TextView stickerNameTV;
        ImageView stickerImageIV,selectStickerImageIV;
        RelativeLayout rootRl;
    }
    
    private int actualWidth,actualHeight;
    
    public PostTextAdapter(Context context,BaseApplication application) {
        this.context = context;
        this.application=application;
        // If the context is not a BaseActivity, the cast throws, the exception is swallowed and
        // imageScaleRate stays 1.
        try{
        	BaseActivity a=(BaseActivity)context;
        	if(a!=null){
        		actualWidth=a.screenWidth;
        		actualHeight=a.screenHeight;
        		
        		// Scale = (screenHeight - screenWidth - 50dp) / (560 - 50dp), in float. Example: a
        		// 720x1280 screen, with 50dp taken as 100px, gives 460/460 = 1; a 1080x1920 screen
        		// with 50dp as 150px gives 690/410 ≈ 1.68.
        		imageScaleRate=((float)(actualHeight-actualWidth-DisplayUtil.dp2px(context, 50)))/(560-DisplayUtil.dp2px(context, 50));
        	}
        }catch(Exception e){
        	
        }
    }
    
    public void updateSource(StickerBox stickBox){
    	this.stickerBox=stickBox;
    	selectedIndex=-1;
    	notifyDataSetChanged();
    }
    
    public void updateSelectIndex(int index){
    	this.selectedIndex=index;
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickerBox!=null?stickerBox.getList().size():0;
    }

    @Override
    public Proto.Sticker getItem(int position) {
        
        return stickerBox!=null?stickerBox.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the sticker itself, or -1 when no box is set.
        return stickerBox!=null?stickerBox.get(position).getId():-1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_image_tag_item, null);
            holder=new ViewHolder();
            holder.stickerNameTV=(TextView)convertView.findViewById(R.id.edit_image_tag_text_tv);
            holder.stickerImageIV=(ImageView)convertView.findViewById(R.id.edit_image_tag_image_iv);
            holder.selectStickerImageIV=(ImageView)convertView.findViewById(R.id.edit_image_tag_image_select_iv);
            holder.imageFl=(FrameLayout)convertView.findViewById(R.id.edit_image_tag_image_fl);
            holder.rootRl=(RelativeLayout)convertView.findViewById(R.id.edit_image_tag_root_rl);
            
            // The size is set once, at inflation, because the scale is fixed for the adapter's
            // lifetime; recycled rows keep it. It is converted to pixels and applied in pixel
            // units.
            holder.stickerNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        			DisplayUtil.sp2px(context, standTextSize*imageScaleRate));
            
            convertView.setTag(holder);
            
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        
                    setViewData(holder,position);
        
        return convertView;
    }
    
    protected void setViewData(ViewHolder viewHolder,int position){
        if(viewHolder!=null){
        	try{
        		// Both branches are needed so a recycled row does not keep another position's
        		// marker.
        		if(selectedIndex==position){
        			viewHolder.selectStickerImageIV.setVisibility(View.VISIBLE);
        		}else{
        			viewHolder.selectStickerImageIV.setVisibility(View.GONE);
        		}
        		
        		// getView runs only for positions below getCount, which is 0 without a box, so
        		// stickerBox is non-null here in normal use.
        		Proto.Sticker sticker=stickerBox.get(position);
        		viewHolder.stickerNameTV.setText(sticker.getName());
        		Proto.Image image=stickerBox.getDataStore().getImageByKey(sticker.getPreview());
        		if(image!=null)
        			application.displayImageWithNoLoadingImage(image.getUrlBase(), viewHolder.stickerImageIV,null);
        		else
        			viewHolder.stickerImageIV.setImageDrawable(null);
        	}catch(Exception ex){
        		// Any failure is logged and the row is left partly bound rather than crashing the
        		// list.
        		Clog.e(ex.getMessage());
        	}
        }
    }
}
