/*
 * Popup that previews an animated sticker. It is the width of one cell in a three-column grid,
 * plus a 15dp strip for its pointer background. It shows a loading image until SyncZipLoader
 * delivers the frames for zipUrl, then plays them as a looping AnimationDrawable. isUp chooses the
 * background and whether the 15dp margin goes above or below the image. A load error leaves the
 * loading image in place.
 */
package com.pritano.droid.post.sticker;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.util.DisplayUtil;
import com.pritano.droid.zip.SyncZipLoader;

import java.util.List;

public class DynamicStickerPopup extends PopupWindow {
    private static final int itemSpace = 9;
    private static final int itemNum = 3;
    private static final int triSpace = 15;
    private Context context;
    
    ImageView dynamicStickerIV;
    SyncZipLoader syncZipLoader;
    AnimationDrawable animationDrawable;
    public DynamicStickerPopup(Context context, int screenWidth, BaseApplication application, String zipUrl, final int imageNums, final int duration, boolean isUp) {
        super(context);
        this.context = context;
        View dynamicStickerLV = LayoutInflater.from(context).inflate(R.layout.dynamic_sticker_popup, null);
        dynamicStickerIV = (ImageView) dynamicStickerLV.findViewById(R.id.dynamic_sticker_iv);
        // Three cells have four 9dp gutters. For example, with a 1080px screen and 9dp = 27px,
        // (1080 - 108) / 3 = 324px, which is the same cell width StickerGridAdapter computes.
        int width = (screenWidth - DisplayUtil.dp2px(context, itemSpace) * 4) / itemNum;
        setWidth(width);
        // Height is the cell width plus the 15dp pointer strip, so the image stays square.
        setHeight(DisplayUtil.dp2px(context, triSpace) + width );
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) dynamicStickerIV.getLayoutParams();
        if (isUp) {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_dynamic_sticker_1));
            layoutParams.topMargin = DisplayUtil.dp2px(context, triSpace);
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_dynamic_sticker));
            layoutParams.bottomMargin = DisplayUtil.dp2px(context, triSpace) ;
        }
        dynamicStickerIV.setLayoutParams(layoutParams);
        dynamicStickerIV.setImageResource(R.drawable.sticker_loading);
        if (syncZipLoader == null) {
            syncZipLoader = new SyncZipLoader(application);
        }
        syncZipLoader.zipProcess(zipUrl, imageNums, new SyncZipLoader.OnZipProcessListener() {

            @Override
            public void onZipProcessFinish(Integer integer, List<Drawable> drawableList) {
                animationDrawable = new AnimationDrawable();
                // Total duration is split evenly across imageNums and truncated. For example, 1000
                // ms over 3 images gives 333 ms per frame.
                int frameduration = (int) ((float) duration / (float)imageNums);
                // The frame count comes from drawableList, not imageNums, so a list of a different
                // length changes the total loop time.
                for (Drawable drawable : drawableList) {
                    animationDrawable.addFrame(drawable, frameduration);
                }

                // 设置循环
                animationDrawable.setOneShot(false);
                dynamicStickerIV.setImageDrawable(animationDrawable);
                // 开始动画
                animationDrawable.start();
            }

            @Override
            public void onZipProcessError(Integer integer, String error) {
            }
        });
        setContentView(dynamicStickerLV);
    }
}
