/*
 * A horizontally scrolling strip of filter buttons, built once at construction from
 * FilterResources.getFilters() into a single IgRadioGroup row. Each button carries its
 * NativeFilter as its tag and draws one of two images depending on whether it is checked. When the
 * group reports a check change, the checked button's tag becomes the selected filter and is handed
 * to the registered listener. Until then, the first filter in the array is reported as selected.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pritano.droid.image.FilterResources;
import com.pritano.droid.service.AppContextHolder;
import com.dalnera.android.gl.NativeFilter;

public class FilterPicker extends HorizontalScrollView implements IgRadioGroup.OnRadioCheckedListener {
    private OnFilterChangedListener filterListener;
    private NativeFilter selectedFilter;
    private NativeFilter[] filters;

    public FilterPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    private void setupViews() {

        // Create the RadioGroup holding the filter buttons
        filters = FilterResources.getFilters();
        // The array is indexed without a length check, so getFilters must return at least one
        // filter.
        selectedFilter = filters[0];
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);

        IgRadioGroup firstRow = new IgRadioGroup(getContext());
        firstRow.setOrientation(IgRadioGroup.HORIZONTAL);
        firstRow.setOnCheckedChangeListener(this);
        // Wrapping width lets the row grow wider than the scroll view, which is what makes it
        // scroll.
        firstRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
        addFilterButtons(firstRow);
        addView(firstRow);
    }

    private void addFilterButtons(IgRadioGroup group) {
        int start = 0;
        // The last two filters in the array are left out, and a filter whose images can't be found
        // gets no button. For example, 10 filters give at most 8 buttons, for indices 0 to 7.
        for (int i = start; i < filters.length-2; i++) {
            FilterButton button = FilterButton.createFilterButton(filters[i]);
            if (button != null) {
                group.addView(button);
            }
        }
    }

    static class FilterButton extends CompoundButton {
        public FilterButton(Context context) {
            super(context);
            setOnClickListener(new FilterButtonClickListener(this));
        }

        @Override
        public void toggle() {
            // A checked button ignores toggle, so a click can only check a button and never
            // uncheck it, as with a radio button.
            if (!isChecked()) {
                super.toggle();
            }
        }

        public static FilterButton createFilterButton(NativeFilter filter) {
            // Buttons are built with the context from AppContextHolder, not the picker's own
            // context.
            Context context = AppContextHolder.getContext();
            Resources resources = context.getResources();

            // A zero id from either lookup means no button for this filter. The "selected" image
            // is drawn in the checked state and the "default" image otherwise.
            int checkedResId = FilterResources.getDrawableId(context, filter, "default");
            int uncheckedResId = FilterResources.getDrawableId(context, filter, "selected");
            if (checkedResId == 0 || uncheckedResId == 0) {
                return null;
            }

            FilterButton button = new FilterButton(context);
            button.setTag(filter);
            StateListDrawable sld = new StateListDrawable();
            sld.addState(
                    new int[]{android.R.attr.state_checked},
                    resources.getDrawable(uncheckedResId));
            // The wild card must come after the checked entry, because StateListDrawable uses the
            // first entry that matches; in the other order the checked image would never show.
            sld.addState(StateSet.WILD_CARD, resources.getDrawable(checkedResId));
            button.setBackgroundDrawable(sld);
            button.setDrawingCacheEnabled(false);
            return button;
        }
    }

    public NativeFilter getSelectedFilter() {
        return selectedFilter;
    }

    @Override
    public void onCheckedChanged(IgRadioGroup group, int checkedId) {
        if (filterListener != null) {
            // The checked id is resolved back to a button whose tag holds the filter. The
            // selection is recorded only while a listener is set, so without one getSelectedFilter
            // keeps its old value.
            FilterButton button = (FilterButton) group.findViewById(group.getCheckedRadioButtonId());
            selectedFilter = (NativeFilter) button.getTag();
            filterListener.onFilterChanged(selectedFilter);
        }
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        this.filterListener = listener;
    }

    public static interface OnFilterChangedListener {
        public void onFilterChanged(NativeFilter filter);
    }
}
