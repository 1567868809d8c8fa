/*
 * Adapter for a row of bag-name titles. The selected position shows a line image under its name,
 * and the others hide it. setDataSource swaps the list and setSelectedPosition moves the line;
 * both rebind the visible rows.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;

import java.util.List;

public class PostTextTitleAdapter extends BaseAdapter{
    private final Context context;
    private List<Proto.Bag> bags;
    /**
     * -1 means no title shows the line. setDataSource does not reset it, so the same index stays
     * selected in a new list.
     */
    private int selectedPosition=-1;
    final class ViewHolder{
        TextView filterNameTV;
        ImageView spaceLineTV;
    }
    
    public PostTextTitleAdapter(Context context,List<Proto.Bag> bags) {
        this.context = context;
        this.bags=bags;
    }
    
    public void setDataSource(List<Proto.Bag> bags) {
        this.bags=bags;
        notifyDataSetChanged();
    }
    
    public void setSelectedPosition(int position){
        this.selectedPosition=position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter.
        return bags==null?0:bags.size();
    }

    @Override
    public Proto.Bag getItem(int position) {
        return bags==null?null:bags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a bag if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no row carries state
        // from another position.
        View view=LayoutInflater.from(context).inflate(R.layout.edit_image_tag_title_item, null);
        ViewHolder holder=new ViewHolder();
        holder.filterNameTV=(TextView)view.findViewById(R.id.edit_image_item_title);
        holder.spaceLineTV=(ImageView)view.findViewById(R.id.edit_image_item_spaceline);
        
        view.setTag(holder);
        setViewData(holder,position);
        
        return view;
    }
    
    protected void setViewData(ViewHolder viewHolder,int position){
        if(viewHolder!=null){
            try{
                viewHolder.filterNameTV.setText(bags.get(position).getName());
                // Hidden first and shown only for the selected position.
                viewHolder.spaceLineTV.setVisibility(View.GONE);
                if(selectedPosition==position)viewHolder.spaceLineTV.setVisibility(View.VISIBLE);
            }catch(Exception ex){
                
                // Errors such as a position outside the list are logged, and the row keeps
                // whatever was already set.
                Clog.e(ex.getMessage());
            }
        }
    }
}
