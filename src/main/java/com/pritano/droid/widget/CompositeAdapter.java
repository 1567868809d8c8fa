/*
 * Shows several BaseAdapters as one list laid end to end. A global position is walked through the
 * children in order, subtracting each child's count until it falls inside one, and view types are
 * offset by the type counts of earlier children. One shared observer on every child turns any
 * change in a child into a change of the composite.
 */
package com.pritano.droid.widget;

import android.database.DataSetObserver;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritano.droid.base.Clog;

import java.util.ArrayList;
import java.util.List;

public class CompositeAdapter extends BaseAdapter {

    private final List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
    
    /**
     * Relays child notifications to this adapter's own observers; it must be unregistered from any
     * child that is dropped, or that child would keep triggering refreshes.
     */
    private final DataSetObserver observer = new DataSetObserver() {

        @Override public void onChanged() {
            notifyDataSetChanged();
        }

        @Override public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };
    
    public void addAdapter(BaseAdapter adapter) {
        // Membership is checked with equals through List.contains, and a repeat add throws instead
        // of registering the observer twice.
        if (adapters.contains(adapter)) {
            throw new IllegalStateException("Adapter " + adapter + " is already added.");
        }
        adapter.registerDataSetObserver(observer);
        adapters.add(adapter);
    }
    
    /**
     * 更换position的位置的adapter
     */
    public void changeAdapter(int position,BaseAdapter adapter) {
    	// Position here indexes the adapter list, not list items; an out-of-range index is logged
    	// and ignored.
    	if(position < 0 || position > getAdapterCount() - 1){
    		Clog.e("changeAdapter position out of bounds !");
    		return;
    	}
        
        if(adapter == null || getAdapterOfPosition(position) == adapter){
        	return ;
        }
        // The old adapter is unregistered before removal and the new one registered before it
        // takes the same index, so list order is kept.
        getAdapterOfPosition(position).unregisterDataSetObserver(observer);
        
        adapters.remove(position);
        adapter.registerDataSetObserver(observer);
        adapters.add(position,adapter);
        
        notifyDataSetChanged();
    }
    
    public void deleteAdapter(BaseAdapter adapter){
    	if(!adapters.contains(adapter)){
    		return;
    	}
    	adapter.unregisterDataSetObserver(observer);
    	adapters.remove(adapter);
    	notifyDataSetChanged();
    }
    
    public int getPosiotionOfAdapter(BaseAdapter adapter){
    	// Compares by reference, unlike addAdapter's equals check, and returns -1 when the adapter
    	// is absent.
    	int position = -1;
    	for(int i=0;i<adapters.size();i++){
    		if(adapters.get(i) == adapter){
    			position = i;
    			break;
    		}
    	}
    	
    	return position;
    }
    
    public BaseAdapter getAdapterOfPosition(int position){
    	if(position < 0 || position > getAdapterCount() - 1){
    		return null;
    	}
    	return adapters.get(position);
    }
    
    public int getAdapterCount(){
    	return adapters.size();
    }

    @Override public int getViewTypeCount() {
        int typeCount = 0;
        for (BaseAdapter adapter : adapters) {
            typeCount += adapter.getViewTypeCount();
        }
        return typeCount;
    }

    @Override public int getItemViewType(int position) {
        // Example: the first child has 3 items and 2 types, the second has 5 items and 1 type;
        // position 4 becomes 1 in the second child, so the type is 2 plus that child's type for
        // item 1.
        int startingTypeIndex = 0;
        for (BaseAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return startingTypeIndex + adapter.getItemViewType(position);
            } else {
                startingTypeIndex += adapter.getViewTypeCount();
                position -= adapter.getCount();
            }
        }
        throw new IllegalStateException("Should not reach here!");
    }
    
    public int getCount() {
        int count = 0;
        for (BaseAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Pair<BaseAdapter,Integer> stub = decomposePos(position);
        return stub.first.getItem(stub.second);
    }

    @Override
    public long getItemId(int position) {
        Pair<BaseAdapter,Integer> stub = decomposePos(position);
        return stub.first.getItemId(stub.second);
    }

    @Override
    public boolean isEnabled(int position) {
        Pair<BaseAdapter,Integer> stub = decomposePos(position);
        return stub.first.isEnabled(stub.second);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<BaseAdapter,Integer> stub = decomposePos(position);
        return stub.first.getView(stub.second, convertView, parent);
    }
    
    /**
     * Returns the owning child and the local position; with counts 3 and 5, position 4 gives the
     * second child and 1. Positions at or past the total throw, and the item methods above pass
     * that on.
     */
    public Pair<BaseAdapter,Integer> decomposePos(int position) {
        for (BaseAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return Pair.create(adapter, position);
            } else {
                position -= adapter.getCount();
            }
        }
        throw new IllegalStateException("Should not reach here!");
    }

    /**
     * Wraps a single fixed view as a list of zero or one row, so a header-like view can sit among
     * other adapters in the composite.
     */
    public static class SimpleViewAdapter extends BaseAdapter {
        
        private boolean enabled = false;
        private boolean available = true;
        private final View view;
        
        public SimpleViewAdapter(View view) {
            this.view = view;
        }
        
        public void setAvailable(boolean available) {
            // Notifies only on a real change, which reaches the composite through its observer and
            // shows or hides the row.
            if (this.available != available) {
                this.available = available;
                notifyDataSetChanged();
            }
        }
        
        @Override
        public int getCount() {
            return available ? 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the same view on every call, ignoring convertView, and gives it a fresh
            // empty tag each time.
            ViewHolder viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return enabled;
        }
        
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
        
        private class ViewHolder {
        }
        
    }
    
    
}
