/*
 * Adapter for a row of filter tiles. Each position takes its thumbnail from Constants.resIDS and
 * its name from the filter_name string array, so both must have at least as many entries as the
 * filters array. Every tile's sizes are design pixels at a reference height of 410, scaled by the
 * height passed to setHeight. One position at a time can show the selection marker.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.Constants;
import com.dalnera.android.gl.NativeFilter;

public class FilterListAdapter extends BaseAdapter{
    private final Context context;
    private final NativeFilter[] mFilters;
    private NativeFilter mSelectedFilter;
    /**
     * -1 means no tile shows the marker.
     */
    private int selectedPosition=-1;
    final class ViewHolder{
        TextView filterNameTV;
        ImageView filterImage,selectedImage;
        RelativeLayout imageRL;
        LinearLayout rootLl;
    }
    
    /**
     * Reference height for the design pixel sizes used in setViewData; scaling is
     * height/standHeight.
     */
    private static final int standHeight=410;
    private int height=standHeight;
    
    public FilterListAdapter(Context context, NativeFilter[] filters) {
        this.context = context;
        mFilters = filters;
    }
    
    /**
     * Does not notify the list, so rows already bound keep their old sizes until they are bound
     * again; call this before the list is shown.
     */
    public void setHeight(int height){
    	this.height=height;
    }
    
    @Override
    public int getCount() {
        return mFilters.length;
    }

    @Override
    public Object getItem(int position) {
        return mFilters[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_image_item, null);
            holder=new ViewHolder();
            holder.filterNameTV=(TextView)convertView.findViewById(R.id.edit_image_tag_text_tv);
            holder.filterImage=(ImageView)convertView.findViewById(R.id.edit_image_tag_image_iv);
            holder.selectedImage=(ImageView)convertView.findViewById(R.id.edit_image_tag_spaceline);
            holder.rootLl=(LinearLayout)convertView.findViewById(R.id.filter_image_item_root_ll);
            holder.imageRL=(RelativeLayout)convertView.findViewById(R.id.edit_image_tag_root_rl);
            
            convertView.setTag(holder);
            
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
                    
                    setViewData(holder,position);
        
        return convertView;
    }
    
    protected void setViewData(ViewHolder viewHolder,int position){
        if(viewHolder!=null){
        	
        	// Example: height 615 gives scaleRate 1.5, so a regular tile is 291 wide, the last is
        	// 267, the image box is 267 tall and the top margin is 48.
        	float scaleRate=height/(float)standHeight;
        	
        	LinearLayout.LayoutParams p =  (LinearLayout.LayoutParams)viewHolder.imageRL.getLayoutParams();
        	// the last item is narrower
        	int width=(position==getCount()-1)?
        			178:194;
        	
        	// The int casts truncate: 194*0.8 = 155.2 becomes 155.
        	p.width=(int)(width*scaleRate);
        	p.height=(int)(178*scaleRate);
        	p.topMargin=(int)(32*scaleRate);
        	viewHolder.imageRL.setLayoutParams(p);
        	
        	RelativeLayout.LayoutParams p2=(RelativeLayout.LayoutParams)viewHolder.filterImage.getLayoutParams();
        	// The thumbnail is a 178-unit square at any scale.
        	p2.width=(int)(178*scaleRate);
        	p2.height=(int)(178*scaleRate);
        	viewHolder.filterImage.setLayoutParams(p2);
        	
        	LinearLayout.LayoutParams p3=(LinearLayout.LayoutParams)viewHolder.filterNameTV.getLayoutParams();
        	p3.height=(int)(50*scaleRate);
        	p3.topMargin=(int)(24*scaleRate);
        	
        	p3.width=(int)(178*scaleRate);
        	viewHolder.filterNameTV.setLayoutParams(p3);
        	
        	RelativeLayout.LayoutParams p4=(RelativeLayout.LayoutParams)viewHolder.selectedImage.getLayoutParams();
        	// Only the marker's width is scaled, to match the thumbnail.
        	p4.width=(int)(178*scaleRate);
        	viewHolder.selectedImage.setLayoutParams(p4);
            viewHolder.filterImage.setImageResource(Constants.resIDS[position]);
            viewHolder.filterNameTV.setText(context.getResources().getStringArray(R.array.filter_name)[position]);
            
            // Both branches set visibility, because a recycled row can still show the marker from
            // another position.
            if(selectedPosition==position){
            	viewHolder.selectedImage.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.selectedImage.setVisibility(View.GONE);
            }
        }
    }
    
    public void setSelectedPosition(int position){
    	selectedPosition=position;
    	// Rebinding the visible rows clears the marker from the previously selected tile.
    	notifyDataSetChanged();
    }
    
}
