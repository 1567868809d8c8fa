/*
 * Shows search-result chops as list rows, each with a logo, a name and a follow or unfollow
 * button, and sends follow changes to the API client. getView reuses or inflates a row and has a
 * ChopViewHolder fill it and attach click listeners. Those listeners call followChop or
 * unfollowChop, whose callbacks replace the item and swap the buttons. Rows that the base adapter
 * builds itself are passed through unchanged.
 */
package com.pritano.droid.find.search;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.image.AppUtils;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChopAdapter extends AbstractBoxAdapter<Proto.Chop> implements
    View.OnClickListener {

  private final ChopViewHolder emptyHolder = null;

  final BaseFragment fragment;

  final BaseApplication app;

  private final int lastPosition = -1;

  protected ImageLoadingListener imageLoadingListener;

  /**
   * Fades an image in only the first time its URL finishes loading. Because displayedUrls is
   * static and entries are only ever added, a later load of the same URL in any adapter instance
   * shows without animation.
   */
  private static class FadeInImageListener extends SimpleImageLoadingListener {

    static final List<String> displayedUrls = Collections
        .synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
      // With no bitmap nothing is animated or recorded, so a later load that does produce one
      // still fades in.
      if (loadedImage != null) {
        ImageView imageView = (ImageView) view;
        boolean alreadyDisplayed = displayedUrls.contains(url);
        if (!alreadyDisplayed) {
          FadeInBitmapDisplayer.animate(imageView, 500);
          displayedUrls.add(url);
        }
      }
    }
  }

  /**
   * The fragment is kept for its context and for launching screens from the click listeners; the
   * application gives access to the API client and image display.
   */
  public ChopAdapter(BaseFragment fragment, BaseApplication applicaiton,
      View emptyView, View noMoreView) {
    super(fragment.getContext(), emptyView, noMoreView);
    imageLoadingListener = new FadeInImageListener();
    this.fragment = fragment;
    app = applicaiton;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A non-null result means the base adapter drew this position itself, so only a null result
    // gets a chop row.
    View superView = super.getView(position, convertView, parent);
    if (superView == null) {
      ChopViewHolder holder;
      // a recycled view may carry another holder type, e.g. from the empty view
      if (convertView == null
          || (convertView != null && !AppUtils
              .isSameClass(convertView.getTag(), ChopViewHolder.class))) {
        // The holder is stored as the tag so that the next recycle of this view can reuse its
        // looked-up children.
        convertView = LayoutInflater.from(activity).inflate(
            R.layout.common_list_item, null);
        holder = new ChopViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ChopViewHolder) convertView.getTag();
      }
      // bindActions registers fresh listeners on every bind, so they capture the row's current
      // position rather than the one the view was first built for.
      holder.bind(position);
      holder.bindActions(position);
      return convertView;
    } else {
      return superView;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    }
  }

  /**
   * Caches a row's views and the position it last showed; the click listeners reach the adapter
   * and both button layouts through it.
   */
  class ChopViewHolder {
    // lets the click listeners reach the owning adapter
    final ChopAdapter adapter = ChopAdapter.this;

    ImageView logo;

    TextView nameView;

    LinearLayout followLayout;

    LinearLayout unfollowLayout;

    int position;

    ChopViewHolder(View view) {
      logo = (ImageView) view.findViewById(R.id.common_list_item_logo_riv);
      nameView = (TextView) view.findViewById(R.id.common_list_item_text_tv);
      followLayout = (LinearLayout) view
          .findViewById(R.id.common_list_item_right_follow_ll);
      unfollowLayout = (LinearLayout) view
          .findViewById(R.id.common_list_item_right_unfollow_ll);
    }

    public void bind(int position) {
      this.position = position;
      Proto.Chop chop = getItem(position);
      // An unfollowed chop shows the follow button, and a followed one shows the unfollow button.
      if (!chop.getFollowing()) {
        setFollowVisibility(followLayout, unfollowLayout, true);
      } else {
        setFollowVisibility(followLayout, unfollowLayout, false);
      }
      nameView.setText(chop.getName());
      // The logo id is resolved through the item store's image table rather than read as a URL.
      Proto.Image picture = items.getStore().getImage(chop.getLogo());
      // When the store has no image, the logo is cleared so a recycled view does not keep the
      // previous chop's logo.
      if (picture != null) {
        app.displayImageWithListenerDefault(picture.getUrlBase(), logo, null);
      } else {
        logo.setImageDrawable(null);
      }
    }

    public void bindActions(int position) {
      // Only the follow button goes through the network and login checks, and the unfollow button
      // acts at once. Both listeners choose follow or unfollow from the chop's current flag, not
      // from which button was tapped.
      followLayout.setOnClickListener(new LoginGuardedFollowClickListener(this,
          position));
      unfollowLayout.setOnClickListener(new FollowClickListener(this, position));
    }
  }

  /**
   * The request runs asynchronously; FollowCallback gets both layouts so that on success it can
   * store the updated chop at position and swap the buttons.
   */
  final void followChop(final LinearLayout followLayout,
      final LinearLayout unfollowLayout, Proto.Chop chop, final int position) {
    app.getApiClient().followChop(chop.getId(),
        new FollowCallback(this, followLayout, chop, position, unfollowLayout));
  }

  final void unfollowChop(final LinearLayout followLayout,
      final LinearLayout unfollowLayout, Proto.Chop chop, final int position) {
    // The layouts are passed in swapped order, so inside UnfollowCallback buttonLayout is the
    // unfollow button.
    app.getApiClient().unfollowChop(chop.getId(),
        new UnfollowCallback(this, unfollowLayout, chop, position, followLayout));
  }

  /**
   * true shows the follow button and hides the unfollow one, and false does the reverse, so
   * exactly one of them is visible.
   */
  void setFollowVisibility(LinearLayout followLayout,
      LinearLayout unfollowLayout, boolean fromFollowTofollow) {
    if (fromFollowTofollow) {
      followLayout.setVisibility(View.VISIBLE);
      unfollowLayout.setVisibility(View.GONE);
    } else {
      followLayout.setVisibility(View.GONE);
      unfollowLayout.setVisibility(View.VISIBLE);
    }
  }
}
