/*
 * List adapter for Proto.User items that shows each user's nickname in a test_user_item row. The
 * base AbstractBoxAdapter.getView gets the first say: any non-null view it returns is shown as is.
 * Otherwise a row is inflated or recycled and filled through the inner ViewHolder. LoginActivity
 * uses it for its tap-to-sign-in list of test users.
 */
package com.pritano.droid.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.Util;

public class TestUserAdapter extends AbstractBoxAdapter<Proto.User> implements View.OnClickListener {

    private final ViewHolder clickedViewHolder = null;
    private final BaseActivity activity;
    private final int clickedPos = -1;
    private final BaseApplication application;

    public TestUserAdapter(BaseActivity activity, BaseApplication application, View emptyView,
                           View noMoreView) {
        super(activity, emptyView, noMoreView);
        this.activity = activity;
        this.application = application;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A non-null result from the base class replaces the normal row for this position.
        View loadingView = super.getView(position, view, parent);

        if (null == loadingView) {
            ViewHolder holder = null;
            // A view is recycled only if its tag is a ViewHolder. Views carrying any other tag
            // would fail the cast below, so a fresh row is inflated for them.
            if (view == null || (view != null && !Util.isSameClass(view.getTag(), ViewHolder.class))) {
                view = LayoutInflater.from(context).inflate(R.layout.test_user_item, null);
                holder = new ViewHolder(view);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rebound on every call, because a recycled row still holds the previous position's
            // nickname.
            holder.assignData(position);
            holder.assignListener(position);

            return view;
        } else {
            return loadingView;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private class ViewHolder {
        TextView nickTV;

        ViewHolder(View root) {
            nickTV = (TextView) root.findViewById(R.id.mood_list_item_text_tv);
        }

        public void assignData(int position) {
            Proto.User user = TestUserAdapter.this.getItem(position);
            // Only the nickname is shown. The email and password that LoginActivity reads from the
            // same item are never displayed.
            nickTV.setText(user.getNickname());
        }

        public void assignListener(int position) {

        }
    }
}
