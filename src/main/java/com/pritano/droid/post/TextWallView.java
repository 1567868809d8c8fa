/*
 * Builds a sticker-driven text label and places it inside a given FrameLayout by turning the
 * sticker's fractional anchor into pixel margins; the label is either one horizontal line or, for
 * any other direction, a narrow wrapped column. The constructor captures the screen width and
 * stores the sticker in a TagModel. addViewToScreen then inflates, styles, positions and attaches
 * the view, and records its margins and measured width in that model. requestFocus, setTextContent
 * and setTextHint read the view directly, so they need addViewToScreen to have run first.
 * setTextContent moves right-anchored labels again once the text changes their width.
 */
package com.pritano.droid.post;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.util.DisplayUtil;

public class TextWallView {
	
	/**
	 * The constant names match the anchor strings that createNewView and setTextContent compare;
	 * those methods test the strings directly rather than these constants.
	 */
	public enum QuoteAnchorPosType {
		top_left,
		top_center,
		top_right,
		bottom_left,
		bottom_center,
		bottom_right,
		left_center,
		right_center,
		center,
	}
	
	/**
	 * Holds the sticker plus the hint, content, top-left margins and measured width computed
	 * below; getTextWallModel returns this same instance.
	 */
	private final TagModel textWallModel = new TagModel();
	
	private final Context context;
	private final FrameLayout rootLayout;
	/**
	 * A single params object that createNewView fills and sets on the view, and whose margins
	 * setTextContent later rewrites in place; a margin that a branch does not assign keeps its
	 * previous value, which starts at 0.
	 */
	private final FrameLayout.LayoutParams rootParams;
	
	/**
	 * Both anchor coordinates are scaled by this width, so anchorY 0.5 on a 1080 px wide screen
	 * gives y = 540 whatever the screen height.
	 */
	private final int screenWidth;
	/**
	 * Null until addViewToScreen runs.
	 */
	private View textWallView;
	
	public TextWallView(Context context, FrameLayout rootLayout, Proto.Sticker sticker){
		this.context = context;
		this.rootLayout = rootLayout;
		this.rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// 获取屏幕宽度
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		
		this.textWallModel.setSticker(sticker);
	}
	
	/**
	 * Must run before requestFocus, setTextContent or setTextHint, since it is what assigns
	 * textWallView.
	 */
	public View addViewToScreen(){
		View view = createNewView(this.textWallModel.getSticker());
		
		return view;
	}
	
	/**
	 * Reads textWallView without a null check, so calling it before addViewToScreen throws
	 * NullPointerException.
	 */
	public void requestFocus(boolean focus){
		TextView eduTextEditor = (TextView) this.textWallView.findViewById(R.id.text_wall_item_text);
		if(focus){
			eduTextEditor.setFocusable(true);
			eduTextEditor.requestFocus();
		}else{
			eduTextEditor.clearFocus();
		}
	}
	
	/**
	 * Each optional sticker style field is applied only when present, leaving the layout's
	 * defaults otherwise. Position then depends on the direction and on one of nine anchor
	 * strings; an anchor string matching no branch leaves the margins unchanged.
	 */
	private View createNewView(Proto.Sticker sticker){
		View view = LayoutInflater.from(this.context).inflate(R.layout.text_wall_item, null);
		TextView textView = (TextView) view.findViewById(R.id.text_wall_item_text);
		textView.requestFocus();
		textView.setFocusable(true);
		
		LinearLayout textRoot = (LinearLayout) view.findViewById(R.id.text_wall_item_root2_ll);
		
		//设置提示语
		if(sticker.hasQuoteHint()){
			textView.setHint(sticker.getQuoteHint());
			this.textWallModel.setMarkHint(sticker.getQuoteHint());
		}
		//字体颜色
		if(sticker.hasQuoteFontColor()){
			// The stored color has 0x1000000 subtracted before it is used as a color int; the
			// background and shadow colors below get the same offset.
			int color = sticker.getQuoteFontColor() - 0x1000000;
			textView.setTextColor(color);
			textView.setHintTextColor(color);
		}
		//字体背景颜色
		if(sticker.hasQuoteFontBgColor()){
			int color = sticker.getQuoteFontBgColor() - 0x1000000;
			textView.setBackgroundColor(color);
		}
		//透明度
		if(sticker.hasQuoteFontBgAlpha()){
			// View.setAlpha fades the whole TextView, its text included, not only the background.
			textView.setAlpha((float) sticker.getQuoteFontBgAlpha());
		}
		//字号
		if(sticker.hasQuoteFontSize()){
			// getTextSize maps the size name to 14, 16 or 18 sp, and the value is converted to
			// pixels so that it matches the PX unit passed.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(context, getTextSize(sticker.getQuoteFontSize())));
		}
		//单行显示
		textView.setSingleLine(true);
		//设置阴影
		float shadowRadius = 0;
		float shadowDx = 0;
		float shadowDy = 0;
		int shadowColor = 0;
		if(sticker.hasQuoteShadowRadius()){
			shadowRadius = (float) sticker.getQuoteShadowRadius();
		}
		if(sticker.hasQuoteShadowDx()){
			shadowDx = (float) sticker.getQuoteShadowDx();
		}
		if(sticker.hasQuoteShadowDy()){
			shadowDy = (float) sticker.getQuoteShadowDy();
		}
		if(sticker.hasQuoteShadowColor()){
			shadowColor = sticker.getQuoteShadowColor() - 0x1000000;
		}
		textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		
		// Example: anchorX 0.9 and anchorY 0.2 on a 1080 px screen give x = 972 and y = 216.
		double x = sticker.getQuoteAnchorX() * this.screenWidth;
		double y = sticker.getQuoteAnchorY() * this.screenWidth;
			
		// 获得viewWidth,viewHeight
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		int viewHeight = view.getMeasuredHeight();
		int viewWidth = view.getMeasuredWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textRoot.getLayoutParams();
		
		// Horizontal labels are one line, with a max width that stops 5 px short of the screen
		// edge the text grows toward.
		if(sticker.getQuoteDirection().equals("horizontal")){
			if(sticker.getQuoteAnchorPos().equals("top_left")){
				
				this.rootParams.leftMargin = (int) x;
				this.rootParams.topMargin = (int) y;
				
				textRoot.setLayoutParams(lp);
				textRoot.setGravity(Gravity.LEFT);
				textView.setMaxWidth((int) (screenWidth - x - 5));
			}else if(sticker.getQuoteAnchorPos().equals("top_center")){
				
				this.rootParams.topMargin = (int) y;
				
				// Center anchors ignore x: the inner row spans the full screen width and centers
				// the text, so only the top margin positions it.
				lp.width = this.screenWidth;
				lp.gravity = Gravity.CENTER;
				textRoot.setLayoutParams(lp);
				textRoot.setGravity(Gravity.CENTER);
				textView.setMaxWidth(screenWidth - 5);
			}else if(sticker.getQuoteAnchorPos().equals("top_right")){
				
				// With x = 972 and viewWidth 200, leftMargin is 772 and rightMargin is 108, and
				// the text may grow to 967 px toward the left edge.
				this.rootParams.leftMargin = (int) x - viewWidth;
				this.rootParams.topMargin = (int) y;
				this.rootParams.rightMargin = screenWidth - (int) x;
				this.rootParams.bottomMargin = screenWidth - ((int) y + viewHeight);
				
				textRoot.setGravity(Gravity.RIGHT);
				textView.setMaxWidth((int) (x - 5));
			}else if(sticker.getQuoteAnchorPos().equals("bottom_left")){
				
				this.rootParams.leftMargin = (int) x;
				// Bottom anchors lift the label by its measured height so its bottom edge sits on
				// y; the center variants lift it by half the height.
				this.rootParams.topMargin = (int) y - viewHeight;
				
				textRoot.setLayoutParams(lp);
				textRoot.setGravity(Gravity.LEFT);
				textView.setMaxWidth((int) (screenWidth - x - 5));
			}else if(sticker.getQuoteAnchorPos().equals("bottom_center")){
				
				this.rootParams.topMargin = (int) y - viewHeight;
				
				lp.width = this.screenWidth;
				lp.gravity = Gravity.CENTER;
				textRoot.setLayoutParams(lp);
				textRoot.setGravity(Gravity.CENTER);
				textView.setMaxWidth(screenWidth - 5);
			}else if(sticker.getQuoteAnchorPos().equals("bottom_right")){
				
				this.rootParams.leftMargin = (int) x - viewWidth;
				this.rootParams.topMargin = (int) y - viewHeight;
				this.rootParams.rightMargin = screenWidth - (int) x;
				this.rootParams.bottomMargin = screenWidth - (int) y;
				
				textRoot.setGravity(Gravity.RIGHT);
				textView.setMaxWidth((int) (x - 5));
			}else if(sticker.getQuoteAnchorPos().equals("left_center")){
				
				this.rootParams.leftMargin = (int) x;
				this.rootParams.topMargin = (int) y - viewHeight / 2;
				
				textRoot.setLayoutParams(lp);
				textRoot.setGravity(Gravity.LEFT);
				textView.setMaxWidth((int) (screenWidth - x - 5));
			}else if(sticker.getQuoteAnchorPos().equals("right_center")){
				
				this.rootParams.leftMargin = (int) x - viewWidth;
				this.rootParams.topMargin = (int) y - viewHeight / 2;
				this.rootParams.rightMargin = screenWidth - (int) x;
				this.rootParams.bottomMargin = screenWidth - (int) y - viewHeight / 2;
				
				textRoot.setGravity(Gravity.RIGHT);
				textView.setMaxWidth((int) (x - 5));
				
			}else if(sticker.getQuoteAnchorPos().equals("center")){
				this.rootParams.topMargin = (int) y - viewHeight / 2;
				
				lp.width = this.screenWidth;
				lp.gravity = Gravity.CENTER;
				textRoot.setLayoutParams(lp);
				textRoot.setGravity(Gravity.CENTER);
				textView.setMaxWidth(screenWidth - 5);
			}
		}else {
			textRoot.setBackgroundResource(R.drawable.dashedbox2);
			textView.setMaxHeight(screenWidth);
			textView.setSingleLine(false);
			textView.setLineSpacing(1, 1);
			
			// Column width is 19, 21 or 23 dp from getWidthFromTextSize; unlike the text size
			// above, it is read without checking hasQuoteFontSize.
			lp.width = DisplayUtil.dp2px(context, getWidthFromTextSize(sticker.getQuoteFontSize()));
			if(sticker.getQuoteAnchorPos().equals("top_left")){
				// Top anchors start the column at y and run it down to screenWidth, e.g. y = 216
				// on a 1080 px screen gives a height of 864.
				lp.height = screenWidth - (int) y;
				lp.gravity = Gravity.TOP;
				textRoot.setLayoutParams(lp);
				
				this.rootParams.leftMargin= (int) x;
				this.rootParams.topMargin= (int) y;
				
			}else if(sticker.getQuoteAnchorPos().equals("top_center")){
				lp.height = screenWidth - (int) y;
				lp.gravity = Gravity.TOP;
				textRoot.setLayoutParams(lp);
				
				// Column x placement: x for left anchors, x minus half the width for centers, x
				// minus the full width for right anchors.
				this.rootParams.leftMargin = (int) x - lp.width / 2;
				this.rootParams.topMargin = (int) y;
				
			}else if(sticker.getQuoteAnchorPos().equals("top_right")){
				lp.height = screenWidth - (int) y;
				lp.gravity = Gravity.TOP;
				textRoot.setLayoutParams(lp);
				
				this.rootParams.leftMargin = (int) x - lp.width;
				this.rootParams.topMargin = (int) y;
				
			}else if(sticker.getQuoteAnchorPos().equals("bottom_left")){
				// Bottom anchors make the column y tall starting from topMargin 0 and bottom-align
				// the text so that it ends at y.
				lp.height = (int) y;
				textRoot.setLayoutParams(lp);
				
				textRoot.setGravity(Gravity.BOTTOM);
				this.rootParams.leftMargin = (int) x;
				this.rootParams.topMargin = 0;
				
			}else if(sticker.getQuoteAnchorPos().equals("bottom_center")){
				lp.height = (int) y;
				textRoot.setLayoutParams(lp);
				
				textRoot.setGravity(Gravity.BOTTOM);
				this.rootParams.leftMargin = (int) x - lp.width / 2;
				this.rootParams.topMargin = 0;
				
			}else if(sticker.getQuoteAnchorPos().equals("bottom_right")){
				lp.height = (int) y;
				textRoot.setLayoutParams(lp);
				
				textRoot.setGravity(Gravity.BOTTOM);
				this.rootParams.leftMargin = (int) x - lp.width;
				this.rootParams.topMargin = 0;
				
			}else if(sticker.getQuoteAnchorPos().equals("left_center")){
				// Center rows span the full screenWidth height; lp.gravity is set after
				// setLayoutParams, but lp is the same object, so the value is there when the view
				// is laid out after being added.
				lp.height = screenWidth;
				textRoot.setLayoutParams(lp);
				
				textRoot.setGravity(Gravity.CENTER);
				lp.gravity = Gravity.CENTER;
				this.rootParams.leftMargin = (int) x;
				this.rootParams.topMargin = 0;
				
			}else if(sticker.getQuoteAnchorPos().equals("right_center")){
				lp.height = screenWidth;
				textRoot.setLayoutParams(lp);
				
				textRoot.setGravity(Gravity.CENTER);
				lp.gravity = Gravity.CENTER;
				this.rootParams.leftMargin = (int) x - lp.width;
				this.rootParams.topMargin = 0;
				
			}else if(sticker.getQuoteAnchorPos().equals("center")){
				lp.height = screenWidth;
				textRoot.setLayoutParams(lp);
				
				textRoot.setGravity(Gravity.CENTER);
				lp.gravity = Gravity.CENTER;
				this.rootParams.leftMargin = (int) x - lp.width / 2;
				this.rootParams.topMargin = 0;
				
			}
		}
		
		// The params go onto the view only after a branch has filled the margins, and the model
		// records the resulting top-left position.
		view.setLayoutParams(this.rootParams);
		this.textWallView = view;
		this.rootLayout.addView(this.textWallView);
		this.textWallModel.setCurrentXPoint(this.rootParams.leftMargin);
		this.textWallModel.setCurrentYPoint(this.rootParams.topMargin);
		
		
		// Measured again because the max width, row size and line mode changed after the first
		// measurement; this width is what the model stores.
		view.measure(widthMeasureSpec, heightMeasureSpec);
		int viewWidth2 = view.getMeasuredWidth();
		this.textWallModel.setTagContainWidth(viewWidth2);
		
		return view;
	}
	
	public TagModel getTextWallModel(){
		return this.textWallModel;
	}
	
	/**
	 * Null or empty content is ignored, leaving the previous text and model content as they were.
	 */
	public void setTextContent(String content){
		if(content != null && !content.isEmpty()){
			TextView eduTextEditor = (TextView) this.textWallView.findViewById(R.id.text_wall_item_text);
			eduTextEditor.setText(content);
			this.textWallModel.setMarkContent(content);
			
			// 获得viewWidth,viewHeight
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Measures again with the new text, since a right-anchored label's left edge depends
			// on its width.
			this.textWallView.measure(widthMeasureSpec, heightMeasureSpec);
			int viewHeight = this.textWallView.getMeasuredHeight();
			int viewWidth = this.textWallView.getMeasuredWidth();
			
			LinearLayout linearLayout = (LinearLayout) this.textWallView.findViewById(R.id.text_wall_item_root2_ll);
			
			Proto.Sticker sticker = this.textWallModel.getSticker();
			double x = sticker.getQuoteAnchorX() * this.screenWidth;
			double y = sticker.getQuoteAnchorY() * this.screenWidth;
			
			// Only the two right corners are recomputed, using the same formulas as createNewView
			// with the new size; the margins go into the rootParams already held by the view, and
			// the model is updated to match.
			if(sticker.getQuoteAnchorPos().equals("top_right")){
				
				this.rootParams.leftMargin = (int) x - viewWidth;
				this.rootParams.topMargin = (int) y;
				this.rootParams.rightMargin = screenWidth - (int) x;
				this.rootParams.bottomMargin = screenWidth - ((int) y + viewHeight);
				this.textWallModel.setCurrentXPoint(this.rootParams.leftMargin);
				this.textWallModel.setCurrentYPoint(this.rootParams.topMargin);
				
				linearLayout.setGravity(Gravity.RIGHT);
				eduTextEditor.setMaxWidth((int) (x - 5));
			}else if(sticker.getQuoteAnchorPos().equals("bottom_right")){
				
				this.rootParams.leftMargin = (int) x - viewWidth;
				this.rootParams.topMargin = (int) y - viewHeight;
				this.rootParams.rightMargin = screenWidth - (int) x;
				this.rootParams.bottomMargin = screenWidth - (int) y;
				this.textWallModel.setCurrentXPoint(this.rootParams.leftMargin);
				this.textWallModel.setCurrentYPoint(this.rootParams.topMargin);
				
				linearLayout.setGravity(Gravity.RIGHT);
				eduTextEditor.setMaxWidth((int) (x - 5));
			}
			
		}
	}
	
	/**
	 * A null hint is ignored; like requestFocus, this needs addViewToScreen to have run first.
	 */
	public void setTextHint(String hint){
		if(hint != null){
			TextView eduTextEditor = (TextView) this.textWallView.findViewById(R.id.text_wall_item_text);
			eduTextEditor.setHint(hint);
		}
	}
	
	public View getTextWallView(){
		return textWallView;
	}
	
	/**
	 * This method and the two after it do nothing before the view exists.
	 */
	public void setViewBackground(int resid){
		if(this.textWallView != null){
			this.textWallView.findViewById(R.id.text_wall_item_root2_ll).setBackgroundResource(resid);
		}
	}
	
	public void setTextBackground(int resid){
		if(this.textWallView != null){
			TextView eduTextEditor = (TextView) this.textWallView.findViewById(R.id.text_wall_item_text);
			eduTextEditor.setBackgroundResource(resid);
		}
	}
	
	public void setTextColor(int color){
		if(this.textWallView != null){
			TextView eduTextEditor = (TextView) this.textWallView.findViewById(R.id.text_wall_item_text);
			eduTextEditor.setTextColor(color);
		}
	}
	
	/**
	 * Returns a color value resolved from resources, not a resource id; any string other than red
	 * gives white, and a null string throws NullPointerException.
	 */
	public int getColorResId(String color){
		int colorResId = context.getResources().getColor(R.color.white);
		if(color.equals("white")){
			colorResId = context.getResources().getColor(R.color.white);
		}else if(color.equals("red")){
			colorResId = context.getResources().getColor(R.color.red);
		}
		return colorResId;
	}
	
	/**
	 * Values are in sp; anything other than small or normal gives 18, and fontSizeStr must be
	 * non-null.
	 */
	public float getTextSize(String fontSizeStr){
		float textSize;
		if(fontSizeStr.equals("small")){
			textSize = 14;
		}else if(fontSizeStr.equals("normal")){
			textSize = 16;
		}else {
			textSize = 18;
		}
		return textSize;
	}
	
	/**
	 * Gives the vertical column's width in dp, stepping with the text size: small 19, normal 21,
	 * otherwise 23.
	 */
	public int getWidthFromTextSize(String fontSizeStr){
		int textSize;
		if(fontSizeStr.equals("small")){
			textSize = 19;
		}else if(fontSizeStr.equals("normal")){
			textSize = 21;
		}else {
			textSize = 23;
		}
		return textSize;
	}
}
