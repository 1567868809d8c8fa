/*
 * Supplies fixed int identifiers under readable names, grouped into nested static classes by the
 * kind of item each name describes, such as animations, colors, drawables, view ids, layouts and
 * strings. No code runs here: every member is a static final field, and each scalar one is a
 * compile-time constant that javac copies into any class reading it, so a changed value reaches
 * those readers only after they are recompiled. Within one nested class the values share their
 * upper four hex digits and differ in the lower four. Styleable links the groups: its int arrays
 * hold values from Attr, and its index constants give the position of each value in its array.
 */
package com.pritano.droid;

/**
 * Only a holder for the nested classes; the nested class name qualifies every lookup, so a name
 * used in two groups gives two different values, for example Anim.rotate is 0x7f04001d while
 * Id.rotate is 0x7f0a0007. Every value starts with 0x7f, which keeps it below 0x80000000, so each
 * constant is a positive int and compares the same way whether read as signed or unsigned.
 */
public final class Resources2 {
	/**
	 * Animation entries run without gaps from 0x7f040000 to 0x7f040035, 54 values, and here the
	 * numbers follow ASCII order of the names rather than the order in which the lines appear, so
	 * a new entry that sorts into the middle would shift every later value by one.
	 */
	public static final class Anim {

		/**
		 * Holds the lowest value of the group, 0x7f040000, because "actionbar_down" sorts first;
		 * "actionbar_up" follows at 0x7f040001 since 'd' sorts before 'u'.
		 */
		public static final int actionbar_down = 0x7f040000;
		public static final int actionbar_up = 0x7f040001;
		public static final int fade_in = 0x7f040002;
		public static final int fade_out = 0x7f040003;
		/**
		 * The guide_ entries take the fourteen consecutive values 0x7f040004 to 0x7f040011; within
		 * them "guide_one" sorts before "guide_three" and "guide_two", which is why the "three"
		 * animations come before the "two" ones numerically even though a reader might expect one,
		 * two, three.
		 */
		public static final int guide_arrow_animation = 0x7f040004;
		public static final int guide_one_bg1_scale2 = 0x7f040005;
		public static final int guide_one_bg2_translate = 0x7f040006;
		public static final int guide_one_bg3_alpha = 0x7f040007;
		public static final int guide_three_label1_translate = 0x7f040008;
		public static final int guide_three_label2_translate = 0x7f040009;
		/**
		 * Gets 0x7f04000a, one below guide_three_text_alpha at 0x7f04000b, because in ASCII the
		 * digit '1' (0x31) sorts before the underscore '_' (0x5f) at the point where the two names
		 * first differ.
		 */
		public static final int guide_three_text1_alpha = 0x7f04000a;
		public static final int guide_three_text_alpha = 0x7f04000b;
		/**
		 * A name that is a prefix of another sorts first, so guide_two_light_alpha takes
		 * 0x7f04000c and guide_two_light_alpha1 takes the next value, 0x7f04000d.
		 */
		public static final int guide_two_light_alpha = 0x7f04000c;
		public static final int guide_two_light_alpha1 = 0x7f04000d;
		public static final int guide_two_red_translate = 0x7f04000e;
		public static final int guide_two_sticker1_translate = 0x7f04000f;
		public static final int guide_two_sticker2_translate = 0x7f040010;
		public static final int guide_two_text_alpha = 0x7f040011;
		/**
		 * The name is used exactly as spelled, so any reference from other code has to match this
		 * spelling letter for letter or it will not compile.
		 */
		public static final int laucher_scale_alpha = 0x7f040012;
		public static final int laucher_splash_alpha = 0x7f040013;
		/**
		 * Drawable2 declares a field with this same name but the value 0x7f0200bd, so code must
		 * name the nested class to get this animation value of 0x7f040014.
		 */
		public static final int point_animation = 0x7f040014;
		/**
		 * The eight push_ entries come in in/out pairs for bottom, left, right and top and fill
		 * 0x7f040015 to 0x7f04001c; inside each pair "in" sorts before "out", so the entering
		 * value is always the lower of the two.
		 */
		public static final int push_bottom_in = 0x7f040015;
		public static final int push_bottom_out = 0x7f040016;
		public static final int push_left_in = 0x7f040017;
		public static final int push_left_out = 0x7f040018;
		public static final int push_right_in = 0x7f040019;
		public static final int push_right_out = 0x7f04001a;
		public static final int push_top_in = 0x7f04001b;
		public static final int push_top_out = 0x7f04001c;
		
		/**
		 * The numbering continues without a break from push_top_out at 0x7f04001c, so this entry
		 * takes 0x7f04001d even though a blank line separates it in the declarations.
		 */
		public static final int rotate = 0x7f04001d;
		/**
		 * Six entries with the shake_ prefix hold 0x7f04001e to 0x7f040023; they sort before
		 * slide_ because 'h' comes before 'l'.
		 */
		public static final int shake_umeng_socialize_cycle_5 = 0x7f04001e;
		public static final int shake_umeng_socialize_dlg_alpha = 0x7f04001f;
		public static final int shake_umeng_socialize_dlg_scale = 0x7f040020;
		public static final int shake_umeng_socialize_edit_anim = 0x7f040021;
		public static final int shake_umeng_socialize_imageview_rotate = 0x7f040022;
		public static final int shake_umeng_socialize_scrshot_dlg = 0x7f040023;
		/**
		 * slide_in_from_bottom and slide_in_from_top take 0x7f040024 and 0x7f040025, then the
		 * three slide_out_ names follow, and slide_up_dialog ends the run at 0x7f040029 since 'u'
		 * sorts after 'o'.
		 */
		public static final int slide_in_from_bottom = 0x7f040024;
		public static final int slide_in_from_top = 0x7f040025;
		public static final int slide_out_down = 0x7f040026;
		public static final int slide_out_to_bottom = 0x7f040027;
		public static final int slide_out_to_top = 0x7f040028;
		public static final int slide_up_dialog = 0x7f040029;
		public static final int spinner = 0x7f04002a;
		public static final int translate_left = 0x7f04002b;
		public static final int translate_right = 0x7f04002c;
		public static final int translate_top = 0x7f04002d;
		/**
		 * Six entries with the umeng_socialize_ prefix take 0x7f04002e to 0x7f040033, placed after
		 * translate_top and before zoom_out_enter by the sort order of their first letters.
		 */
		public static final int umeng_socialize_fade_in = 0x7f04002e;
		public static final int umeng_socialize_fade_out = 0x7f04002f;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f040030;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f040031;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f040032;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f040033;
		/**
		 * zoom_out_enter and zoom_out_exit close the group at 0x7f040034 and 0x7f040035, the
		 * highest values here.
		 */
		public static final int zoom_out_enter = 0x7f040034;
		public static final int zoom_out_exit = 0x7f040035;

	}
	
	/**
	 * Inside Resources2 the simple name Integer now means this nested class, not
	 * java.lang.Integer, so any code added to Resources2 or to its nested classes that needs the
	 * boxed type must write java.lang.Integer in full. The six values are 0x7f0b0000 to 0x7f0b0005
	 * with no gaps, but their order does not match either the names or the declaration order.
	 */
	public static final class Integer{
    	/**
    	 * Takes 0x7f0b0001 although it sorts first by name; date holds 0x7f0b0000, so code must
    	 * not assume the first declared or first sorted entry has the lowest value.
    	 */
    	public static final int action_list=0x7f0b0001;
    	/**
    	 * Holds the lowest value of the group, 0x7f0b0000.
    	 */
    	public static final int date=0x7f0b0000;
    	public static final int link_request_tags=0x7f0b0002;
        public static final int message_category=0x7f0b0003;
   		public static final int filter_name=0x7f0b0004;
   		/**
   		 * Takes the highest value of the group, 0x7f0b0005; Styleable.JazzyViewPager_style is an
   		 * unrelated index that happens to sit near this name in meaning only.
   		 */
   		public static final int jazzy_effects=0x7f0b0005;
   	}
	
	/**
	 * Attribute values run from 0x7f010000 to 0x7f01002f and are not numbered by name; they are
	 * numbered so that the attributes of each Styleable array form one unbroken block, which lets
	 * each array list its values in ascending order. Changing one value here without changing the
	 * matching array element in Styleable would make that array disagree with this class.
	 */
	public static final class Attr{
		/**
		 * At 0x7f010019 this is element 2 of Styleable.CropImageView, which is why
		 * CropImageView_aspectRatioX equals 2; aspectRatioY at 0x7f01001a is the next element,
		 * index 3.
		 */
		public static final int aspectRatioX=0x7f010019;
		public static final int aspectRatioY=0x7f01001a;

		/**
		 * Numbered one above border_width (0x7f01001e against 0x7f01001d), so in
		 * Styleable.RoundedImageView border_width sits at index 2 and border_color at index 3 even
		 * though the declarations list color first.
		 */
		public static final int border_color=0x7f01001e;
		public static final int border_width=0x7f01001d;
		
		/**
		 * At 0x7f010029 this is element 8 of Styleable.StickerView: that array starts at
		 * 0x7f010021, and 0x29 - 0x21 = 8, which matches StickerView_centerInParent.
		 */
		public static final int centerInParent=0x7f010029;
        public static final int corner_radius=0x7f01001c;
		
		/**
		 * Drawable2 has a field with the same name holding 0x7f020045; this attribute value,
		 * 0x7f01002b, is the last element of Styleable.StickerView, index 10.
		 */
		public static final int delete_image=0x7f01002b;
		
		/**
		 * Holds 0x7f010014, element 1 of Styleable.JazzyViewPager, whose block starts at style
		 * with 0x7f010013.
		 */
		public static final int fadeEnabled=0x7f010014;
		/**
		 * With guidelines at 0x7f010017 this sits one higher at 0x7f010018, giving
		 * CropImageView_fixAspectRatio the index 1.
		 */
		public static final int fixAspectRatio=0x7f010018;
		public static final int frame_image=0x7f01002a;
		
		/**
		 * Opens the CropImageView block at 0x7f010017, so it is element 0 of that array; the block
		 * ends at imageResource, 0x7f01001b.
		 */
		public static final int guidelines=0x7f010017;
		
		/**
		 * First value of the StickerView block, 0x7f010021, so StickerView_image is 0; Id.image is
		 * a separate value, 0x7f0a0130.
		 */
		public static final int image=0x7f010021;
		/**
		 * image_width (0x7f010022) is numbered one below image_height (0x7f010023), so their
		 * Styleable indices are 1 for width and 2 for height, the reverse of the declaration order
		 * here.
		 */
		public static final int image_height=0x7f010023;
        public static final int image_width=0x7f010022;
        /**
         * At 0x7f01001b this is the last element of Styleable.CropImageView, index 4;
         * corner_radius at 0x7f01001c begins the next block.
         */
        public static final int imageResource=0x7f01001b;
 		/**
 		 * Holds 0x7f010020, the last element of Styleable.RoundedImageView; with the first slot of
 		 * that array taken by a value from outside this class, its index comes out as 5, not 4.
 		 */
 		public static final int is_oval=0x7f010020;
 		/**
 		 * Holds 0x7f01002f, the highest value in this class, and is element 1 of
 		 * Styleable.PullToZoomListView after listHeadView at 0x7f01002e.
 		 */
 		public static final int isHeadParallax=0x7f01002f;
		
		/**
		 * Holds 0x7f010028, one above top at 0x7f010027, so in Styleable.StickerView top is index
		 * 6 and left is index 7.
		 */
		public static final int left=0x7f010028;
		/**
		 * Holds 0x7f01002e, the first element of Styleable.PullToZoomListView, hence index 0.
		 */
		public static final int listHeadView=0x7f01002e;

		/**
		 * needTrans (0x7f01002c) and needZoom (0x7f01002d) form the whole of
		 * Styleable.GalleryStyle, in that order, giving indices 0 and 1.
		 */
		public static final int needTrans=0x7f01002c;
		public static final int needZoom=0x7f01002d;

		/**
		 * outlineColor is numbered after outlineEnabled (0x7f010016 against 0x7f010015), so they
		 * are elements 3 and 2 of Styleable.JazzyViewPager.
		 */
		public static final int outlineColor=0x7f010016;
		public static final int outlineEnabled=0x7f010015;

		/**
		 * The ptr attributes fill 0x7f010000 to 0x7f010012 without gaps, 19 values, and
		 * Styleable.PullToRefresh lists them in that order; for this block the array index equals
		 * the low byte, so ptrAdapterViewBackground at 0x7f010010 is index 16.
		 */
		public static final int ptrAdapterViewBackground=0x7f010010;
		public static final int ptrAnimationStyle=0x7f01000c;
		public static final int ptrDrawable=0x7f010006;
		public static final int ptrDrawableBottom=0x7f010012;
		public static final int ptrDrawableEnd=0x7f010008;
		public static final int ptrDrawableStart=0x7f010007;
		public static final int ptrDrawableTop=0x7f010011;

		/**
		 * The value 0x7f010001 makes this element 1 of Styleable.PullToRefresh, right after
		 * ptrRefreshableViewBackground.
		 */
		public static final int ptrHeaderBackground=0x7f010001;
		public static final int ptrHeaderSubTextColor=0x7f010003;
		public static final int ptrHeaderTextAppearance=0x7f01000a;
		public static final int ptrHeaderTextColor=0x7f010002;
		public static final int ptrListViewExtrasEnabled=0x7f01000e;
		/**
		 * ptrMode at 0x7f010004 gives PullToRefresh_ptrMode the index 4, by the same low-byte rule
		 * as the rest of this block.
		 */
		public static final int ptrMode=0x7f010004;
		public static final int ptrOverScroll=0x7f010009;
		/**
		 * Holds 0x7f010000, the lowest attribute value, and therefore element 0 of
		 * Styleable.PullToRefresh.
		 */
		public static final int ptrRefreshableViewBackground=0x7f010000;
		public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
		public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
		public static final int ptrShowIndicator=0x7f010005;
		/**
		 * Holds 0x7f01000b, index 11 in Styleable.PullToRefresh; ptrHeaderTextAppearance one value
		 * below it is index 10.
		 */
		public static final int ptrSubHeaderTextAppearance=0x7f01000b;

		/**
		 * The three push_image values run 0x7f010024 to 0x7f010026 with width before height, so
		 * their StickerView indices are 3, 4 and 5.
		 */
		public static final int push_image=0x7f010024;
		public static final int push_image_height=0x7f010026;
		public static final int push_image_width=0x7f010025;
		/**
		 * Holds 0x7f01001f, index 4 in Styleable.RoundedImageView, between border_color at index 3
		 * and is_oval at index 5.
		 */
		public static final int round_background=0x7f01001f;
		
        /**
         * Holds 0x7f010013 and opens the JazzyViewPager block, so JazzyViewPager_style is 0;
         * String.style is an unrelated value, 0x7f080169.
         */
        public static final int style=0x7f010013;
        /**
         * At 0x7f010027 this is StickerView index 6 (0x27 - 0x21 = 6).
         */
        public static final int top=0x7f010027;
	}
	
	/**
	 * Color values lie between 0x7f070000 and 0x7f070034 and are not numbered by name:
	 * umeng_socialize_comments_bg holds the lowest value while backColor, which sorts early, holds
	 * 0x7f070028.
	 */
	public static final class Color2{
        /**
         * Holds 0x7f070028; black follows at 0x7f070029, which is the only place where the numbers
         * run next to a name neighbour in this part of the class.
         */
        public static final int backColor=0x7f070028;
		public static final int bg_title_bar=0x7f07001c;
		public static final int black=0x7f070029;
		/**
		 * black_press (0x7f070019) and black (0x7f070029) are sixteen apart, so the pressed value
		 * cannot be found by adding or subtracting a fixed step from the plain one.
		 */
		public static final int black_press=0x7f070019;
		public static final int blue=0x7f07002e;
		
		public static final int dark_slate_gray=0x7f070021;
		
		/**
		 * The five gray entries are scattered: gray_2 at 0x7f070022 is below gray_1 at 0x7f070023,
		 * and gray itself holds 0x7f07002c.
		 */
		public static final int gray=0x7f07002c;
		public static final int grayTitle=0x7f070027;
		public static final int gray_1=0x7f070023;
		public static final int gray_2=0x7f070022;
		public static final int gray_white=0x7f07002d;
		public static final int green=0x7f07002b;
		
		public static final int holo_blue=0x7f070034;
		
		public static final int image_mask_color=0x7f070017;		
		public static final int lightwhite=0x7f070026;
		
		public static final int main_background_image_color=0x7f070014;
		public static final int main_background_text_color=0x7f070015;
		/**
		 * my_wallet_decrease holds 0x7f070033, one above my_wallet_increase at 0x7f070032, the
		 * reverse of their declaration order.
		 */
		public static final int my_wallet_decrease=0x7f070033;
		public static final int my_wallet_increase=0x7f070032;
		
		public static final int number_bar=0x7f070020;
		
		/**
		 * post_send_nomal and post_send_press are consecutive, 0x7f07001a and 0x7f07001b; the
		 * spelling of the first name must be matched as written.
		 */
		public static final int post_send_nomal=0x7f07001a;
		public static final int post_send_press=0x7f07001b;
		public static final int post_title_color=0x7f070024;
		
		public static final int red=0x7f07002a;
		
		/**
		 * The three space_line values are consecutive from 0x7f070010 to 0x7f070012, matching the
		 * order of their suffixes.
		 */
		public static final int space_line=0x7f070010;
		public static final int space_line1=0x7f070011;
		public static final int space_line2=0x7f070012;
		
		public static final int take_hand_click=0x7f070030;
		public static final int take_hand_press=0x7f070031;
		public static final int text_highlight=0x7f07001d;
		
		/**
		 * The text_ colors are spread between 0x7f07000e and 0x7f07001e; text_red has the lowest
		 * of them and text_normal the highest.
		 */
		public static final int text_light=0x7f07000f;
		public static final int text_mine_empty_tip=0x7f070013;
		public static final int text_no_edit=0x7f070018;
		/**
		 * Dimen also has text_normal, 0x7f09000d; this color value is 0x7f07001e, so the two can
		 * only be told apart by the nested class name.
		 */
		public static final int text_normal=0x7f07001e;
		public static final int text_red=0x7f07000e;
		public static final int top_title_background_color=0x7f070016;
		public static final int top_title_color=0x7f07000d;
		public static final int transparent=0x7f07002f;
		
		/**
		 * The thirteen umeng_socialize_ colors hold the low values 0x7f070000 to 0x7f07000c, but
		 * in an order of their own: comments_bg is 0x7f070000 and color_group is 0x7f070001.
		 */
		public static final int umeng_socialize_color_group=0x7f070001;
		public static final int umeng_socialize_comments_bg=0x7f070000;
	    public static final int umeng_socialize_divider=0x7f070004;
		public static final int umeng_socialize_edit_bg=0x7f07000b;
		public static final int umeng_socialize_grid_divider_line=0x7f07000c;
		public static final int umeng_socialize_list_item_bgcolor=0x7f070003;
   		public static final int umeng_socialize_list_item_textcolor=0x7f070002;
   		public static final int umeng_socialize_text_friends_list=0x7f070007;
   		public static final int umeng_socialize_text_share_content=0x7f070008;
   		public static final int umeng_socialize_text_time=0x7f070005;
   		public static final int umeng_socialize_text_title=0x7f070006;
   		public static final int umeng_socialize_text_ucenter=0x7f07000a;
   		public static final int umeng_socialize_ucenter_bg=0x7f070009;
   		
   		/**
   		 * Holds 0x7f070025, between post_title_color (0x7f070024) and lightwhite (0x7f070026)
   		 * numerically, although those names are far apart in the declarations.
   		 */
   		public static final int white=0x7f070025;
   		public static final int word_bar=0x7f07001f;
	}
	
	/**
	 * The 21 dimension values fill 0x7f090000 to 0x7f090014 with none missing, in an order that
	 * follows neither the names nor the declarations; Color2 has a text_normal too, with a
	 * different value.
	 */
	public static final class Dimen{

		/**
		 * The two activity margins are consecutive, horizontal at 0x7f090008 and vertical at
		 * 0x7f090009.
		 */
		public static final int activity_horizontal_margin=0x7f090008;
		public static final int activity_vertical_margin=0x7f090009;
		
		public static final int tab_height=0x7f09000a;
		
		/**
		 * The text sizes are consecutive from text_small at 0x7f09000b to text_big at 0x7f090011,
		 * with list_item_height placed inside the run at 0x7f090010 between text_title and
		 * text_big.
		 */
		public static final int text_small=0x7f09000b;
        public static final int text_small1=0x7f09000c;
        public static final int text_normal=0x7f09000d;
        public static final int text_normal1=0x7f09000e;
        public static final int text_title=0x7f09000f;
        public static final int list_item_height=0x7f090010;
        public static final int text_big=0x7f090011;
        
        /**
         * The width value 0x7f090002 is one above the height value 0x7f090001 on the next line, so
         * the declaration order is the reverse of the numeric order.
         */
        public static final int umeng_socialize_pad_window_width=0x7f090002;
		public static final int umeng_socialize_pad_window_height=0x7f090001;
		
		/**
		 * size_default_height (0x7f090013) and guid_page1_bg2_height (0x7f090014) are the two
		 * highest values, and text_find_subject just below them at 0x7f090012 ends the text_ run.
		 */
		public static final int size_default_height=0x7f090013;
   		public static final int guid_page1_bg2_height=0x7f090014;
   		public static final int text_find_subject=0x7f090012;
		
   		/**
   		 * Holds the lowest dimension value, 0x7f090000; the indicator and header_footer paddings
   		 * after it take 0x7f090003 to 0x7f090007.
   		 */
   		public static final int alphabet_size=0x7f090000;
		public static final int indicator_right_padding=0x7f090003;
		public static final int indicator_corner_radius=0x7f090004;
		public static final int indicator_internal_padding=0x7f090005;
		public static final int header_footer_left_right_padding=0x7f090006;
		public static final int header_footer_top_bottom_padding=0x7f090007;
	}
	
	/**
	 * Drawable values run from add_newtag at 0x7f020000 to userpage_bg at 0x7f0201e1 and follow
	 * ASCII order of the names, not the order of these lines. A new name added in the middle of
	 * that order would renumber every drawable that sorts after it.
	 */
	public static final class Drawable2{
		
		/**
		 * Holds the lowest drawable value, 0x7f020000, because "add" sorts before "arrow".
		 */
		public static final int add_newtag=0x7f020000;
   		/**
   		 * arrow01 to arrow05 take 0x7f020001 to 0x7f020005; the digits sort before the underscore,
   		 * so they come ahead of the arrow_ names.
   		 */
   		public static final int arrow01=0x7f020001;
   		public static final int arrow02=0x7f020002;
   		public static final int arrow03=0x7f020003;
        public static final int arrow04=0x7f020004;
        public static final int arrow05=0x7f020005;
		/**
		 * Declared before arrow_adddetails but numbered after it, 0x7f020007 against 0x7f020006,
		 * because "arrow_a" sorts before "arrow_d".
		 */
		public static final int arrow_detail=0x7f020007;
   		public static final int arrow_adddetails=0x7f020006;
   		
   		/**
   		 * The bg_ entries take 0x7f020008 to 0x7f02000b; bg_adddetails, bg_adddetails_p and
   		 * bg_adddetails_selector are consecutive because each name extends the one before it.
   		 */
   		public static final int bg_adddetails=0x7f020008;
   		public static final int bg_adddetails_p=0x7f020009;
   		public static final int bg_adddetails_selector=0x7f02000a;
   		public static final int bg_refresh=0x7f02000b;
   		public static final int btn_adddetailpic=0x7f02000c;
   		/**
   		 * The btn_ entries fill 0x7f02000d to 0x7f020038; where a plain, pressed and selector name
   		 * share a stem, as with btn_backtotop, they sit side by side in that order.
   		 */
   		public static final int btn_back_black=0x7f02000d;
   		public static final int btn_back_black_selector=0x7f02000e;
   		public static final int btn_back_selector=0x7f02000f;
   		public static final int btn_back_v_selector=0x7f020010;
   		public static final int btn_back_white=0x7f020011;
   		public static final int btn_back_white02=0x7f020012;
   		public static final int btn_backtotop=0x7f020013;
   		public static final int btn_backtotop_p=0x7f020014;
   		public static final int btn_backtotop_selector=0x7f020015;
   		public static final int btn_close02=0x7f020016;
   		public static final int btn_close02_p=0x7f020017;
   		public static final int btn_close_black=0x7f020018;
   		public static final int btn_close_black_selector=0x7f020019;
   		public static final int btn_close_selector=0x7f02001a;
   		public static final int btn_close_white=0x7f02001b;
   		public static final int btn_close_white_selector=0x7f02001c;
   		public static final int btn_comment=0x7f02001d;
   		public static final int btn_ctrl=0x7f02001e;
   		public static final int btn_delete=0x7f02001f;
		/**
		 * btn_disable_send takes 0x7f020020, right after btn_delete at 0x7f02001f, since "del"
		 * sorts before "dis".
		 */
		public static final int btn_disable_send=0x7f020020;
		public static final int btn_enter_frame=0x7f020021;
   		public static final int btn_enter_frame_p=0x7f020022;
   		public static final int btn_enter_frame_selector=0x7f020023;
		/**
		 * Holds 0x7f020024, after the three btn_enter_frame entries and before btn_find_friend_bg
		 * at 0x7f020025.
		 */
		public static final int btn_filter=0x7f020024;
   		public static final int btn_find_friend_bg=0x7f020025;
   		public static final int btn_findfriend_selector=0x7f020026;
   		public static final int btn_findfriend_v_selector=0x7f020027;
   		public static final int btn_friend=0x7f020028;
        public static final int btn_friend02=0x7f020029;
		public static final int btn_friend_p=0x7f02002a;
   		public static final int btn_hasfollowed=0x7f02002b;
   		public static final int btn_like_n=0x7f02002c;
   		public static final int btn_like_s=0x7f02002d;
   		public static final int btn_more=0x7f02002e;
   		public static final int btn_more02=0x7f02002f;
   		public static final int btn_reply=0x7f020030;
   		public static final int btn_search=0x7f020031;
   		public static final int btn_send=0x7f020032;
   		public static final int btn_send_selector=0x7f020033;
   		public static final int btn_setting=0x7f020034;
   		public static final int btn_setting02=0x7f020035;
   		public static final int btn_setting_p=0x7f020036;
   		public static final int btn_setting_selector=0x7f020037;
   		public static final int btn_setting_v_selector=0x7f020038;
   		
   		/**
   		 * From here the c and d names run on from 0x7f020039 to 0x7f020046, again strictly by
   		 * name.
   		 */
   		public static final int click_light_selector=0x7f020039;
   		public static final int comment_vacant=0x7f02003a;
   		public static final int covermark=0x7f02003b;
   		public static final int cue_mark01=0x7f02003c;
   		public static final int cue_mark02=0x7f02003d;
		public static final int cue_mark03=0x7f02003e;
   		public static final int cue_mark04=0x7f02003f;
		/**
		 * dashedbox holds 0x7f020040 and dashedbox2 the next value, 0x7f020041, because the
		 * shorter name sorts first.
		 */
		public static final int dashedbox=0x7f020040;
		public static final int dashedbox2=0x7f020041;
		public static final int default_avatar=0x7f020042;
		public static final int default_brand=0x7f020043;
		public static final int default_ptr_flip=0x7f020044;
		public static final int delete_image=0x7f020045;
		public static final int dialog_bg=0x7f020046;

		/**
		 * The dialog button backgrounds form three triples for left, right and single, 0x7f020047
		 * to 0x7f02004f; in each triple the plain value is lowest, then _press, then _selector.
		 */
		public static final int dialog_left_button_bg = 0x7f020047;
		public static final int dialog_left_button_bg_press = 0x7f020048;
		public static final int dialog_left_button_bg_selector = 0x7f020049;
		public static final int dialog_right_button_bg = 0x7f02004a;
		public static final int dialog_right_button_bg_press = 0x7f02004b;
		public static final int dialog_right_button_bg_selector = 0x7f02004c;
		public static final int dialog_single_button_bg = 0x7f02004d;
		public static final int dialog_single_button_bg_press = 0x7f02004e;
		public static final int dialog_single_button_bg_selector = 0x7f02004f;


		/**
		 * Holds 0x7f020050, between dialog_single_button_bg_selector and figure_discover.
		 */
		public static final int dot=0x7f020050;
		
		/**
		 * The four figure_ entries take 0x7f020051 to 0x7f020054 in name order.
		 */
		public static final int figure_discover=0x7f020051;
		public static final int figure_empty=0x7f020052;
		public static final int figure_findfriend=0x7f020053;
		public static final int figure_posting=0x7f020054;
		/**
		 * The filter_ entries fill 0x7f020055 to 0x7f020065; names that are not photo effects are
		 * mixed in by sort order, so filter_item_selector sits at 0x7f020059 between
		 * filter_heibaid and filter_jingtoug.
		 */
		public static final int filter_baixuegz=0x7f020055;
   		public static final int filter_chulianqw=0x7f020056;
   		public static final int filter_dianyaqz=0x7f020057;
   		public static final int filter_heibaid=0x7f020058;
      	public static final int filter_item_selector=0x7f020059;
		public static final int filter_jingtoug=0x7f02005a;
		public static final int filter_jiushig=0x7f02005b;
  		public static final int filter_langmanhj=0x7f02005c;
     	public static final int filter_menglongfg=0x7f02005d;
     	public static final int filter_mingyanjr=0x7f02005e;
     	public static final int filter_ningmengsd=0x7f02005f;
      	public static final int filter_normal=0x7f020060;
      	public static final int filter_nuannuanyg=0x7f020061;
		/**
		 * filter_pressed_bg (0x7f020062) and filter_selected_bg (0x7f020063) come before
		 * filter_yanruy because 'p' and 's' sort before 'y'.
		 */
		public static final int filter_pressed_bg=0x7f020062;
		public static final int filter_selected_bg=0x7f020063;
   		public static final int filter_yanruy=0x7f020064;
     	public static final int filter_zihud=0x7f020065;
     	/**
     	 * fold holds 0x7f020066 and unfold is far away at 0x7f0201de, so the pair cannot be
     	 * reached from each other by a fixed offset.
     	 */
     	public static final int fold=0x7f020066;
   		
		/**
		 * guide04 takes 0x7f020067 and guide_bg 0x7f020068, since '0' sorts before '_'.
		 */
		public static final int guide04=0x7f020067;
		public static final int guide_bg=0x7f020068;
		
		/**
		 * Holds 0x7f020069, ahead of every ico_ name because '_' (0x5f) sorts before 'o' (0x6f).
		 */
		public static final int ic_launcher=0x7f020069;
		/**
		 * The ico_ entries run without gaps from 0x7f02006a to 0x7f020085 in name order.
		 */
		public static final int ico_aboutus=0x7f02006a;
		public static final int ico_adddetails=0x7f02006b;
		public static final int ico_advice=0x7f02006c;
		public static final int ico_chosen=0x7f02006d;
        public static final int ico_cleanup=0x7f02006e;
		public static final int ico_comment=0x7f02006f;
		public static final int ico_contact=0x7f020070;
		public static final int ico_edit=0x7f020071;
		public static final int ico_email=0x7f020072;
		public static final int ico_followed=0x7f020073;
		public static final int ico_group=0x7f020074;
		public static final int ico_guide=0x7f020075;
		public static final int ico_hotgroup=0x7f020076;
		public static final int ico_like=0x7f020077;
		public static final int ico_logout=0x7f020078;
		public static final int ico_message=0x7f020079;
		public static final int ico_name=0x7f02007a;
		public static final int ico_password=0x7f02007b;
		public static final int ico_rate=0x7f02007c;
		public static final int ico_recom=0x7f02007d;
		public static final int ico_save=0x7f02007e;
		public static final int ico_search=0x7f02007f;
		/**
		 * ico_search takes 0x7f02007f and ico_search1 0x7f020080, the shorter name first.
		 */
		public static final int ico_search1=0x7f020080;
		public static final int ico_signature=0x7f020081;
		public static final int ico_terms=0x7f020082;
		public static final int ico_time=0x7f020083;
		public static final int ico_warning=0x7f020084;
		public static final int ico_weibo=0x7f020085;
		/**
		 * Holds 0x7f020086, right after the last ico_ name, because "icon" sorts after "ico_" ('n'
		 * is above '_').
		 */
		public static final int icon_about=0x7f020086;
  		public static final int icon_heart_mini=0x7f020087;
   		/**
   		 * The indicator_ entries take 0x7f020088 to 0x7f02008a; indicator_bg_bottom is below
   		 * indicator_bg_top since 'b' sorts before 't'.
   		 */
   		public static final int indicator_arrow=0x7f020088;
   		public static final int indicator_bg_bottom=0x7f020089;
   		public static final int indicator_bg_top=0x7f02008a;
   		public static final int info_vacant=0x7f02008b;
   		public static final int input_frame=0x7f02008c;
   		public static final int input_frame1=0x7f02008d;
   		/**
   		 * The three ios7_ entries take 0x7f02008e to 0x7f020090, after input_frame1, because "io"
   		 * sorts after "in".
   		 */
   		public static final int ios7_btn=0x7f02008e;
    	public static final int ios7_switch_off=0x7f02008f;
    	public static final int ios7_switch_on=0x7f020090;


   		/**
   		 * label01 and label02 come before label_bg01 and label_bg02 (0x7f020091 to 0x7f020094),
   		 * digits sorting before the underscore.
   		 */
   		public static final int label01=0x7f020091;
   		public static final int label02=0x7f020092;
   		public static final int label_bg01=0x7f020093;
   		public static final int label_bg02=0x7f020094;
   		public static final int launch=0x7f020095;
		/**
		 * layer01 to layer03 take 0x7f020096 to 0x7f020098, then light and light_p follow at
		 * 0x7f020099 and 0x7f02009a.
		 */
		public static final int layer01=0x7f020096;
   		public static final int layer02=0x7f020097;
   		public static final int layer03=0x7f020098;
   		public static final int light=0x7f020099;
   		public static final int light_p=0x7f02009a;
   		public static final int like_vacant=0x7f02009b;
   		public static final int loading_pic=0x7f02009c;
   		public static final int login_bg=0x7f02009d;
        /**
         * The login_ entries take 0x7f02009d to 0x7f0200a1 in name order; logo, logo1 and logo2
         * follow at 0x7f0200a2 to 0x7f0200a4.
         */
        public static final int login_head_frame=0x7f02009e;
		public static final int login_ico_qq=0x7f02009f;
        public static final int login_ico_register=0x7f0200a0;
		public static final int login_ico_weibo=0x7f0200a1;
   		public static final int logo=0x7f0200a2;
		public static final int logo1=0x7f0200a3;
   		public static final int logo2=0x7f0200a4;
		public static final int lookup_amatorka=0x7f0200a5;

		/**
		 * Holds 0x7f0200a6, the first of the m names, before the more_ entries at 0x7f0200a7 to
		 * 0x7f0200ab.
		 */
		public static final int mood_item_selector = 0x7f0200a6;
   		public static final int more_btn_cancel_frame=0x7f0200a7;
   		public static final int more_report_n=0x7f0200a8;
   		public static final int more_report_s=0x7f0200a9;
   		public static final int more_save_n=0x7f0200aa;
   		public static final int more_save_s=0x7f0200ab;
   		

   		/**
   		 * nav_point_n and nav_point_s take 0x7f0200ac and 0x7f0200ad.
   		 */
   		public static final int nav_point_n=0x7f0200ac;
   		public static final int nav_point_s=0x7f0200ad;
   		
   		/**
   		 * photo and photo_y take 0x7f0200ae and 0x7f0200af, just before the point_ entries.
   		 */
   		public static final int photo=0x7f0200ae;
		public static final int photo_y=0x7f0200af;
		/**
		 * The point_ values follow text order, not number order: point_1 is 0x7f0200b0, point_10
		 * to point_13 are 0x7f0200b1 to 0x7f0200b4, and only then point_2 at 0x7f0200b5. So
		 * point_(n+1) is not point_n + 1 here; code that picks one of these by number has to use
		 * the named fields.
		 */
		public static final int point_1=0x7f0200b0;
		public static final int point_2=0x7f0200b5;
		public static final int point_3=0x7f0200b6;
		public static final int point_4=0x7f0200b7;
		public static final int point_5=0x7f0200b8;
		public static final int point_6=0x7f0200b9;
		public static final int point_7=0x7f0200ba;
		public static final int point_8=0x7f0200bb;
		public static final int point_9=0x7f0200bc;
		public static final int point_10=0x7f0200b1;
		public static final int point_11=0x7f0200b2;
		public static final int point_12=0x7f0200b3;
		public static final int point_13=0x7f0200b4;
		/**
		 * Holds 0x7f0200bd, after point_9 at 0x7f0200bc; Anim has a field of the same name with
		 * 0x7f040014.
		 */
		public static final int point_animation=0x7f0200bd;
		
		/**
		 * pointing_01 to pointing_03 take 0x7f0200be to 0x7f0200c0, after every point_ name
		 * because "point_" sorts before "pointi".
		 */
		public static final int pointing_01=0x7f0200be;
		public static final int pointing_02=0x7f0200bf;
		public static final int pointing_03=0x7f0200c0;
		/**
		 * The popup_, post_, poster_, posting_ and progress_ names take 0x7f0200c1 to 0x7f0200c7
		 * in strict name order.
		 */
		public static final int popup_btn_album=0x7f0200c1;
   		public static final int popup_btn_camera=0x7f0200c2;
   		public static final int post_animation=0x7f0200c3;
		public static final int poster_navpoint_n=0x7f0200c4;
   		public static final int poster_navpoint_s=0x7f0200c5;
   		public static final int posting_bg=0x7f0200c6;
		public static final int progress_hud_bg=0x7f0200c7;
		
		/**
		 * refresh, reply_vacant and report_post_selector take 0x7f0200c8 to 0x7f0200ca.
		 */
		public static final int refresh=0x7f0200c8;
        public static final int reply_vacant=0x7f0200c9;
        public static final int report_post_selector=0x7f0200ca;

		/**
		 * The s names start here at 0x7f0200cb and continue to share_weixin_selector at
		 * 0x7f02010c.
		 */
		public static final int save_image_selector=0x7f0200cb;
		public static final int search_border_shape=0x7f0200cc;
		public static final int search_delete=0x7f0200cd;
		public static final int setting_item_selector=0x7f0200ce;
		/**
		 * The eight shake_ entries take 0x7f0200cf to 0x7f0200d6; the close button trio is not
		 * adjacent in the way the declarations suggest, since close_button_style sorts before
		 * close_pressed.
		 */
		public static final int shake_umeng_socialize_close=0x7f0200cf;
		public static final int shake_umeng_socialize_close_button_style=0x7f0200d0;
   		public static final int shake_umeng_socialize_close_pressed=0x7f0200d1;
		public static final int shake_umeng_socialize_edittext_corner=0x7f0200d2;
		public static final int shake_umeng_socialize_imgview_border=0x7f0200d3;
		public static final int shake_umeng_socialize_preview_edit_corners_style=0x7f0200d4;
		public static final int shake_umeng_socialize_shake_layout_corner=0x7f0200d5;
		public static final int shake_umeng_socialize_share_btn_style=0x7f0200d6;
		/**
		 * The shape_ entries fill 0x7f0200d7 to 0x7f020100; each stem with a press or _p variant
		 * is followed by that variant and then by its _selector name.
		 */
		public static final int shape_add_mood_input=0x7f0200d7;
		public static final int shape_circle_red_point=0x7f0200d8;
		public static final int shape_dashed=0x7f0200d9;
		public static final int shape_dashed_whrite=0x7f0200da;
   		public static final int shape_find_friend=0x7f0200db;
   		public static final int shape_find_friend_p=0x7f0200dc;
		public static final int shape_find_friend_selector=0x7f0200dd;
		/**
		 * shape_follow (0x7f0200de) is followed by shape_follow1 and its variants before
		 * shape_follow_p at 0x7f0200e2, because '1' sorts before '_'.
		 */
		public static final int shape_follow=0x7f0200de;
		public static final int shape_follow1=0x7f0200df;
        public static final int shape_follow1_p=0x7f0200e0;
   		public static final int shape_follow1_selector=0x7f0200e1;
		public static final int shape_follow_p=0x7f0200e2;
		public static final int shape_follow_selector=0x7f0200e3;
   		public static final int shape_login=0x7f0200e4;
		public static final int shape_login_press=0x7f0200e5;
		public static final int shape_login_selector=0x7f0200e6;

		public static final int shape_new_account=0x7f0200e7;
		public static final int shape_new_account_press=0x7f0200e8;
   		public static final int shape_new_account_selector=0x7f0200e9;
        public static final int shape_next_step=0x7f0200ea;
   		public static final int shape_next_step_press=0x7f0200eb;
		public static final int shape_next_step_selector=0x7f0200ec;

		/**
		 * Holds 0x7f0200ed between shape_next_step_selector and shape_qq_authorize, purely by sort
		 * order.
		 */
		public static final int shape_pengkepai=0x7f0200ed;
		public static final int shape_qq_authorize=0x7f0200ee;
		public static final int shape_qq_authorize_press=0x7f0200ef;
		public static final int shape_qq_authorize_selector=0x7f0200f0;
   		public static final int shape_register=0x7f0200f1;
   		public static final int shape_register_press=0x7f0200f2;
        public static final int shape_register_selector=0x7f0200f3;
		public static final int shape_search_input=0x7f0200f4;
   		public static final int shape_sticker_selected=0x7f0200f5;
     	public static final int shape_sticker_selector=0x7f0200f6;
     	public static final int shape_sticker_unselected=0x7f0200f7;
        /**
         * shape_unfollow behaves like shape_follow: shape_unfollow1 and its variants (0x7f0200f9
         * to 0x7f0200fb) come before shape_unfollow_p at 0x7f0200fc.
         */
        public static final int shape_unfollow=0x7f0200f8;
   		public static final int shape_unfollow1=0x7f0200f9;
   		public static final int shape_unfollow1_p=0x7f0200fa;
        public static final int shape_unfollow1_selector=0x7f0200fb;
   		public static final int shape_unfollow_p=0x7f0200fc;
		public static final int shape_unfollow_selector=0x7f0200fd;

		public static final int shape_weibo_authorize=0x7f0200fe;
		public static final int shape_weibo_authorize_press=0x7f0200ff;
		public static final int shape_weibo_authorize_selector=0x7f020100;
   		/**
   		 * The share_ entries form four triples, 0x7f020101 to 0x7f02010c, each ordered _n, _s,
   		 * _selector because 'n' < 's' < "se".
   		 */
   		public static final int share_friend_n=0x7f020101;
   		public static final int share_friend_s=0x7f020102;
   		public static final int share_friend_selector=0x7f020103;
   		public static final int share_qzone_n=0x7f020104;
   		public static final int share_qzone_s=0x7f020105;
   		public static final int share_qzone_selector=0x7f020106;
   		public static final int share_weibo_n=0x7f020107;
   		public static final int share_weibo_s=0x7f020108;
   		public static final int share_weibo_selector=0x7f020109;
   		public static final int share_weixin_n=0x7f02010a;
   		public static final int share_weixin_s=0x7f02010b;
   		public static final int share_weixin_selector=0x7f02010c;
   		 
		/**
		 * Holds 0x7f02010d, the first value after the share_ triples.
		 */
		public static final int sidebar_background=0x7f02010d;
		/**
		 * The spinner_ values also follow text order: spinner_0 and spinner_1 are 0x7f02010e and
		 * 0x7f02010f, spinner_10 and spinner_11 are 0x7f020110 and 0x7f020111, and spinner_2 is
		 * 0x7f020112. A frame sequence therefore cannot be walked by adding 1 to spinner_0.
		 */
		public static final int spinner_0=0x7f02010e;
		public static final int spinner_1=0x7f02010f;
		public static final int spinner_2=0x7f020112;
		public static final int spinner_3=0x7f020113;
		public static final int spinner_4=0x7f020114;
		public static final int spinner_5=0x7f020115;
		public static final int spinner_6=0x7f020116;
		public static final int spinner_7=0x7f020117;
		public static final int spinner_8=0x7f020118;
		public static final int spinner_9=0x7f020119;
		public static final int spinner_10=0x7f020110;
		public static final int spinner_11=0x7f020111;
		/**
		 * Holds 0x7f02011a, right after spinner_9 at 0x7f020119.
		 */
		public static final int style_bgpic=0x7f02011a;
		/**
		 * The tab_ entries take 0x7f02011b to 0x7f020120 in name order, so the selectors run find,
		 * home, message, mine, post.
		 */
		public static final int tab_empty_divider=0x7f02011b;
		public static final int tab_find_selector=0x7f02011c;
		public static final int tab_home_selector=0x7f02011d;
		public static final int tab_message_selector=0x7f02011e;
		public static final int tab_mine_selector=0x7f02011f;
		public static final int tab_post_selector=0x7f020120;

		/**
		 * tabbar_bg follows the tab_ names at 0x7f020121 because '_' sorts before 'b'; the tabbtn_
		 * entries then fill 0x7f020122 to 0x7f02012f.
		 */
		public static final int tabbar_bg=0x7f020121;
		/**
		 * Each of the four tabbtn_ stems has three entries ordered _n, _p, _s, so for a given stem
		 * the values are consecutive, for example tabbtn_home_n, _p and _s at 0x7f020125 to
		 * 0x7f020127.
		 */
		public static final int tabbtn_discover_n=0x7f020122;
		public static final int tabbtn_discover_p=0x7f020123;
		public static final int tabbtn_discover_s=0x7f020124;
		public static final int tabbtn_home_n=0x7f020125;
		public static final int tabbtn_home_p=0x7f020126;
		public static final int tabbtn_home_s=0x7f020127;
		public static final int tabbtn_message_n=0x7f020128;
		public static final int tabbtn_message_p=0x7f020129;
		public static final int tabbtn_message_s=0x7f02012a;
		public static final int tabbtn_my_n=0x7f02012b;
		public static final int tabbtn_my_p=0x7f02012c;
		public static final int tabbtn_my_s=0x7f02012d;
		public static final int tabbtn_posting=0x7f02012e;
		public static final int tabbtn_posting_p=0x7f02012f;
		/**
		 * text01, text01_bg, text02 and text03 take 0x7f020130 to 0x7f020133.
		 */
		public static final int text01=0x7f020130;
		public static final int text01_bg=0x7f020131;
		public static final int text02=0x7f020132;
		public static final int text03=0x7f020133;
      	/**
      	 * toggle_btn and its two variants take 0x7f020134 to 0x7f020136, checked before unchecked.
      	 */
      	public static final int toggle_btn=0x7f020134;
   		public static final int toggle_btn_checked=0x7f020135;
   		public static final int toggle_btn_unchecked=0x7f020136;
   		/**
   		 * The three umeng_common_ gradients take 0x7f020137 to 0x7f020139.
   		 */
   		public static final int umeng_common_gradient_green=0x7f020137;
   		public static final int umeng_common_gradient_orange=0x7f020138;
   		public static final int umeng_common_gradient_red=0x7f020139;
   		/**
   		 * The umeng_socialize_ drawables take the long run from 0x7f02013a to 0x7f0201c8, still in
   		 * ASCII order of the full names.
   		 */
   		public static final int umeng_socialize_action_back=0x7f02013a;
   		public static final int umeng_socialize_action_back_normal=0x7f02013b;
   		public static final int umeng_socialize_action_back_selected=0x7f02013c;
   		public static final int umeng_socialize_action_comment_normal=0x7f02013d;
   		public static final int umeng_socialize_action_comment_selected=0x7f02013e;
   		public static final int umeng_socialize_action_item_bg=0x7f02013f;
   		public static final int umeng_socialize_action_like=0x7f020140;
   		public static final int umeng_socialize_action_personal_icon=0x7f020141;
   		public static final int umeng_socialize_action_personal_normal=0x7f020142;
   		public static final int umeng_socialize_action_personal_selected=0x7f020143;
   		public static final int umeng_socialize_action_share_icon=0x7f020144;
   		public static final int umeng_socialize_action_share_normal=0x7f020145;
   		public static final int umeng_socialize_action_share_selected=0x7f020146;
   		public static final int umeng_socialize_action_unlike=0x7f020147;
   		public static final int umeng_socialize_actionbar_bg=0x7f020148;
   		public static final int umeng_socialize_at_button=0x7f020149;
   		public static final int umeng_socialize_at_label_bg=0x7f02014a;
   		public static final int umeng_socialize_at_normal=0x7f02014b;
   		public static final int umeng_socialize_at_search_bg=0x7f02014c;
   		public static final int umeng_socialize_at_selected=0x7f02014d;
   		public static final int umeng_socialize_bind_bg=0x7f02014e;
   		public static final int umeng_socialize_bind_bt=0x7f02014f;
   		public static final int umeng_socialize_bind_select_bg=0x7f020150;
   		public static final int umeng_socialize_button_blue=0x7f020151;
   		public static final int umeng_socialize_button_grey=0x7f020152;
   		public static final int umeng_socialize_button_grey_blue=0x7f020153;
   		public static final int umeng_socialize_button_login=0x7f020154;
   		public static final int umeng_socialize_button_login_normal=0x7f020155;
   		public static final int umeng_socialize_button_login_pressed=0x7f020156;
   		public static final int umeng_socialize_button_red=0x7f020157;
   		public static final int umeng_socialize_button_red_blue=0x7f020158;
   		public static final int umeng_socialize_button_white=0x7f020159;
   		public static final int umeng_socialize_button_white_blue=0x7f02015a;
   		public static final int umeng_socialize_checked=0x7f02015b;
   		public static final int umeng_socialize_comment_bg=0x7f02015c;
   		public static final int umeng_socialize_comment_icon=0x7f02015d;
   		public static final int umeng_socialize_comment_item_bg_shape=0x7f02015e;
   		public static final int umeng_socialize_comment_normal=0x7f02015f;
   		public static final int umeng_socialize_comment_selected=0x7f020160;
   		public static final int umeng_socialize_commnet_header_bg=0x7f020161;
   		public static final int umeng_socialize_default_avatar=0x7f020162;
   		public static final int umeng_socialize_divider_line=0x7f020163;
		/**
		 * Where a stem has an _off and an _on entry, as here, _off is always the lower one because
		 * 'f' sorts before 'n'.
		 */
		public static final int umeng_socialize_douban_off=0x7f020164;
		public static final int umeng_socialize_douban_on=0x7f020165;
		public static final int umeng_socialize_facebook=0x7f020166;
		public static final int umeng_socialize_facebook_close=0x7f020167;
		public static final int umeng_socialize_facebook_off=0x7f020168;
		public static final int umeng_socialize_fetch_image=0x7f020169;
		public static final int umeng_socialize_fetch_image_disabled=0x7f02016a;
		public static final int umeng_socialize_fetch_location=0x7f02016b;
		public static final int umeng_socialize_fetch_location_disabled=0x7f02016c;
		public static final int umeng_socialize_follow_check=0x7f02016d;
		public static final int umeng_socialize_follow_off=0x7f02016e;
		public static final int umeng_socialize_follow_on=0x7f02016f;
		public static final int umeng_socialize_gmail=0x7f020170;
		public static final int umeng_socialize_gmail_off=0x7f020171;
		public static final int umeng_socialize_google=0x7f020172;
		public static final int umeng_socialize_google_off=0x7f020173;
		public static final int umeng_socialize_input_bar=0x7f020174;
		public static final int umeng_socialize_instagram_off=0x7f020175;
		 public static final int umeng_socialize_instagram_on=0x7f020176;
		 public static final int umeng_socialize_laiwang=0x7f020177;
		 public static final int umeng_socialize_laiwang_dynamic=0x7f020178;
		 public static final int umeng_socialize_laiwang_dynamic_gray=0x7f020179;
		 public static final int umeng_socialize_laiwang_gray=0x7f02017a;
		 public static final int umeng_socialize_light_bar_bg=0x7f02017b;
		 public static final int umeng_socialize_light_bar_bg_pad=0x7f02017c;
		 public static final int umeng_socialize_location_grey=0x7f02017d;
		 public static final int umeng_socialize_location_ic=0x7f02017e;
		 public static final int umeng_socialize_location_mark=0x7f02017f;
		 public static final int umeng_socialize_location_off=0x7f020180;
		 public static final int umeng_socialize_location_on=0x7f020181;
		 public static final int umeng_socialize_nav_bar_bg=0x7f020182;
		 public static final int umeng_socialize_nav_bar_bg_pad=0x7f020183;
		 public static final int umeng_socialize_oauth_check=0x7f020184;
		 public static final int umeng_socialize_oauth_check_off=0x7f020185;
		 public static final int umeng_socialize_oauth_check_on=0x7f020186;
		 public static final int umeng_socialize_pulltorefresh_arrow=0x7f020187;
		 public static final int umeng_socialize_pv=0x7f020188;
		 public static final int umeng_socialize_qq_login=0x7f020189;
		 public static final int umeng_socialize_qq_off=0x7f02018a;
		 public static final int umeng_socialize_qq_on=0x7f02018b;
		 public static final int umeng_socialize_qzone_off=0x7f02018c;
		 public static final int umeng_socialize_qzone_on=0x7f02018d;
		 public static final int umeng_socialize_refersh=0x7f02018e;
		 public static final int umeng_socialize_renren_off=0x7f02018f;
		 public static final int umeng_socialize_renren_on=0x7f020190;
		 public static final int umeng_socialize_search_icon=0x7f020191;
		 public static final int umeng_socialize_shape_bt=0x7f020192;
		 public static final int umeng_socialize_shape_cyan=0x7f020193;
		 public static final int umeng_socialize_shape_hollow_grey=0x7f020194;
		 public static final int umeng_socialize_shape_red=0x7f020195;
		 public static final int umeng_socialize_shape_solid_black=0x7f020196;
		 public static final int umeng_socialize_shape_solid_grey=0x7f020197;
		 public static final int umeng_socialize_shape_yellow=0x7f020198;
		 public static final int umeng_socialize_share_music=0x7f020199;
		 public static final int umeng_socialize_share_pic=0x7f02019a;
		 public static final int umeng_socialize_share_to_button=0x7f02019b;
		 public static final int umeng_socialize_share_transparent_corner=0x7f02019c;
		 public static final int umeng_socialize_share_video=0x7f02019d;
		 public static final int umeng_socialize_shareboard_item_background=0x7f02019e;
		 public static final int umeng_socialize_sidebar_normal=0x7f02019f;
		 public static final int umeng_socialize_sidebar_selected=0x7f0201a0;
		 public static final int umeng_socialize_sidebar_selector=0x7f0201a1;
		 public static final int umeng_socialize_sina_off=0x7f0201a2;
		 public static final int umeng_socialize_sina_on=0x7f0201a3;
		 public static final int umeng_socialize_slate_bg=0x7f0201a4;
		 public static final int umeng_socialize_sms=0x7f0201a5;
		 public static final int umeng_socialize_sms_off=0x7f0201a6;
		 public static final int umeng_socialize_switchbutton_bottom=0x7f0201a7;
		 public static final int umeng_socialize_switchbutton_btn_pressed=0x7f0201a8;
		 public static final int umeng_socialize_switchbutton_btn_unpressed=0x7f0201a9;
		 public static final int umeng_socialize_switchbutton_frame=0x7f0201aa;
		 public static final int umeng_socialize_switchbutton_mask=0x7f0201ab;
		 public static final int umeng_socialize_switchimage_choose=0x7f0201ac;
		 public static final int umeng_socialize_switchimage_unchoose=0x7f0201ad;
		 public static final int umeng_socialize_title_back_bt=0x7f0201ae;
		 public static final int umeng_socialize_title_back_bt_normal=0x7f0201af;
		 public static final int umeng_socialize_title_back_bt_selected=0x7f0201b0;
		 public static final int umeng_socialize_title_right_bt=0x7f0201b1;
		 public static final int umeng_socialize_title_right_bt_normal=0x7f0201b2;
		 public static final int umeng_socialize_title_right_bt_selected=0x7f0201b3;
		 public static final int umeng_socialize_title_tab_button_left=0x7f0201b4;
		 public static final int umeng_socialize_title_tab_button_right=0x7f0201b5;
		 public static final int umeng_socialize_title_tab_left_normal=0x7f0201b6;
		 public static final int umeng_socialize_title_tab_left_pressed=0x7f0201b7;
		 public static final int umeng_socialize_title_tab_right_normal=0x7f0201b8;
		 public static final int umeng_socialize_title_tab_right_pressed=0x7f0201b9;
		 public static final int umeng_socialize_twitter=0x7f0201ba;
		 public static final int umeng_socialize_twitter_off=0x7f0201bb;
		 public static final int umeng_socialize_tx_off=0x7f0201bc;
		 public static final int umeng_socialize_tx_on=0x7f0201bd;
		 public static final int umeng_socialize_ucenter_hbg=0x7f0201be;
		 public static final int umeng_socialize_wechat=0x7f0201bf;
		 public static final int umeng_socialize_wechat_gray=0x7f0201c0;
		 public static final int umeng_socialize_window_shadow_pad=0x7f0201c1;
		 public static final int umeng_socialize_wxcircle=0x7f0201c2;
		 public static final int umeng_socialize_wxcircle_gray=0x7f0201c3;
		 public static final int umeng_socialize_x_button=0x7f0201c4;
		 public static final int umeng_socialize_yixin=0x7f0201c5;
		 public static final int umeng_socialize_yixin_circle=0x7f0201c6;
		 public static final int umeng_socialize_yixin_circle_gray=0x7f0201c7;
		 public static final int umeng_socialize_yixin_gray=0x7f0201c8;
		 /**
		  * The umeng_update_ entries run from 0x7f0201c9 to 0x7f0201dd in name order.
		  */
		 public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0201c9;
		 public static final int umeng_update_btn_check_off_holo_light=0x7f0201ca;
		 public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0201cb;
		 public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0201cc;
		 public static final int umeng_update_btn_check_on_holo_light=0x7f0201cd;
		 public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0201ce;
		 public static final int umeng_update_button_cancel_bg_focused=0x7f0201cf;
		 public static final int umeng_update_button_cancel_bg_normal=0x7f0201d0;
		 public static final int umeng_update_button_cancel_bg_selector=0x7f0201d1;
		 public static final int umeng_update_button_cancel_bg_tap=0x7f0201d2;
		 public static final int umeng_update_button_check_selector=0x7f0201d3;
		 public static final int umeng_update_button_close_bg_selector=0x7f0201d4;
		 public static final int umeng_update_button_ok_bg_focused=0x7f0201d5;
		 public static final int umeng_update_button_ok_bg_normal=0x7f0201d6;
		 public static final int umeng_update_button_ok_bg_selector=0x7f0201d7;
		 public static final int umeng_update_button_ok_bg_tap=0x7f0201d8;
		 public static final int umeng_update_close_bg_normal=0x7f0201d9;
		 public static final int umeng_update_close_bg_tap=0x7f0201da;
		 public static final int umeng_update_dialog_bg=0x7f0201db;
		 public static final int umeng_update_title_bg=0x7f0201dc;
		 public static final int umeng_update_wifi_disable=0x7f0201dd;
		 /**
		  * unfold and user_head_frame take 0x7f0201de and 0x7f0201df.
		  */
		 public static final int unfold=0x7f0201de;
		 public static final int user_head_frame=0x7f0201df;

		 /**
		  * userpage_arrow and userpage_bg close the drawables at 0x7f0201e0 and 0x7f0201e1, the
		  * highest values in this class.
		  */
		 public static final int userpage_arrow=0x7f0201e0;
		 public static final int userpage_bg=0x7f0201e1;
	}
	
	/**
	 * View id values run from disabled at 0x7f0a0000 to action_settings at 0x7f0a025e and do not
	 * follow name order: accordion holds 0x7f0a0017 while about_logo_rl holds 0x7f0a001b. Names in
	 * this class mix lower and upper case, as in CropOverlayView and Lin, and each must be used
	 * exactly as written.
	 */
	public static final class Id{
		
		/**
		 * Holds the highest id value, 0x7f0a025e; String.action_settings is a different value,
		 * 0x7f080117.
		 */
		public static final int action_settings = 0x7f0a025e;
		
		/**
		 * The about_ ids are not consecutive: about_logo_rl is 0x7f0a001b, about_contact_rl
		 * 0x7f0a0020, about_agreement_rl 0x7f0a0023 and about_guide_rl 0x7f0a0026, with setting_
		 * ids placed in the gaps.
		 */
		public static final int about_agreement_rl = 0x7f0a0023;
		public static final int about_contact_rl = 0x7f0a0020;
		public static final int about_guide_rl = 0x7f0a0026;
   		public static final int about_logo_rl = 0x7f0a001b;
   		public static final int about_version_tv = 0x7f0a001d;
   		/**
   		 * One of the 27 names that hold the lowest ids, 0x7f0a0000 to 0x7f0a001a, together with
   		 * disabled, both, flip, cubein, zoomin, on and others; those names sit apart from their
   		 * name neighbours in value.
   		 */
   		public static final int accordion = 0x7f0a0017;
    	/**
    	 * The activity_cropper_ ids are not in name order: bg_v is 0x7f0a004f, content_rl
    	 * 0x7f0a0050 and content_iv 0x7f0a0051, with clipview at 0x7f0a0052 between them and
    	 * activity_cropper_title.
    	 */
    	public static final int activity_cropper_content_bg_v = 0x7f0a004f;
    	public static final int activity_cropper_content_iv = 0x7f0a0051;
    	public static final int activity_cropper_content_rl = 0x7f0a0050;
    	public static final int activity_cropper_tips_tv = 0x7f0a0054;
    	
    	public static final int activity_cropper_title = 0x7f0a0053;
		/**
		 * The add_tag_ and addtag_ ids fill 0x7f0a0029 to 0x7f0a0033 together; addtag_title holds
		 * the lowest, 0x7f0a0029.
		 */
		public static final int add_tag_add_view = 0x7f0a002a;
		public static final int add_tag_detail_rl = 0x7f0a0030;
		public static final int add_tag_detali_image_iv = 0x7f0a0031;
		public static final int add_text_input_cet = 0x7f0a0032;
		public static final int add_text_lv = 0x7f0a0033;
		public static final int addtag_horizontalListView_ll = 0x7f0a002e;
    	public static final int addtag_image_iv = 0x7f0a002d;
    	public static final int addtag_imageview_fl = 0x7f0a002c;
   		public static final int addtag_post_animation_iv = 0x7f0a002f;
    	public static final int addtag_rootview_rl = 0x7f0a002b;
    	public static final int addtag_title = 0x7f0a0029;
		
		/**
		 * The five authorize_ ids are consecutive from 0x7f0a0035 to 0x7f0a0039, in the order
		 * close, weibo, qq, login, create_new.
		 */
		public static final int authorize_close_iv=0x7f0a0035;
   		public static final int authorize_create_new_ll=0x7f0a0039;
   		public static final int authorize_login_ll=0x7f0a0038;
   		public static final int authorize_qq_ll=0x7f0a0037;
   		public static final int authorize_weibo_ll=0x7f0a0036;
		
		/**
		 * The banner_ ids run from banner_bg_iv at 0x7f0a00ae to banner_fold_iv at 0x7f0a00ba, in
		 * an order that differs from the declarations.
		 */
		public static final int banner_bg_cover_iv = 0x7f0a00af;
		public static final int banner_bg_iv = 0x7f0a00ae;
   		public static final int banner_common_iv = 0x7f0a00b9;
   		public static final int banner_desc_tv = 0x7f0a00b3;
   		public static final int banner_fold_iv = 0x7f0a00ba;
   		public static final int banner_follower_hlv = 0x7f0a00b5;
	   	public static final int banner_follower_ll = 0x7f0a00b4;
	   	public static final int	banner_following_number_tv = 0x7f0a00b6;
	   	public static final int	banner_followme_ll = 0x7f0a00b7;
	   	public static final int	banner_profile_cover_iv = 0x7f0a00b2;
   		public static final int	banner_profile_iv = 0x7f0a00b1;
   		public static final int	banner_profile_rl = 0x7f0a00b0;
		public static final int banner_unfollowme_ll = 0x7f0a00b8;
		/**
		 * Holds 0x7f0a0003, inside the low block of ids.
		 */
		public static final int both = 0x7f0a0003;
   		
   		/**
   		 * CropOverlayView (0x7f0a00ca) and ImageView_image (0x7f0a00c9) hold adjacent values.
   		 */
   		public static final int CropOverlayView = 0x7f0a00ca;
		/**
		 * The comment_ ids take 0x7f0a00bb to 0x7f0a00c3, with the avatar first and
		 * comment_reply_iv last.
		 */
		public static final int comment_comments_rl = 0x7f0a00bd;
   		public static final int comment_comments_tv = 0x7f0a00be;
   		public static final int comment_item_avater_iv = 0x7f0a00bb;
	   	public static final int comment_list_name_tv = 0x7f0a00bc;
	   	public static final int comment_reply_iv = 0x7f0a00c3;
	   	public static final int comment_spaceline_v = 0x7f0a00bf;
	   	public static final int comment_time_icon_iv = 0x7f0a00c1;
		public static final int comment_time_tv = 0x7f0a00c2;
		public static final int comment_yourpost_tv = 0x7f0a00c0;
		/**
		 * cancelBtn holds 0x7f0a0191, next to contentBtnLayout at 0x7f0a0190 and the platform_btn
		 * ids that follow at 0x7f0a0192.
		 */
		public static final int cancelBtn = 0x7f0a0191;
   		
		/**
		 * The two warning layouts are apart: change_nick_warning_ll is 0x7f0a0043 and
		 * change_signature_warning_ll is 0x7f0a0049, with setting_nick and setting_signature ids
		 * between them.
		 */
		public static final int change_nick_warning_ll = 0x7f0a0043;
		public static final int change_signature_conten_et = 0x7f0a0042;
		public static final int change_signature_warning_ll = 0x7f0a0049;
		public static final int clipview = 0x7f0a0052;

		public static final int com_facebook_login_activity_progress_bar=0x7f0a0203;

		/**
		 * The common_list_item_ ids run 0x7f0a00c4 to 0x7f0a00c8, the text view at 0x7f0a00c5
		 * being declared last.
		 */
		public static final int common_list_item_logo_riv = 0x7f0a00c4;
		public static final int common_list_item_right_follow_ll = 0x7f0a00c6;
		public static final int common_list_item_right_unfollow_ll = 0x7f0a00c7;
		public static final int common_list_item_spaceline = 0x7f0a00c8;
		
		public static final int common_list_item_text_tv = 0x7f0a00c5;
		/**
		 * The contact_ ids take 0x7f0a004a to 0x7f0a004e, contact_top_include being the lowest.
		 */
		public static final int contact_center_ll = 0x7f0a004b;
		public static final int contact_companyname_tv = 0x7f0a004e;
   		public static final int contact_pritano_mail_tv = 0x7f0a004c;
   		public static final int contact_cunpaiweb_tv = 0x7f0a004d;
   		public static final int contact_top_include = 0x7f0a004a;
   		public static final int contentBtnLayout = 0x7f0a0190;
   		/**
   		 * contentEdit holds 0x7f0a0198, after sendBtn at 0x7f0a0197.
   		 */
   		public static final int contentEdit = 0x7f0a0198;
   		public static final int contentLayout = 0x7f0a018f;
   		/**
   		 * cubein and cubeout hold 0x7f0a000e and 0x7f0a000f in the low block.
   		 */
   		public static final int cubein = 0x7f0a000e;
   		public static final int cubeout = 0x7f0a000f;
   		
   		public static final int delete_view = 0x7f0a01a1;
   		/**
   		 * dialog_left_button (0x7f0a01b5) and dialog_right_button (0x7f0a01b6) are far from
   		 * dialog_single_button (0x7f0a019a) and dialog_title (0x7f0a0199).
   		 */
   		public static final int dialog_left_button = 0x7f0a01b5;
   		public static final int dialog_right_button = 0x7f0a01b6;
   		public static final int dialog_single_button = 0x7f0a019a;
   		public static final int dialog_title = 0x7f0a0199;
   		/**
   		 * Holds 0x7f0a0000, the lowest id value.
   		 */
   		public static final int disabled = 0x7f0a0000;
		
		/**
		 * The edit_ ids split into two runs, 0x7f0a003a to 0x7f0a0040 and 0x7f0a00cb to
		 * 0x7f0a00d1, plus edit_image_tag_spaceline alone at 0x7f0a00e5.
		 */
		public static final int edit_frame_iv = 0x7f0a003e;
		public static final int edit_image_add_view = 0x7f0a003b;
		public static final int edit_image_bottom = 0x7f0a0040;
		public static final int edit_image_fl = 0x7f0a003c;
		public static final int edit_image_item_spaceline = 0x7f0a00d1;
		public static final int edit_image_item_title = 0x7f0a00d0;
		public static final int edit_image_iv = 0x7f0a003d;
		public static final int edit_image_tag_image_fl = 0x7f0a00cc;
		public static final int edit_image_tag_image_iv = 0x7f0a00cd;
		public static final int edit_image_tag_image_select_iv = 0x7f0a00ce;
		public static final int edit_image_tag_root_rl = 0x7f0a00cb;
		public static final int edit_image_tag_spaceline = 0x7f0a00e5;
		public static final int edit_image_tag_text_tv = 0x7f0a00cf;
		public static final int edit_image_toptitle_include = 0x7f0a003a;
		public static final int edit_paster_sv = 0x7f0a003f;
		/**
		 * edit_post_title (0x7f0a0055) sits one below edit_post_desc_et (0x7f0a0056).
		 */
		public static final int edit_post_desc_et = 0x7f0a0056;
		public static final int edit_post_title = 0x7f0a0055;
		/**
		 * The empty_ ids run from empty_text_tv at 0x7f0a00d2 to
		 * empty_view_root_other_follower_bottom2_tv at 0x7f0a00e3.
		 */
		public static final int empty_text_tv = 0x7f0a00d2;
        public static final int empty_view_arrow_iv = 0x7f0a00de;
		
		public static final int empty_view_image_iv = 0x7f0a00d5;
		public static final int empty_view_image_other_iv = 0x7f0a00db;
		public static final int empty_view_point_iv = 0x7f0a00d6;
		public static final int empty_view_posting_ll = 0x7f0a00d7;
		public static final int empty_view_posting_tv = 0x7f0a00d8;
		public static final int empty_view_root_other_follower_bottom1_tv = 0x7f0a00e2;
		public static final int empty_view_root_other_follower_bottom2_tv = 0x7f0a00e3;
		public static final int empty_view_root_other_follower_center_ll = 0x7f0a00e1;
		
		public static final int empty_view_root_other_follower_rl =0x7f0a00df;
		public static final int empty_view_root_other_follower_top_tv =0x7f0a00e0;
   		public static final int empty_view_root_other_rl =0x7f0a00da;
   		public static final int empty_view_root_rl =0x7f0a00d3;
   		public static final int empty_view_tips_one_other_tv =0x7f0a00dc;
   		public static final int empty_view_tips_one_tv =0x7f0a00d4;
   		public static final int empty_view_tips_two_other_tv =0x7f0a00dd;
   		public static final int empty_view_tips_two_tv =0x7f0a00d9;
   		/**
   		 * feedback_content_et holds 0x7f0a0057 while its neighbours in this listing are in the
   		 * 0x7f0a00e4 to 0x7f0a00f6 range.
   		 */
   		public static final int feedback_content_et =0x7f0a0057;
   		public static final int filter_image_item_root_ll =0x7f0a00e4;
   		/**
   		 * The find_ ids take 0x7f0a00f0 to 0x7f0a00f6; the three find_history_activity_ ids are
   		 * ordered iv, title, desc by value.
   		 */
   		public static final int find_grid_two_item_iv =0x7f0a00f0;
   		public static final int find_grid_two_item_tv =0x7f0a00f1;
   		public static final int find_history_activity_desc_tv =0x7f0a00f4;
   		public static final int find_history_activity_iv =0x7f0a00f2;
   		public static final int find_history_activity_title_tv =0x7f0a00f3;
   		public static final int find_item_iv =0x7f0a00f5;
   		public static final int find_item_tv =0x7f0a00f6;
   		/**
   		 * fl_inner holds 0x7f0a0174, after the spinnerImageView id at 0x7f0a0172 and message at
   		 * 0x7f0a0173.
   		 */
   		public static final int fl_inner =0x7f0a0174;
   		/**
   		 * flip, flipvertical and fliphorizontal are in the low block at 0x7f0a0008, 0x7f0a0010 and
   		 * 0x7f0a0011.
   		 */
   		public static final int flip =0x7f0a0008;
   		public static final int fliphorizontal =0x7f0a0011;
   		public static final int flipvertical =0x7f0a0010;
   		public static final int fragment_filter_filter_picker =0x7f0a0041;
   		public static final int frame =0x7f0a019f;
   		
   		/**
   		 * gallery_in_findbanner holds 0x7f0a00e7, and the eight gallery_index_ ids follow it with
   		 * no gap.
   		 */
   		public static final int gallery_in_findbanner=0x7f0a00e7;
      	/**
      	 * gallery_index_0 to gallery_index_7 are consecutive, so in this table gallery_index_k
      	 * equals 0x7f0a00e8 + k; for k = 5 that is 0x7f0a00ed, matching gallery_index_5.
      	 */
      	public static final int gallery_index_0=0x7f0a00e8;
      	public static final int gallery_index_1=0x7f0a00e9;
      	public static final int gallery_index_2=0x7f0a00ea;
      	public static final int gallery_index_3=0x7f0a00eb;
      	public static final int gallery_index_4=0x7f0a00ec;
        public static final int gallery_index_5=0x7f0a00ed;
 		public static final int gallery_index_6=0x7f0a00ee;
 		public static final int gallery_index_7=0x7f0a00ef;
   		/**
   		 * The grid_ ids take 0x7f0a00fd to 0x7f0a0103; grid_item_root_fl at 0x7f0a00ff is lower
   		 * than grid_item_iv at 0x7f0a0100.
   		 */
   		public static final int grid_header_section_ico_iv=0x7f0a00fd;
   		public static final int grid_header_section_title_tv=0x7f0a00fe;
   		public static final int grid_item_iv=0x7f0a0100;
   		public static final int grid_item_root_fl=0x7f0a00ff;
   		public static final int grid_item_select_v=0x7f0a0101;
   		public static final int grid_two_backtotop_iv=0x7f0a0103;
	   	public static final int grid_two_gv=0x7f0a0102;
	   	/**
	   	 * gridview holds 0x7f0a0009 in the low block.
	   	 */
	   	public static final int gridview=0x7f0a0009;
	   	/**
	   	 * guid_bottom_ll, guide_signin_ll and guide_login_ll run 0x7f0a0107 to 0x7f0a0109.
	   	 */
	   	public static final int guid_bottom_ll=0x7f0a0107;
		public static final int guide_login_ll=0x7f0a0109;
   		public static final int guide_signin_ll=0x7f0a0108;
   		public static final int half_textview=0x7f0a018e;
   		public static final int header=0x7f0a0202;
   		/**
   		 * home_head_tab_rl (0x7f0a0111) and home_header_view_layout (0x7f0a00e6) are not close in
   		 * value.
   		 */
   		public static final int home_head_tab_rl=0x7f0a0111;
   		public static final int home_header_view_layout=0x7f0a00e6;
   		/**
   		 * This view id, 0x7f0a0130, is separate from Attr.image and from
   		 * Styleable.StickerView_image.
   		 */
   		public static final int image=0x7f0a0130;
   		public static final int img2=0x7f0a0187;
   		public static final int ImageView_image=0x7f0a00c9;
   		public static final int iv_logo_in_about=0x7f0a001c;
   		/**
   		 * layout_common, layout_common1 and layout_ex_common take 0x7f0a010a to 0x7f0a010c;
   		 * Layout2 holds the same names with other values.
   		 */
   		public static final int layout_common=0x7f0a010a;
   		public static final int layout_common1=0x7f0a010b;
   		public static final int layout_ex_common=0x7f0a010c;
    	public static final int layout_header_content_ll=0x7f0a0124;
   		public static final int layout_header_image=0x7f0a0123;
   		/**
   		 * The like_ ids take 0x7f0a011a to 0x7f0a0121; like_time_ll sits between like_yourpost_tv
   		 * and like_time_icon_iv by value.
   		 */
   		public static final int like_cover_iv=0x7f0a011d;
   		public static final int like_item_avater_iv=0x7f0a011b;
   		public static final int like_item_iv=0x7f0a011a;
   		public static final int like_list_name_tv=0x7f0a011c;
   		public static final int like_time_icon_iv=0x7f0a0120;
   		public static final int like_time_ll=0x7f0a011f;
   		public static final int like_time_tv=0x7f0a0121;
   		public static final int like_yourpost_tv=0x7f0a011e;
   		/**
   		 * Lin holds 0x7f0a0188, between img2 at 0x7f0a0187 and memunused at 0x7f0a0189.
   		 */
   		public static final int Lin=0x7f0a0188;
   		public static final int listView=0x7f0a01e2;
   		public static final int ll_nameanddate_in_postheader=0x7f0a0162;
   		
		/**
		 * The login_ ids run 0x7f0a0058 to 0x7f0a005f with register_two_emai_ll and
		 * register_two_pwd_ll placed inside that run at 0x7f0a0059 and 0x7f0a005b.
		 */
		public static final int login_default_user_lv = 0x7f0a005f;
		public static final int login_form = 0x7f0a0058;
		public static final int login_nick = 0x7f0a005a;
		public static final int login_password = 0x7f0a005c;
		public static final int login_reset_pwd_tv = 0x7f0a005d;
		public static final int login_signin_btn = 0x7f0a005e;
		/**
		 * Menu.main reuses this name with 0x7f0c0000; this id value is 0x7f0a0060.
		 */
		public static final int main = 0x7f0a0060;
   		
   		/**
   		 * mainRLayout (0x7f0a0104), viewpager (0x7f0a0105) and point_ll (0x7f0a0106) are
   		 * consecutive.
   		 */
   		public static final int mainRLayout = 0x7f0a0104;
   		public static final int manualOnly = 0x7f0a0004;
   		public static final int mark_item_gif = 0x7f0a01ab;
   		public static final int mark_item_text = 0x7f0a01ac;
   		/**
   		 * memtotal holds 0x7f0a018a, one above memunused at 0x7f0a0189.
   		 */
   		public static final int memtotal = 0x7f0a018a;
   		public static final int memunused = 0x7f0a0189;
   		public static final int message = 0x7f0a0173;
   		/**
   		 * The mine_tab_ ids split into runs, 0x7f0a00f7 to 0x7f0a00fc for the follow and unfollow
   		 * controls and 0x7f0a0122 to 0x7f0a0134 for the rest.
   		 */
   		public static final int mine_tab_description_tv=0x7f0a0129;
   		public static final int mine_tab_find_friend_icon_tv=0x7f0a0133;
   		public static final int mine_tab_find_friend_ll=0x7f0a0132;
   		public static final int mine_tab_find_friend_tv=0x7f0a0134;
   		public static final int mine_tab_follow_icon_tv=0x7f0a00fb;
   		public static final int mine_tab_follow_ll=0x7f0a00fa;
   		
		public static final int mine_tab_follow_tv=0x7f0a00fc;
   		public static final int mine_tab_follower_count_tv=0x7f0a012f;
   		public static final int mine_tab_following_count_tv=0x7f0a012d;
   		public static final int mine_tab_myfollow_ll=0x7f0a012c;
   		public static final int mine_tab_myfuns_ll=0x7f0a012e;
   		public static final int mine_tab_mypost_count_tv=0x7f0a012b;
   		public static final int mine_tab_mypost_ll=0x7f0a012a;
   		public static final int mine_tab_name_tv=0x7f0a0128;
   		public static final int mine_tab_profile_cover_iv=0x7f0a0127;
   		public static final int mine_tab_profile_iv=0x7f0a0126;
   		public static final int mine_tab_profile_rl=0x7f0a0125;
   		public static final int mine_tab_pslv=0x7f0a0122;
   		public static final int mine_tab_unfollow_icon_tv=0x7f0a00f8;
   		public static final int mine_tab_unfollow_ll=0x7f0a00f7;
   		public static final int mine_tab_unfollow_tv=0x7f0a00f9;
   		/**
   		 * The mine_title_ ids take 0x7f0a0136 to 0x7f0a013a, with normal_title_root_rl just below
   		 * them at 0x7f0a0135.
   		 */
   		public static final int mine_title_left_btn=0x7f0a0137;
   		public static final int mine_title_left_ll=0x7f0a0136;
   		public static final int mine_title_right_iv=0x7f0a0139;
   		public static final int mine_title_title_ll=0x7f0a0138;
   		public static final int mine_title_tv=0x7f0a013a;
   		/**
   		 * The three mood_list_item_ ids take 0x7f0a013b to 0x7f0a013d; text_tv at 0x7f0a013c lies
   		 * between selected_iv and spaceline.
   		 */
   		public static final int mood_list_item_selected_iv=0x7f0a013b;
   		public static final int mood_list_item_spaceline=0x7f0a013d;
   		public static final int mood_list_item_text_tv=0x7f0a013c;
   		/**
   		 * The more_popup_ ids span 0x7f0a013f to 0x7f0a0148, with share_post_ ids placed in the
   		 * gaps at 0x7f0a0141 and 0x7f0a0145.
   		 */
   		public static final int more_popup_cancel_btn=0x7f0a0148;
   		public static final int more_popup_friend_ll=0x7f0a0140;
   		public static final int more_popup_qzone_ll=0x7f0a0143;
   		public static final int more_popup_report_ll=0x7f0a0144;
   		public static final int more_popup_save_iv=0x7f0a0147;
   		public static final int more_popup_save_ll=0x7f0a0146;
   		public static final int more_popup_weibo_ll=0x7f0a0142;
   		public static final int more_popup_weixin_ll=0x7f0a013f;
   		/**
   		 * my_post_item_header_include holds 0x7f0a014c, next to post_head_delete_iv at 0x7f0a014b.
   		 */
   		public static final int my_post_item_header_include=0x7f0a014c;
   		public static final int myScrollView=0x7f0a0131;
   		
   		/**
   		 * The new_ ids fill 0x7f0a024b to 0x7f0a025d; new_four_old_page_rl (0x7f0a024b) is one
   		 * below new_four_new_page_rl (0x7f0a024c).
   		 */
   		public static final int new_four_new_page_rl=0x7f0a024c;
   		public static final int new_four_old_page_rl=0x7f0a024b;
   		public static final int new_one_bg1_iv=0x7f0a024f;
   		public static final int new_one_bg2_iv=0x7f0a0250;
	   	
   		public static final int new_one_bg3_iv=0x7f0a0251;
   		public static final int new_three_image_iv=0x7f0a0252;
   		public static final int new_three_label1_iv=0x7f0a0253;
   		public static final int new_three_label2_iv=0x7f0a0254;
   		public static final int new_three_text1_iv=0x7f0a0256;
   		public static final int new_three_text_iv=0x7f0a0255;
   		/**
   		 * new_two_image_iv holds 0x7f0a025c, above the three numbered new_two_iv ids, which run
   		 * backwards: iv3 is 0x7f0a0257, iv2 0x7f0a0258 and iv1 0x7f0a0259.
   		 */
   		public static final int new_two_image_iv=0x7f0a025c;
   		public static final int new_two_iv1=0x7f0a0259;
		public static final int new_two_iv2=0x7f0a0258;
   		
		public static final int new_two_iv3=0x7f0a0257;
   		public static final int new_two_light_iv=0x7f0a025b;
   		public static final int new_two_red_iv=0x7f0a025a;
   		public static final int new_two_text_iv=0x7f0a025d;
   		/**
   		 * The normal_title_ ids take 0x7f0a0151 to 0x7f0a0155, plus normal_title_root_rl apart at
   		 * 0x7f0a0135.
   		 */
   		public static final int normal_title_left_btn=0x7f0a0152;
   		public static final int normal_title_left_ll=0x7f0a0151;
   		public static final int normal_title_right_btn=0x7f0a0154;
   		public static final int normal_title_root_rl=0x7f0a0135;
   		public static final int normal_title_title_ll=0x7f0a0153;
   		public static final int normal_title_tv=0x7f0a0155;
   		/**
   		 * The notify_ ids run 0x7f0a0156 to 0x7f0a015d; notify_content_tv is 0x7f0a015a, between
   		 * notify_recommend_tv and notify_time_ll.
   		 */
   		public static final int notify_content_tv = 0x7f0a015a;
   		public static final int notify_cover_iv=0x7f0a0158;
   		
		public static final int notify_item_avater_iv=0x7f0a0156;
   		public static final int notify_item_name_tv=0x7f0a0157;
   		public static final int notify_recommend_tv=0x7f0a0159;
   		public static final int notify_time_icon_iv=0x7f0a015c;
   		public static final int notify_time_ll=0x7f0a015b;
   		public static final int notify_time_tv=0x7f0a015d;
   		/**
   		 * on, onTouch and off hold 0x7f0a0018, 0x7f0a0019 and 0x7f0a001a, which is not their name
   		 * order.
   		 */
   		public static final int off=0x7f0a001a;
   		public static final int on=0x7f0a0018;
   		public static final int onTouch=0x7f0a0019;
   		
   		/**
   		 * photo_dialog_camera_ll and photo_dialog_gallery_ll take 0x7f0a015e and 0x7f0a015f.
   		 */
   		public static final int photo_dialog_camera_ll=0x7f0a015e;
   		public static final int photo_dialog_gallery_ll=0x7f0a015f;
   		/**
   		 * platform_btn1 to platform_btn5 are consecutive, 0x7f0a0192 to 0x7f0a0196, so
   		 * platform_btnk equals 0x7f0a0191 + k in this table.
   		 */
   		public static final int platform_btn1=0x7f0a0192;
   		public static final int platform_btn2=0x7f0a0193;
   		public static final int platform_btn3=0x7f0a0194;
   		public static final int platform_btn4=0x7f0a0195;
   		public static final int platform_btn5=0x7f0a0196;
   		public static final int point_ll=0x7f0a0106;
   		public static final int pop_layout=0x7f0a013e;
   		/**
   		 * The post_ ids spread from 0x7f0a0149 to 0x7f0a0171, in several runs that do not follow
   		 * the names.
   		 */
   		public static final int post_head_delete_iv=0x7f0a014b;
   		public static final int post_head_time_tv=0x7f0a0149;
   		public static final int post_header_avatar=0x7f0a0161;
   		public static final int post_header_followme_ll=0x7f0a0164;
   		public static final int post_header_name=0x7f0a0163;
   		public static final int post_header_root_rl=0x7f0a0160;
   		public static final int post_header_time=0x7f0a014a;
   		public static final int post_header_unfollowme_ll=0x7f0a0165;
   		public static final int post_item_brand_ll=0x7f0a0167;
   		public static final int post_item_brand_name_tv=0x7f0a0168;
   		public static final int post_item_cover_fl=0x7f0a014d;
   		public static final int post_item_cover_iv=0x7f0a014e;
   		public static final int post_item_header_include=0x7f0a0166;
   		public static final int post_item_tail_include=0x7f0a0150;
   		public static final int post_list_item_comment_ll=0x7f0a016c;
   		public static final int post_list_item_content=0x7f0a014f;
   		public static final int post_tail_comment_iv=0x7f0a016f;
   		public static final int post_tail_comments_tv=0x7f0a0170;
   		public static final int post_tail_like_hlv=0x7f0a016a;
   		public static final int post_tail_like_iv=0x7f0a016d;
   		public static final int post_tail_like_ll=0x7f0a0169;
   		public static final int post_tail_like_tv=0x7f0a016e;
   		public static final int post_tail_more_iv=0x7f0a0171;
   		public static final int post_tail_style_tv=0x7f0a016b;
   		/**
   		 * progress_bar_parent holds 0x7f0a020e, among the umeng_socialize_ ids rather than near
   		 * other p names.
   		 */
   		public static final int progress_bar_parent=0x7f0a020e;
   		/**
   		 * pullFromStart, pullFromEnd, both, manualOnly, pullDownFromTop and pullUpFromBottom hold
   		 * the consecutive values 0x7f0a0001 to 0x7f0a0006, in that order.
   		 */
   		public static final int pullDownFromTop=0x7f0a0005;
   		public static final int pullFromEnd=0x7f0a0002;
   		public static final int pullFromStart=0x7f0a0001;
   		public static final int pullUpFromBottom=0x7f0a0006;
   		/**
   		 * The pull_to_refresh_ view ids take 0x7f0a0175 to 0x7f0a0178, text at 0x7f0a0177 before
   		 * sub_text at 0x7f0a0178; updated_at stands apart at 0x7f0a0226.
   		 */
   		public static final int pull_to_refresh_image=0x7f0a0175;
   		public static final int pull_to_refresh_progress=0x7f0a0176;
   		public static final int pull_to_refresh_sub_text=0x7f0a0178;
   		public static final int pull_to_refresh_text=0x7f0a0177;
   		public static final int pull_to_refresh_updated_at=0x7f0a0226;
   		public static final int push_view=0x7f0a01a2;
   		/**
   		 * The register_ ids take 0x7f0a0062 to 0x7f0a006c, the one_ fields first, then the avatar,
   		 * then the two_ fields.
   		 */
   		public static final int register_avater_fl=0x7f0a0068;
   		public static final int register_avater_iv=0x7f0a0069;
   		public static final int register_one_emai_et=0x7f0a0063;
   		public static final int register_one_emai_ll=0x7f0a0062;
   		public static final int register_one_next_ll=0x7f0a0067;
   		public static final int register_one_pwd_et=0x7f0a0065;
   		public static final int register_one_pwd_ll=0x7f0a0064;
   		public static final int register_one_termof_service_tv=0x7f0a0066;
   		public static final int register_two_emai_ll=0x7f0a0059;
   		public static final int register_two_finish_ll=0x7f0a006c;
   		public static final int register_two_nick_et=0x7f0a006b;
   		public static final int register_two_nick_ll=0x7f0a006a;
   		public static final int register_two_pwd_ll=0x7f0a005b;
   		
   		/**
   		 * The reply_ ids fall in two runs, 0x7f0a006d to 0x7f0a0072 for the input area and
   		 * 0x7f0a0179 to 0x7f0a0183 for list items.
   		 */
   		public static final int reply_comments_rl=0x7f0a017f;
   		public static final int reply_comments_tv=0x7f0a0180;
   		public static final int reply_content_cet=0x7f0a0071;
   		public static final int reply_cover_iv=0x7f0a017c;
   		public static final int reply_item_avater_iv=0x7f0a0179;
   		public static final int reply_keyboardRelativeLayout=0x7f0a006d;
   		public static final int reply_list_name_tv=0x7f0a017a;
   		public static final int reply_ll=0x7f0a0070;
   		public static final int reply_reply_iv=0x7f0a0181;
   		public static final int reply_send_iv=0x7f0a0072;
   		public static final int reply_time_icon_iv=0x7f0a0182;
   		public static final int reply_time_tv=0x7f0a0183;
   		public static final int reply_yourpost_tv=0x7f0a017b;
   		public static final int reply_yousaid_content_tv=0x7f0a017e;
   		public static final int reply_yousaid_tv=0x7f0a017d;
   		/**
   		 * The report_ ids take 0x7f0a0073 to 0x7f0a0079; the four radio buttons run one, two,
   		 * three, four at 0x7f0a0074 to 0x7f0a0077.
   		 */
   		public static final int report_content_et=0x7f0a0078;
   		public static final int report_four_rb=0x7f0a0077;
   		public static final int report_group_rg=0x7f0a0073;
   		public static final int report_one_rb=0x7f0a0074;
   		public static final int report_submit_ll=0x7f0a0079;
   		public static final int report_three_rb=0x7f0a0076;
   		public static final int report_two_rb=0x7f0a0075;
   		
   		/**
   		 * reset_emai_ll, reset_nick_et and reset_certain_ll take 0x7f0a007a to 0x7f0a007c, then
   		 * root_ll follows at 0x7f0a007d.
   		 */
   		public static final int reset_certain_ll=0x7f0a007c;
   		public static final int reset_emai_ll=0x7f0a007a;
   		public static final int reset_nick_et=0x7f0a007b;
   		public static final int root_ll=0x7f0a007d;
   		public static final int rotate=0x7f0a0007;
   		/**
   		 * rotateup (0x7f0a0015) is one below rotatedown (0x7f0a0016); both are in the low block.
   		 */
   		public static final int rotatedown=0x7f0a0016;
   		public static final int rotateup=0x7f0a0015;
   		public static final int screen_snapshot_imageview=0x7f0a018b;
   		public static final int scrollview=0x7f0a000b;
   		public static final int scrshot_previewImg=0x7f0a018c;
   		/**
   		 * The search_brand_ ids fall in two runs, 0x7f0a007e to 0x7f0a0080 and 0x7f0a0184 to
   		 * 0x7f0a0186.
   		 */
   		public static final int search_brand_history_lv=0x7f0a007f;
   		public static final int search_brand_image_iv=0x7f0a007e;
   		public static final int search_brand_item_logo_riv=0x7f0a0184;
   		public static final int search_brand_item_spaceline=0x7f0a0186;
   		public static final int search_brand_item_text=0x7f0a0185;
   		public static final int search_brand_result_lv=0x7f0a0080;
   		/**
   		 * search_content_cet (0x7f0a010e) is one below search_close_iv (0x7f0a010f).
   		 */
   		public static final int search_close_iv=0x7f0a010f;
   		public static final int search_content_cet=0x7f0a010e;
   		
   		/**
   		 * The three search_friend_ ids take 0x7f0a0081 to 0x7f0a0083 in the order recommend,
   		 * change, follow_all.
   		 */
   		public static final int search_friend_change_friend_tv=0x7f0a0082;
   		public static final int search_friend_follow_all_tv=0x7f0a0083;
   		public static final int search_friend_recommend_friend_tv=0x7f0a0081;
   		public static final int search_text=0x7f0a01e1;
   		public static final int section=0x7f0a01de;
   		public static final int sendBtn=0x7f0a0197;
   		/**
   		 * The setting_ ids mostly fill 0x7f0a0084 to 0x7f0a00a1, but several sit among the about_
   		 * ids between 0x7f0a0021 and 0x7f0a0028, and setting_nick_rl and
   		 * setting_signature_titie_tv sit near 0x7f0a0044 to 0x7f0a0048.
   		 */
   		public static final int setting_about_arrow_iv=0x7f0a00a0;
   		public static final int setting_about_iv=0x7f0a0027;
   		public static final int setting_about_rl=0x7f0a009f;
   		public static final int setting_about_titie_tv=0x7f0a0028;
   		public static final int setting_advice_arrow_iv=0x7f0a009e;
   		public static final int setting_advice_iv=0x7f0a0024;
   		public static final int setting_advice_titie_tv=0x7f0a0025;
   		public static final int setting_avater_cover_iv=0x7f0a0086;
   		public static final int setting_avater_fl=0x7f0a0084;
   		public static final int setting_avater_iv=0x7f0a0085;
   		public static final int setting_cleanup_iv=0x7f0a0021;
   		public static final int setting_cleanup_titie_tv=0x7f0a0022;
   		public static final int setting_cleanup_tv=0x7f0a009c;
   		public static final int setting_clear_cache_rl=0x7f0a009b;
   		public static final int setting_email_iv=0x7f0a008d;
   		public static final int setting_email_ll=0x7f0a008c;
   		public static final int setting_email_titie_tv=0x7f0a008e;
   		public static final int setting_email_tv=0x7f0a008f;
   		public static final int setting_feedback_rl=0x7f0a009d;
   		public static final int setting_logout_ll=0x7f0a00a1;
   		public static final int setting_nick_arrow_iv=0x7f0a0088;
   		public static final int setting_nick_iv=0x7f0a0087;
   		public static final int setting_nick_rl=0x7f0a0044;
   		public static final int setting_nick_titie_tv=0x7f0a0045;
   		public static final int setting_nick_tv=0x7f0a0046;
   		public static final int setting_password_arrow_iv=0x7f0a0093;
   		public static final int setting_password_iv=0x7f0a0091;
   		public static final int setting_password_rl=0x7f0a0090;
   		public static final int setting_password_titie_tv=0x7f0a0092;
   		public static final int setting_qq_or_weibo_iv=0x7f0a0095;
   		public static final int setting_qq_or_weibo_ll=0x7f0a0094;
   		public static final int setting_qq_or_weibo_title_tv=0x7f0a0096;
   		public static final int setting_qq_or_weibo_tv=0x7f0a0097;
   		public static final int setting_save_iv=0x7f0a0098;
   		public static final int setting_save_swith_sb=0x7f0a009a;
   		public static final int setting_save_titie_tv=0x7f0a0099;
   		public static final int setting_signature_arrow_iv=0x7f0a008b;
   		public static final int setting_signature_iv=0x7f0a008a;
   		public static final int setting_signature_rl=0x7f0a0089;
   		public static final int setting_signature_titie_tv=0x7f0a0047;
   		public static final int setting_signature_tv=0x7f0a0048;
   		
   		/**
   		 * The share_ ids take 0x7f0a00a2 to 0x7f0a00ad, except share_post_friend_iv and
   		 * share_post_report_iv, which sit among the more_popup_ ids.
   		 */
   		public static final int share_friend_ll=0x7f0a00a8;
   		public static final int share_post_bottom=0x7f0a00a5;
   		public static final int share_post_fl=0x7f0a00a3;
   		public static final int share_post_friend_iv=0x7f0a0141;
   		public static final int share_post_iv=0x7f0a00a4;
   		
   		public static final int share_post_qzone_iv=0x7f0a00ad;
   		public static final int share_post_renren_iv=0x7f0a00a9;
   		public static final int share_post_report_iv=0x7f0a0145;
   		public static final int share_post_toptitle_include=0x7f0a00a2;
   		public static final int share_post_weibo_iv=0x7f0a00ab;
   		public static final int share_post_weixin_iv=0x7f0a00a7;
   		public static final int share_qzone_ll=0x7f0a00ac;
   		
   		public static final int share_weibo_ll=0x7f0a00aa;
   		public static final int share_weixin_ll=0x7f0a00a6;
   		/**
   		 * slideBar holds 0x7f0a01e3, after listView at 0x7f0a01e2.
   		 */
   		public static final int slideBar=0x7f0a01e3;
   		public static final int spinnerImageView=0x7f0a0172;
   		
   		/**
   		 * The four splash_ ids take 0x7f0a019b to 0x7f0a019e in the order root_ll, root_iv,
   		 * logo_iv, activity_iv.
   		 */
   		public static final int splash_activity_iv = 0x7f0a019e;
		public static final int splash_logo_iv = 0x7f0a019d;
   		public static final int splash_root_iv = 0x7f0a019c;
   		public static final int splash_root_ll = 0x7f0a019b;
   		/**
   		 * stack, standard, scrollview and tablet hold values in the low block, 0x7f0a000b to
   		 * 0x7f0a0012.
   		 */
   		public static final int stack = 0x7f0a0012;
   		public static final int standard = 0x7f0a000c;
   		/**
   		 * stream_backtotop_iv (0x7f0a006f) and stream_plv (0x7f0a006e) are next to each other,
   		 * while stream_pelv is at 0x7f0a010d.
   		 */
   		public static final int stream_backtotop_iv = 0x7f0a006f;
   		public static final int stream_pelv = 0x7f0a010d;
   		public static final int stream_plv = 0x7f0a006e;
   		public static final int sv_in_members_detail = 0x7f0a0034;
   		public static final int tab_bar = 0x7f0a0061;
   		
   		/**
   		 * The tab_common_ ids take 0x7f0a0110 to 0x7f0a0119, with tab_common_bottom_line_iv at the
   		 * top of that range.
   		 */
   		public static final int tab_common_bottom_line_iv=0x7f0a0119;
   		public static final int tab_common_bottom_line_ll=0x7f0a0116;
   		public static final int tab_common_bottom_line_rl=0x7f0a0117;
   		public static final int tab_common_head_tab_ll=0x7f0a0112;
   		public static final int tab_common_tab_one=0x7f0a0113;
   		public static final int tab_common_tab_three=0x7f0a0115;
   		public static final int tab_common_tab_two=0x7f0a0114;
   		public static final int tab_common_top_ll=0x7f0a0110;
   		public static final int tab_common_viewpager=0x7f0a0118;
   		/**
   		 * These tab ids run home, find, post, message, mine at 0x7f0a01a4 to 0x7f0a01a8, the same
   		 * order as the String tab_ values but not the name order used by the Drawable2 tab_
   		 * selectors.
   		 */
   		public static final int tab_find=0x7f0a01a5;
   		public static final int tab_home=0x7f0a01a4;
   		public static final int tab_icon=0x7f0a01a3;
   		public static final int tab_message=0x7f0a01a7;
   		public static final int tab_message_notification_tv=0x7f0a01a9;
   		public static final int tab_mine=0x7f0a01a8;
   		public static final int tab_post=0x7f0a01a6;
   		public static final int tablet=0x7f0a000d;
   		/**
   		 * tag_item_root holds 0x7f0a01aa, between tab_message_notification_tv and mark_item_gif.
   		 */
   		public static final int tag_item_root=0x7f0a01aa;
   		public static final int text_wall_item_root2_ll=0x7f0a01ad;
   		public static final int text_wall_item_text=0x7f0a01ae;
   		/**
   		 * The three_top_tab_ ids take 0x7f0a01af to 0x7f0a01b4, head_rl first and viewpager last.
   		 */
   		public static final int three_top_tab_bottom_line_rl=0x7f0a01b3;
   		public static final int three_top_tab_head_ll=0x7f0a01b0;
   		public static final int three_top_tab_head_rl=0x7f0a01af;
   		public static final int three_top_tab_one_tv=0x7f0a01b1;
   		public static final int three_top_tab_three_tv=0x7f0a01b2;
   		public static final int three_top_tab_viewpager=0x7f0a01b4;

   		/**
   		 * title holds 0x7f0a01df, between section (0x7f0a01de) and umeng_socialize_line_serach
   		 * (0x7f0a01e0).
   		 */
   		public static final int title = 0x7f0a01df;
   		public static final int toolbar_layout = 0x7f0a018d;
   		/**
   		 * tv_version_in_about and tv_version_in_about1 are consecutive at 0x7f0a001e and
   		 * 0x7f0a001f.
   		 */
   		public static final int tv_version_in_about = 0x7f0a001e;
   		public static final int tv_version_in_about1 = 0x7f0a001f;
   		
		/**
		 * The umeng_common_ ids take 0x7f0a01c5 to 0x7f0a01cc; the progress bar at 0x7f0a01cc is
		 * one above the progress text.
		 */
		public static final int umeng_common_icon_view=0x7f0a01c5;
		public static final int umeng_common_notification=0x7f0a01c9;
		public static final int umeng_common_notification_controller=0x7f0a01c6;
		public static final int umeng_common_progress_bar=0x7f0a01cc;
		public static final int umeng_common_progress_text=0x7f0a01cb;
		public static final int umeng_common_rich_notification_cancel=0x7f0a01c8;
		public static final int umeng_common_rich_notification_continue=0x7f0a01c7;
		public static final int umeng_common_title=0x7f0a01ca;
		/**
		 * The umeng_socialize_ ids spread from 0x7f0a01b7 to 0x7f0a0240 in an order that does not
		 * follow the names.
		 */
		public static final int umeng_socialize_action_comment_im=0x7f0a01cf;
		public static final int umeng_socialize_action_comment_tv=0x7f0a01d0;
		public static final int umeng_socialize_action_like_tv=0x7f0a01d4;
		public static final int umeng_socialize_action_pv_im=0x7f0a01dc;
		public static final int umeng_socialize_action_pv_tv=0x7f0a01dd;
		public static final int umeng_socialize_action_share_im=0x7f0a01d7;
		public static final int umeng_socialize_action_share_tv=0x7f0a01d8;
		public static final int umeng_socialize_action_user_center_im=0x7f0a01da;

		public static final int umeng_socialize_action_user_center_tv=0x7f0a01db;
		public static final int umeng_socialize_alert_body=0x7f0a01e6;
		public static final int umeng_socialize_alert_button=0x7f0a01e8;
		public static final int umeng_socialize_alert_footer=0x7f0a01e7;
		public static final int umeng_socialize_avatar_imv=0x7f0a01bc;
		public static final int umeng_socialize_bind_cancel=0x7f0a01ef;
		public static final int umeng_socialize_bind_douban=0x7f0a01ed;
		public static final int umeng_socialize_bind_no_tip=0x7f0a01ee;
		public static final int umeng_socialize_bind_qzone=0x7f0a01e9;
		public static final int umeng_socialize_bind_renren=0x7f0a01ec;
		public static final int umeng_socialize_bind_sina=0x7f0a01eb;
		public static final int umeng_socialize_bind_tel=0x7f0a01ea;
		public static final int umeng_socialize_comment_avatar=0x7f0a01f2;
		public static final int umeng_socialize_comment_bt=0x7f0a01ce;
		public static final int umeng_socialize_comment_item=0x7f0a01f0;
		
		public static final int umeng_socialize_comment_item_content=0x7f0a01f4;
		public static final int umeng_socialize_comment_item_has_location=0x7f0a01f6;
		public static final int umeng_socialize_comment_item_name=0x7f0a01f3;
		public static final int umeng_socialize_comment_item_profile_gp=0x7f0a01f1;
		public static final int umeng_socialize_comment_item_time=0x7f0a01f5;
		public static final int umeng_socialize_comment_list=0x7f0a0200;
		public static final int umeng_socialize_comment_list_progress=0x7f0a0201;
		public static final int umeng_socialize_comment_more_root=0x7f0a01fa;
		
		public static final int umeng_socialize_comment_write=0x7f0a01ff;
		public static final int umeng_socialize_content=0x7f0a01fb;
		public static final int umeng_socialize_divider=0x7f0a0240;
		public static final int umeng_socialize_first_area=0x7f0a0206;
		public static final int umeng_socialize_first_area_title=0x7f0a0205;
		public static final int umeng_socialize_follow_check=0x7f0a020c;
		public static final int umeng_socialize_full_alert_dialog_divider=0x7f0a0209;
		public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0a01be;
		public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0a01c0;
		public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0a01bf;
		public static final int umeng_socialize_funcation_area=0x7f0a01cd;
		public static final int umeng_socialize_ic=0x7f0a0234;
		public static final int umeng_socialize_icon=0x7f0a023d;
		public static final int umeng_socialize_info=0x7f0a01f9;
		public static final int umeng_socialize_like_bt=0x7f0a01d1;
		public static final int umeng_socialize_like_bt_progress=0x7f0a01d5;
		public static final int umeng_socialize_like_bt_show=0x7f0a01d2;
		public static final int umeng_socialize_like_icon=0x7f0a01d3;
		public static final int umeng_socialize_line_edit=0x7f0a01fe;
		public static final int umeng_socialize_line_serach=0x7f0a01e0;
		public static final int umeng_socialize_list_fds=0x7f0a01b9;
		public static final int umeng_socialize_list_fds_root=0x7f0a01bb;
		public static final int umeng_socialize_list_progress=0x7f0a01ba;
		public static final int umeng_socialize_list_recently_fds_root=0x7f0a01b8;
		public static final int umeng_socialize_load_error=0x7f0a0232;
		public static final int umeng_socialize_location_ic=0x7f0a0214;
		public static final int umeng_socialize_location_progressbar=0x7f0a0215;
		public static final int umeng_socialize_loginAddr=0x7f0a0239;
		public static final int umeng_socialize_loginButton=0x7f0a0238;
		public static final int umeng_socialize_loginNm=0x7f0a0236;
		public static final int umeng_socialize_login_switch=0x7f0a0237;
		
		public static final int umeng_socialize_map=0x7f0a01f7;
		public static final int umeng_socialize_map_invisable=0x7f0a01f8;
		public static final int umeng_socialize_msg=0x7f0a023e;
		public static final int umeng_socialize_pb=0x7f0a01fd;
		public static final int umeng_socialize_platforms_lv=0x7f0a01c3;
		public static final int umeng_socialize_platforms_lv_second=0x7f0a01c4;
		public static final int umeng_socialize_follow=0x7f0a020b;
		public static final int umeng_socialize_follow_layout=0x7f0a021e;
		public static final int umeng_socialize_post_comment_bottom_area=0x7f0a0210;
		public static final int umeng_socialize_post_comment_edittext=0x7f0a0217;
		public static final int umeng_socialize_post_comment_fetch_img=0x7f0a0211;
		public static final int umeng_socialize_post_comment_location=0x7f0a0212;
		public static final int umeng_socialize_post_comment_previewImg=0x7f0a0213;
		public static final int umeng_socialize_post_comment_titlebar=0x7f0a020f;
		public static final int umeng_socialize_post_cws_ic=0x7f0a0218;
		public static final int umeng_socialize_post_cws_selected=0x7f0a0219;
		public static final int umeng_socialize_post_fetch_image=0x7f0a021d;
		public static final int umeng_socialize_post_ws_area=0x7f0a0216;
		public static final int umeng_socialize_progress=0x7f0a01e4;
		public static final int umeng_socialize_second_area=0x7f0a0208;
		public static final int umeng_socialize_second_area_title=0x7f0a0207;
		public static final int umeng_socialize_share_area=0x7f0a023a;
		public static final int umeng_socialize_share_at=0x7f0a0220;
		public static final int umeng_socialize_share_bottom_area=0x7f0a021c;
		public static final int umeng_socialize_share_bt=0x7f0a01d6;
		public static final int umeng_socialize_share_config_area=0x7f0a023c;
		public static final int umeng_socialize_share_edittext=0x7f0a0224;
		public static final int umeng_socialize_share_info=0x7f0a01c2;
		public static final int umeng_socialize_share_location=0x7f0a021f;
		public static final int umeng_socialize_share_previewImg=0x7f0a0221;
		public static final int umeng_socialize_share_previewImg_progressbar=0x7f0a0223;
		public static final int umeng_socialize_share_previewImg_remove=0x7f0a0222;
		public static final int umeng_socialize_share_root=0x7f0a021a;
		public static final int umeng_socialize_share_titlebar=0x7f0a021b;
		public static final int umeng_socialize_share_tv=0x7f0a023b;
		public static final int umeng_socialize_share_word_num=0x7f0a0225;
		public static final int umeng_socialize_shareboard_image=0x7f0a0227;
		public static final int umeng_socialize_shareboard_pltform_name=0x7f0a0228;
		public static final int umeng_socialize_spinner_img=0x7f0a0229;
		public static final int umeng_socialize_spinner_txt=0x7f0a022a;
		public static final int umeng_socialize_switcher=0x7f0a01b7;
		public static final int umeng_socialize_text=0x7f0a01fc;
		public static final int umeng_socialize_text_view=0x7f0a01bd;
		public static final int umeng_socialize_tipinfo=0x7f0a01e5;
		public static final int umeng_socialize_title=0x7f0a01c1;

		public static final int umeng_socialize_title_bar_leftBt=0x7f0a022b;
		public static final int umeng_socialize_title_bar_middleTv=0x7f0a022c;
		public static final int umeng_socialize_title_bar_middle_tab=0x7f0a022d;
		public static final int umeng_socialize_title_bar_rightBt=0x7f0a0230;
		public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0a0231;
		public static final int umeng_socialize_title_middle_left=0x7f0a022e;
		public static final int umeng_socialize_title_middle_right=0x7f0a022f;
		public static final int umeng_socialize_title_tv=0x7f0a0235;
		public static final int umeng_socialize_titlebar=0x7f0a020a;
		public static final int umeng_socialize_toggle=0x7f0a023f;
		public static final int umeng_socialize_ucenter_info=0x7f0a0233;
		public static final int umeng_socialize_user_center_bt=0x7f0a01d9;
		/**
		 * The umeng_update_ ids take 0x7f0a0241 to 0x7f0a0247; the wifi indicator holds the lowest
		 * of them.
		 */
		public static final int umeng_update_content=0x7f0a0243;
		public static final int umeng_update_id_cancel=0x7f0a0246;
		public static final int umeng_update_id_check=0x7f0a0244;
		public static final int umeng_update_id_close=0x7f0a0242;
		public static final int umeng_update_id_ignore=0x7f0a0247;
		public static final int umeng_update_id_ok=0x7f0a0245;
		public static final int umeng_update_wifi_indicator=0x7f0a0241;
		public static final int umeng_xp_ScrollView=0x7f0a0204;
		public static final int view=0x7f0a01a0;
		/**
		 * The view_photo_ ids take 0x7f0a0248 to 0x7f0a024a in the order pager, indicator,
		 * fail_hint.
		 */
		public static final int view_photo_fail_hint=0x7f0a024a;
		public static final int view_photo_indicator=0x7f0a0249;
		public static final int view_photo_pager=0x7f0a0248;
		public static final int viewpager=0x7f0a0105;
		public static final int webView=0x7f0a020d;
		/**
		 * webview (0x7f0a000a) and webView (0x7f0a020d) differ only in case, and Java treats them
		 * as two different fields with different values.
		 */
		public static final int webview=0x7f0a000a;
		/**
		 * what_four_arrow_iv (0x7f0a024d) and what_four_enter_btn (0x7f0a024e) sit between the
		 * new_four_ and new_one_ ids.
		 */
		public static final int what_four_arrow_iv=0x7f0a024d;
		public static final int what_four_enter_btn=0x7f0a024e;
		/**
		 * zoomin and zoomout hold 0x7f0a0013 and 0x7f0a0014 in the low block.
		 */
		public static final int zoomin=0x7f0a0013;
		public static final int zoomout=0x7f0a0014;
	}
	
	/**
	 * Layout values run from 0x7f030000 to 0x7f030090 and follow ASCII order of the names, so a
	 * new layout that sorts into the middle would renumber every later one.
	 */
	public static final class Layout2{
		/**
		 * Holds 0x7f030000, the lowest layout value, since "activity_about" sorts first.
		 */
		public static final int activity_about=0x7f030000;
   		public static final int activity_add_tag=0x7f030001;
		public static final int activity_add_text=0x7f030002;
		public static final int activity_agreement=0x7f030003;
   		public static final int activity_authorize=0x7f030004;
   		public static final int activity_beautify_image=0x7f030005;
		public static final int activity_change_nick=0x7f030006;
		public static final int activity_change_pwd=0x7f030007;
		public static final int activity_change_signature=0x7f030008;
		public static final int activity_contact=0x7f030009;
   		public static final int activity_cropper=0x7f03000a;
   		public static final int activity_edit_post=0x7f03000b;
        public static final int activity_feedback=0x7f03000c;
        public static final int activity_find_one=0x7f03000d;
        public static final int activity_login=0x7f03000e;
        public static final int activity_main=0x7f03000f;
        /**
         * activity_register_one and activity_register_two are consecutive, 0x7f030010 and
         * 0x7f030011.
         */
        public static final int activity_register_one=0x7f030010;
        public static final int activity_register_two=0x7f030011;
        public static final int activity_reply=0x7f030012;
        public static final int activity_report=0x7f030013;
        public static final int activity_reset_pwd=0x7f030014;
        public static final int activity_root=0x7f030015;
        public static final int activity_search=0x7f030016;
        public static final int activity_search_brand=0x7f030017;
        public static final int activity_search_friend=0x7f030018;
        
        public static final int activity_setting=0x7f030019;
        public static final int activity_share_post=0x7f03001a;
        /**
         * This layout value, 0x7f03001b, is unrelated to String.agreement, 0x7f080042.
         */
        public static final int agreement=0x7f03001b;
        /**
         * banner_brand_common, banner_common and banner_topic_common take 0x7f03001c to
         * 0x7f03001e, "brand" sorting before "common".
         */
        public static final int banner_brand_common=0x7f03001c;
   		public static final int banner_common=0x7f03001d;
   		public static final int banner_topic_common=0x7f03001e;
   	   	public static final int comment_list_item=0x7f03001f;
   	   	public static final int common_list_item=0x7f030020;
   	   	public static final int crop_image_view=0x7f030021;
		/**
		 * edit_image_tag_item (0x7f030022) sorts before edit_image_tag_title_item (0x7f030023)
		 * because 'i' comes before 't'.
		 */
		public static final int edit_image_tag_item=0x7f030022;
   		public static final int edit_image_tag_title_item=0x7f030023;
   		/**
   		 * empty_text_reply_view holds 0x7f030024 and empty_text_view 0x7f030025, since 'r' sorts
   		 * before 'v'.
   		 */
   		public static final int empty_text_reply_view=0x7f030024;
	   	public static final int empty_text_view=0x7f030025;
	   	public static final int empty_view_common=0x7f030026;
	   	
	   	public static final int empty_view_common_other=0x7f030027;
	   	public static final int empty_view_mine=0x7f030028;
	   	public static final int empty_view_other_follower=0x7f030029;
	   	public static final int filter_image_item=0x7f03002a;
	   	public static final int find_banner=0x7f03002b;
	   	public static final int find_grid_two_item=0x7f03002c;
	   	public static final int find_history_activity_item=0x7f03002d;
	   	public static final int find_list_item=0x7f03002e;
	   	public static final int find_tab=0x7f03002f;
	   	
	   	/**
	   	 * follow_item_view holds 0x7f030030, the first value after the find_ layouts.
	   	 */
	   	public static final int follow_item_view=0x7f030030;
	   	public static final int grid_header=0x7f030031;
	   	public static final int grid_item=0x7f030032;
	   	public static final int grid_two_common=0x7f030033;
	   	public static final int guide=0x7f030034;
	   	/**
	   	 * layout_common, layout_common1 and layout_common2 take 0x7f030035 to 0x7f030037, then
	   	 * layout_ex_common and layout_ex_list follow because '1' and '2' sort before '_'.
	   	 */
	   	public static final int layout_common=0x7f030035;
	   	public static final int layout_common1=0x7f030036;
	   	
	   	public static final int layout_common2=0x7f030037;
	   	public static final int layout_ex_common=0x7f030038;
	   	public static final int layout_ex_list=0x7f030039;
   		public static final int layout_search=0x7f03003a;
   		public static final int layout_stream=0x7f03003b;
   		public static final int layout_stream1=0x7f03003c;
   		public static final int layout_tab_common=0x7f03003d;
   		public static final int layout_tab_common1=0x7f03003e;
   		public static final int like_item=0x7f03003f;
   		public static final int like_list_item=0x7f030040;
	   	/**
	   	 * mine_tab, mine_tab_header, mine_tab_old and mine_title take 0x7f030041 to 0x7f030044 in
	   	 * name order.
	   	 */
	   	public static final int mine_tab=0x7f030041;
	   	public static final int mine_tab_header=0x7f030042;
	   	public static final int mine_tab_old=0x7f030043;
	   	public static final int mine_title=0x7f030044;
	   	
	   	public static final int mood_list_item = 0x7f030045;
	   	public static final int more_popup=0x7f030046;
	   	public static final int my_post_header=0x7f030047;
	   	public static final int my_post_list_item=0x7f030048;
	   	public static final int normal_title=0x7f030049;
	   	public static final int normal_title1=0x7f03004a;
	   	/**
	   	 * notify_list_item1 and notify_list_item2 are consecutive, 0x7f03004b and 0x7f03004c.
	   	 */
	   	public static final int notify_list_item1=0x7f03004b;
	   	public static final int notify_list_item2=0x7f03004c;
	   	
	   	public static final int photo_source_dialog=0x7f03004d;
	   	/**
	   	 * Declared among the p names but valued 0x7f030056, between search_brand_item (0x7f030055)
	   	 * and shake_umeng_socialize_scrshot_snapshot (0x7f030057), because the numbering follows
	   	 * names, not declarations.
	   	 */
	   	public static final int service_memory = 0x7f030056;
	   	public static final int post_header=0x7f03004e;
	   	public static final int post_list_item=0x7f03004f;
	   	public static final int post_tail=0x7f030050;
	   	public static final int progress_hud = 0x7f030051;
	   	/**
	   	 * The horizontal header (0x7f030052) is one below the vertical header (0x7f030053), 'h'
	   	 * sorting before 'v'.
	   	 */
	   	public static final int pull_to_refresh_header_horizontal=0x7f030052;
   		public static final int pull_to_refresh_header_vertical=0x7f030053;
   		
		public static final int reply_list_item = 0x7f030054;
		public static final int search_brand_item=0x7f030055;
		public static final int shake_umeng_socialize_scrshot_snapshot=0x7f030057;
		public static final int shake_umeng_socialize_share_dlg=0x7f030058;
		public static final int single_button_dialog = 0x7f030059;
		public static final int splash=0x7f03005a;
		public static final int sticker_view = 0x7f03005b;
		public static final int tab=0x7f03005c;
        
        /**
         * tab (0x7f03005c) comes before tab_bar (0x7f03005d), and tab_bar, tab_camera and
         * tab_message follow in name order.
         */
        public static final int tab_bar=0x7f03005d;
        public static final int tab_camera=0x7f03005e;
        public static final int tab_message=0x7f03005f;
        /**
         * tag_item and tag_item_180 take 0x7f030060 and 0x7f030061, the shorter name first.
         */
        public static final int tag_item = 0x7f030060;
        public static final int tag_item_180 = 0x7f030061;
        public static final int test_user_item = 0x7f030062;
        public static final int text_wall_item = 0x7f030063;
   		public static final int three_top_tab_list=0x7f030064;
   		public static final int toast = 0x7f030065;
   		public static final int two_button_dialog = 0x7f030066;
   		
   		/**
   		 * The four umeng_bak_ layouts take 0x7f030067 to 0x7f03006a, ahead of
   		 * umeng_common_download_notification.
   		 */
   		public static final int umeng_bak_at_list=0x7f030067;
		public static final int umeng_bak_at_list_item=0x7f030068;
   		public static final int umeng_bak_platform_item_simple=0x7f030069;
   		public static final int umeng_bak_platform_selector_dialog=0x7f03006a;
   		public static final int umeng_common_download_notification=0x7f03006b;
   		/**
   		 * The umeng_socialize_ layouts fill 0x7f03006c to 0x7f030089 in name order.
   		 */
   		public static final int umeng_socialize_actionbar=0x7f03006c;
   	   	public static final int umeng_socialize_at_item=0x7f03006d;
	   	public static final int umeng_socialize_at_overlay=0x7f03006e;
	   	public static final int umeng_socialize_at_view=0x7f03006f;
   		public static final int umeng_socialize_base_alert_dialog=0x7f030070;
   		public static final int umeng_socialize_base_alert_dialog_button=0x7f030071;
   		
   		public static final int umeng_socialize_bind_select_dialog=0x7f030072;
   		public static final int umeng_socialize_comment_content=0x7f030073;
   		public static final int umeng_socialize_comment_detail=0x7f030074;
   		public static final int umeng_socialize_comment_detail_nomap=0x7f030075;
   		public static final int umeng_socialize_comment_item=0x7f030076;
   		public static final int umeng_socialize_comment_more=0x7f030077;
	   	public static final int umeng_socialize_comment_view=0x7f030078;
	   	public static final int umeng_socialize_composer_header=0x7f030079;
   		public static final int umeng_socialize_facebook_login_activity_layout=0x7f03007a;
   		public static final int umeng_socialize_failed_load_page=0x7f03007b;
   		
   		public static final int umeng_socialize_full_alert_dialog=0x7f03007c;
   		public static final int umeng_socialize_full_alert_dialog_item=0x7f03007d;
	   	public static final int umeng_socialize_full_curtain=0x7f03007e;
	   	public static final int umeng_socialize_oauth_dialog=0x7f03007f;
	   	public static final int umeng_socialize_post_comment=0x7f030080;
		public static final int umeng_socialize_post_comment_platform=0x7f030081;
		public static final int umeng_socialize_post_share=0x7f030082;
		public static final int umeng_socialize_pull_to_refresh_header=0x7f030083;
		public static final int umeng_socialize_shareboard_item=0x7f030084;
		public static final int umeng_socialize_simple_spinner_item=0x7f030085;
   	   	/**
   	   	 * umeng_socialize_titile_bar (0x7f030086) is one below umeng_socialize_titile_bar_comment
   	   	 * (0x7f030087); both names must be used with the spelling shown.
   	   	 */
   	   	public static final int umeng_socialize_titile_bar=0x7f030086;
   	   	public static final int umeng_socialize_titile_bar_comment=0x7f030087;
   		public static final int umeng_socialize_ucenter=0x7f030088;
		public static final int umeng_socialize_ucenter_platform_item=0x7f030089;
   		public static final int umeng_test_ucenter=0x7f03008a;
   		public static final int umeng_update_dialog=0x7f03008b;
	   	/**
	   	 * view_photo holds 0x7f03008c; the what_new_ layouts follow in text order, four, one,
	   	 * three, two, at 0x7f03008d to 0x7f030090, which is not the counting order of the words.
	   	 */
	   	public static final int view_photo=0x7f03008c;
	   	public static final int what_new_four=0x7f03008d;
	   	public static final int what_new_one=0x7f03008e;
	   	public static final int what_new_three=0x7f03008f;
	   	public static final int what_new_two=0x7f030090;
	}
	
	
	/**
	 * Holds a single value; Id.main is a different value, 0x7f0a0060.
	 */
	public static final class Menu{
		public static final int main=0x7f0c0000;
	}
	
	/**
	 * Two values, 0x7f050000 and 0x7f050001, in name order.
	 */
	public static final class Raw{
		public static final int shake_sound=0x7f050000;
		public static final int tone_cuver_sample=0x7f050001;
	}
	
	/**
	 * Inside Resources2 the simple name String now means this nested class, not java.lang.String,
	 * so any code added to Resources2 or its nested classes that needs text must write
	 * java.lang.String; a main(String[] args) placed there would take an array of this class. The
	 * values are not in name order.
	 */
	public static final class String{
	
		/**
		 * The fourteen UM names hold 0x7f080193 to 0x7f0801a0; UMBreak_Network has the lowest of
		 * them and UMUpdateCheck the highest.
		 */
		public static final int UMAppUpdate=0x7f08019b;
		public static final int UMBreak_Network=0x7f080193;
		public static final int UMDialog_InstallAPK=0x7f08019f;
		public static final int UMGprsCondition=0x7f080199;
		public static final int UMIgnore=0x7f08019d;
		public static final int UMNewVersion=0x7f080195;
		public static final int UMNotNow=0x7f08019c;
		public static final int UMTargetSize=0x7f080198;
		public static final int UMToast_IsUpdating=0x7f08019e;
		public static final int UMUpdateCheck=0x7f0801a0;
		public static final int UMUpdateContent=0x7f080196;
		public static final int UMUpdateNow=0x7f08019a;
		public static final int UMUpdateSize=0x7f080197;
		public static final int UMUpdateTitle=0x7f080194;
	
		public static final int action_settings=0x7f080117;
		
		/**
		 * The add_ strings are scattered between 0x7f080131 and 0x7f080156; add_mood_hint holds
		 * the highest.
		 */
		public static final int add_detail_picture=0x7f080141;
		public static final int add_detail_prompt1=0x7f080137;
		public static final int add_detail_prompt2=0x7f080138;
   		public static final int add_filter_prompt=0x7f080131;
   		public static final int add_mood_hint = 0x7f080156;
		public static final int add_new_brand=0x7f080136;
   		public static final int add_tag_prompt=0x7f080132;
   		public static final int add_tag_title=0x7f080133;
   		public static final int agreement=0x7f080042;
   		
   		public static final int all_brand=0x7f080123;
		/**
		 * api_error_network (0x7f0800f6) is one below api_error_unknown (0x7f0800f7).
		 */
		public static final int api_error_network=0x7f0800f6;
		public static final int api_error_unknown=0x7f0800f7;

		/**
		 * app_version, app_website and app_mail take 0x7f080044 to 0x7f080046, while app_name sits
		 * apart at 0x7f080052.
		 */
		public static final int app_mail=0x7f080046;
		public static final int app_name=0x7f080052;
   		public static final int app_version=0x7f080044;
   		public static final int app_website=0x7f080045;
   		
   		public static final int avatar_changing=0x7f0800e4;

   		public static final int back_pritano=0x7f080060;
   		public static final int brand=0x7f080135;
   		public static final int by_my_company=0x7f08004e;
   		
   		/**
   		 * cache_clear_successful is 0x7f0800df, cache_has_clear_successful 0x7f0800e0 and
   		 * cache_clear_failure 0x7f0800e1.
   		 */
   		public static final int cache_clear_failure=0x7f0800e1;
		public static final int cache_clear_successful=0x7f0800df;
		public static final int cache_has_clear_successful=0x7f0800e0;
		public static final int camera=0x7f08012c;
		public static final int cancel=0x7f080062;
		public static final int cancel_comment = 0x7f0800bf;
		public static final int cancel_like_failed = 0x7f08015c;
		/**
		 * The change_ strings take 0x7f0800c6 to 0x7f0800f0 in groups: password from 0x7f0800c6 to
		 * 0x7f0800d0, avatar at 0x7f0800e2 and 0x7f0800e3, nick from 0x7f0800e7 to 0x7f0800eb,
		 * signature from 0x7f0800ec to 0x7f0800f0.
		 */
		public static final int change_avatar_failed=0x7f0800e3;
		public static final int change_avatar_success=0x7f0800e2;
		public static final int change_nick_failed=0x7f0800eb;
		public static final int change_nick_hint=0x7f0800e9;
		public static final int change_nick_occupied=0x7f0800e8;
		public static final int change_nick_success=0x7f0800ea;
		public static final int change_nick_title=0x7f0800e7;
		/**
		 * In the password group, title is 0x7f0800c6, original 0x7f0800c7, new 0x7f0800c8 and
		 * confirm 0x7f0800c9, then the error messages up to change_pwd_mimimum_length at
		 * 0x7f0800d0.
		 */
		public static final int change_pwd_confirm=0x7f0800c9;
		public static final int change_pwd_empty=0x7f0800cf;
		public static final int change_pwd_failed=0x7f0800cd;
		public static final int change_pwd_inconsistent=0x7f0800cb;
		public static final int change_pwd_incorrect=0x7f0800ce;
		public static final int change_pwd_mimimum_length=0x7f0800d0;
		public static final int change_pwd_new=0x7f0800c8;
		public static final int change_pwd_no_original_pwd=0x7f0800ca;
		public static final int change_pwd_original=0x7f0800c7;
		public static final int change_pwd_success=0x7f0800cc;
		public static final int change_pwd_title=0x7f0800c6;
		public static final int change_signature_empty=0x7f0800f0;
		public static final int change_signature_empty_tips=0x7f0800ec;
		public static final int change_signature_failed=0x7f0800ef;
		public static final int change_signature_success=0x7f0800ee;
		public static final int change_signature_title=0x7f0800ed;
		public static final int click_here_to_post=0x7f08016c;
		public static final int com_facebook_loading=0x7f08003e;
   		/**
   		 * The comment_ strings fill 0x7f0800b8 to 0x7f0800c5, plus cancel_comment at 0x7f0800bf
   		 * inside that run.
   		 */
   		public static final int comment_empty_comment=0x7f0800b8;
   		public static final int comment_failure=0x7f0800c1;
   		public static final int comment_give_comment = 0x7f0800b9;
   		public static final int comment_hint = 0x7f0800be;
   		public static final int comment_loading_more=0x7f0800ba;
   		public static final int comment_not_to_null = 0x7f0800c2;
   		/**
   		 * comment_number_min_limit (0x7f0800c3) is one below comment_number_max_limit
   		 * (0x7f0800c4).
   		 */
   		public static final int comment_number_max_limit = 0x7f0800c4;
   		public static final int comment_number_min_limit = 0x7f0800c3;
   		public static final int comment_paipai = 0x7f0800bd;
   		public static final int comment_sucess = 0x7f0800c0;
   		public static final int comment_tips=0x7f0800bc;
   		public static final int comment_title=0x7f0800bb;
   		public static final int comment_yousaid = 0x7f0800c5;
   		
   		/**
   		 * common_email_tips holds 0x7f080095; the compose_ strings then run 0x7f08009b to
   		 * 0x7f0800a5.
   		 */
   		public static final int common_email_tips=0x7f080095;
   		public static final int company_name = 0x7f080043;
   		public static final int compose_add_tag_btn=0x7f08009f;
   		public static final int compose_add_tag_label=0x7f08009e;
   		public static final int compose_cancel_confirm=0x7f0800a0;
   		public static final int compose_failed=0x7f0800a5;
   		public static final int compose_msg_too_short=0x7f0800a1;
   		public static final int compose_select_brand_btn=0x7f08009d;
   		public static final int compose_select_brand_label=0x7f08009c;
   		
   		public static final int compose_title=0x7f08009b;
		public static final int compose_upload_photo_failed=0x7f0800a2;
		public static final int compose_waiting=0x7f0800a3;
		public static final int compose_success=0x7f0800a4;
		public static final int confirm=0x7f080061;
		public static final int confirm_delete_photo=0x7f080071;
		public static final int contact_way=0x7f08004f;
		/**
		 * create_new_account (0x7f080075) lies next to qq_login (0x7f080074) and has_account_tips
		 * (0x7f080076).
		 */
		public static final int create_new_account = 0x7f080075;
		public static final int pritano_web=0x7f08004d;
   		public static final int delete_paster_tips=0x7f08013c;
   		public static final int delete_post=0x7f08014e;
   		public static final int detail_picture=0x7f080140;
   		public static final int edit=0x7f08013e;
   		
   		public static final int email=0x7f080082;
		public static final int email1=0x7f08004a;
   		public static final int email_example=0x7f080084;
   		public static final int email_login=0x7f080073;
   		/**
   		 * The four empty_follower_other_tips strings are consecutive, 0x7f080178 to 0x7f08017b.
   		 */
   		public static final int empty_follower_other_tips = 0x7f080178;
   		public static final int empty_follower_other_tips1 = 0x7f080179;
   		public static final int empty_follower_other_tips2 = 0x7f08017a;
   		public static final int empty_follower_other_tips3 = 0x7f08017b;
   		public static final int empty_no_brand_tips=0x7f08016d;
   		
   		/**
   		 * empty_no_following_tips (0x7f080172) is below empty_no_follower_tips (0x7f080175), the
   		 * reverse of their declaration order.
   		 */
   		public static final int empty_no_follower_tips=0x7f080175;
   		public static final int empty_no_following_tips=0x7f080172;
   		public static final int empty_no_post_tips=0x7f08016b;
   		public static final int empty_post_other_tips = 0x7f080177;
   		/**
   		 * enter_, start_ and back_ strings hold 0x7f08005f, 0x7f08005e and 0x7f080060, with
   		 * exit_app and exit_tips just below at 0x7f08005c and 0x7f08005d.
   		 */
   		public static final int enter_pritano=0x7f08005f;
   		public static final int exit_app = 0x7f08005c;
   		public static final int exit_tips=0x7f08005d;
   		/**
   		 * The feedback_ strings take 0x7f0800f1 to 0x7f0800f4, tips first, then short, empty and
   		 * success.
   		 */
   		public static final int feedback_empty=0x7f0800f3;
   		public static final int feedback_short=0x7f0800f2;
   		public static final int feedback_success=0x7f0800f4;
   		public static final int feedback_tips=0x7f0800f1;
   		
   		public static final int filter_title=0x7f080130;
		public static final int find_friends = 0x7f080174;
		public static final int find_history_activities = 0x7f08017e;
   		public static final int find_search_tips = 0x7f08017d;
   		public static final int finish=0x7f080064;
   		public static final int fix_reset_pwd=0x7f080097;
   		/**
   		 * follow (0x7f080163) and funs (0x7f080164) are consecutive, while following and
   		 * following_me are at 0x7f080113 and 0x7f080114.
   		 */
   		public static final int follow=0x7f080163;
   		public static final int follow_tab_title=0x7f080157;
   		public static final int following=0x7f080113;
   		
   		public static final int following_me=0x7f080114;
   		public static final int funs = 0x7f080164;
   		public static final int gallery=0x7f08012d;
   		public static final int get_brandlist_failure=0x7f080124;
   		public static final int go_find = 0x7f08016f;
   		public static final int go_find_tips = 0x7f080170;
   		public static final int go_posting = 0x7f08016e;
   		
   		public static final int hangtag_photo_limit=0x7f0800a9;
   		public static final int has_account_tips = 0x7f080076;
   		public static final int has_following=0x7f080116;
   		/**
   		 * her_post, her_follow and her_funs hold 0x7f080161, 0x7f080166 and 0x7f080168,
   		 * interleaved with the my_ strings at 0x7f080160, 0x7f080165 and 0x7f080167.
   		 */
   		public static final int her_follow = 0x7f080166;
   		
   		public static final int her_funs = 0x7f080168;
   		public static final int her_post = 0x7f080161;
   		public static final int homepage = 0x7f08015f;
   		public static final int hot_brand=0x7f080122;
   		public static final int input_nick_tips = 0x7f080081;
   		public static final int input_text = 0x7f080155;
   		public static final int latest_tab_title=0x7f080159;
   		
   		/**
   		 * like_failed (0x7f08015b) is one below cancel_like_failed (0x7f08015c).
   		 */
   		public static final int like_failed = 0x7f08015b;
   		public static final int loading=0x7f080059;
   		public static final int login = 0x7f080077;
   		/**
   		 * The login_ strings take 0x7f080077 to 0x7f08007d; login itself is 0x7f080077.
   		 */
   		public static final int login_captcha_incorrect=0x7f08007b;
   		public static final int login_forget_pwd_tips = 0x7f08007c;
   		public static final int login_incorrect=0x7f08007a;
   		public static final int login_input_name=0x7f080078;
   		public static final int login_input_pwd=0x7f080079;
   		public static final int login_reset_pwd=0x7f08007d;
   		public static final int lou=0x7f0800b5;
        public static final int max_text_length_tips=0x7f080085;
   		
   		/**
   		 * The message_ strings fill 0x7f0800f8 to 0x7f080106; message_welcome_tips holds the
   		 * lowest and message_follow_you the highest.
   		 */
   		public static final int message_change_friend=0x7f0800fb;
   		public static final int message_empty_like_one=0x7f0800fd;
   		public static final int message_empty_notify_one=0x7f080100;
   		public static final int message_empty_notify_two=0x7f080101;
   		public static final int message_empty_reply_one=0x7f0800fe;
   		public static final int message_empty_reply_two=0x7f0800ff;
   		public static final int message_follow_all_friend=0x7f0800fa;
   		public static final int message_follow_you=0x7f080106;
   		public static final int message_like_your_post=0x7f080104;
   		public static final int message_recommend=0x7f080105;
   		public static final int message_recommend_friend=0x7f0800fc;
   		public static final int message_reply_your_post=0x7f080102;
   		public static final int message_reply_your_reply=0x7f080103;
   		public static final int message_welcome=0x7f0800f9;
   		public static final int message_welcome_tips=0x7f0800f8;
   		public static final int mine_default_tips = 0x7f08017c;
   		
   		public static final int model_info_too_long=0x7f0800a8;
		public static final int modify=0x7f080068;
		public static final int msg_no_network=0x7f08010b;
   		/**
   		 * my_post, my_follow and my_funs hold 0x7f080160, 0x7f080165 and 0x7f080167.
   		 */
   		public static final int my_follow = 0x7f080165;
   		public static final int my_funs = 0x7f080167;
   		public static final int my_post = 0x7f080160;
   		/**
   		 * network_interrupt_content (0x7f080056) is one below network_ok_content (0x7f080057).
   		 */
   		public static final int network_interrupt_content=0x7f080056;
   		
   		public static final int network_ok_content=0x7f080057;
   		public static final int new_post=0x7f080129;
   		public static final int newbie_guide=0x7f080050;
   		public static final int next=0x7f080134;
   		public static final int next_step = 0x7f080080;
   		public static final int no=0x7f080067;
   		public static final int no_brand_tips=0x7f08012b;
        public static final int no_browser_prompt=0x7f080048;
   		
   		/**
   		 * no_email_prompt (0x7f080047) and no_browser_prompt (0x7f080048) are consecutive.
   		 */
   		public static final int no_email_prompt=0x7f080047;
   		public static final int no_more_item=0x7f080058;
   		public static final int no_result=0x7f08012a;
   		public static final int not_available=0x7f08006a;
   		public static final int not_login = 0x7f080109;
   		
   		/**
   		 * notification_unread is 0x7f080111 and notification_read 0x7f080112; the type_ strings
   		 * sit lower at 0x7f08010c to 0x7f080110.
   		 */
   		public static final int notification_read = 0x7f080112;
   		public static final int notification_to_album=0x7f080121;
   		public static final int notification_to_homepage=0x7f080120;
   		public static final int notification_type_like = 0x7f08010d;
   		public static final int notification_type_link_request=0x7f08010f;
   		
   		public static final int notification_type_link_response=0x7f080110;
   		public static final int notification_type_notify=0x7f08010e;
   		public static final int notification_type_reply=0x7f08010c;
   		public static final int notification_unread = 0x7f080111;
   		public static final int one_paster_tips=0x7f08013d;
   		
   		/**
   		 * photo_from_camera and photo_from_gallery are consecutive, 0x7f080107 and 0x7f080108;
   		 * photo_start and photo_pick_failed are at 0x7f08011b and 0x7f08011c.
   		 */
   		public static final int photo_from_camera=0x7f080107;
   		public static final int photo_from_gallery=0x7f080108;
   		public static final int photo_pick_failed=0x7f08011c;
   		public static final int photo_start=0x7f08011b;
   		public static final int pengkepai=0x7f08015d;
   		
   		public static final int play_your_weige = 0x7f080171;
   		public static final int please_add_tag_tips=0x7f08013b;
   		public static final int post=0x7f080162;
   		public static final int post_add_text_tips=0x7f080142;
   		public static final int post_chop_jingxuan=0x7f080143;
   		
   		public static final int post_detail_title = 0x7f0800b2;
   		public static final int posting_add_tag_tips=0x7f08013a;
   		public static final int posting_crop_tips=0x7f08012f;
   		public static final int posting_for_your_funs = 0x7f080176;
   		public static final int posting_search_brand_tips=0x7f080139;
   		
   		public static final int posting_tips=0x7f0800a6;
   		public static final int posting_title=0x7f08012e;
   		public static final int publish=0x7f080065;
   		public static final int publish_time=0x7f080128;
   		/**
   		 * The bottom-pull labels hold 0x7f08003f to 0x7f080041 (pull, release, refreshing), and
   		 * the general labels hold 0x7f080003 to 0x7f080006 (pull, release, refreshing, tap).
   		 */
   		public static final int pull_to_refresh_from_bottom_pull_label=0x7f08003f;
   		
   		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f080041;
   		public static final int pull_to_refresh_from_bottom_release_label=0x7f080040;
   		public static final int pull_to_refresh_pull_label=0x7f080003;
   		public static final int pull_to_refresh_refreshing_label=0x7f080005;
   		public static final int pull_to_refresh_release_label=0x7f080004;
   		public static final int pull_to_refresh_tap_label=0x7f080006;
   		public static final int pwd=0x7f080083;
   		public static final int qq_group=0x7f080049;
   		
   		public static final int qq_login=0x7f080074;
   		public static final int recommendation_tab_title=0x7f080158;
   		public static final int register_detail_information=0x7f08007f;
   		public static final int register_title=0x7f08007e;
   		public static final int repley_time=0x7f080127;
   		
   		/**
   		 * report_content_1 to report_content_4 are consecutive, 0x7f080150 to 0x7f080153, so
   		 * report_content_k equals 0x7f08014f + k in this table.
   		 */
   		public static final int report=0x7f08014a;
   		public static final int report_content_1=0x7f080150;
   		public static final int report_content_2=0x7f080151;
   		public static final int report_content_3=0x7f080152;
   		public static final int report_content_4=0x7f080153;
   		public static final int report_fill_detail_message=0x7f080154;
   		public static final int report_reply=0x7f08014f;
   		public static final int report_title=0x7f08014d;
   		/**
   		 * The three reset_ error tips are consecutive, 0x7f080098 to 0x7f08009a, in the order
   		 * their names are declared.
   		 */
   		public static final int reset_400_error_tips=0x7f080098;
   		
   		public static final int reset_402_error_tips=0x7f080099;
   		public static final int reset_500_error_tips=0x7f08009a;
   		public static final int reset_pwd_title=0x7f080094;
   		public static final int save=0x7f080063;
   		public static final int save_image=0x7f08014b;
   		
   		/**
   		 * save_image_sucess (0x7f080053), save_image_failure (0x7f080054) and save_image_doing
   		 * (0x7f080055) run in the reverse of their declaration order.
   		 */
   		public static final int save_image_doing=0x7f080055;
   		public static final int save_image_failure=0x7f080054;
   		public static final int save_image_sucess=0x7f080053;
   		public static final int sd_unavailable=0x7f08010a;
   		public static final int search=0x7f080125;
   		public static final int search_friends = 0x7f080173;
   		public static final int send=0x7f08013f;

   		public static final int send_link_tips=0x7f080096;
   		public static final int send_sucess=0x7f0800d1;
   		public static final int service_tips=0x7f080086;
   		public static final int setting_about_pritano=0x7f0800db;
   		
   		/**
   		 * The setting_ strings fill 0x7f0800d2 to 0x7f0800de: title first, then avatar, nick,
   		 * signature, save image, password, cache, feedback, auto update, about, rating, logout and
   		 * logout success.
   		 */
   		public static final int setting_auto_update=0x7f0800da;
   		public static final int setting_avatar=0x7f0800d3;
   		public static final int setting_change_password=0x7f0800d7;
   		public static final int setting_clear_cache=0x7f0800d8;
   		public static final int setting_feedback=0x7f0800d9;
   		
   		public static final int setting_give_rating=0x7f0800dc;
   		public static final int setting_logout=0x7f0800dd;
   		public static final int setting_logout_sucess=0x7f0800de;
   		public static final int setting_nick=0x7f0800d4;
   		public static final int setting_save_image=0x7f0800d6;
   		
   		public static final int setting_signature=0x7f0800d5;
   		public static final int setting_title=0x7f0800d2;
   		public static final int share=0x7f08014c;
   		/**
   		 * The share tip strings run start 0x7f08017f, success 0x7f080180, failure 0x7f080181, no
   		 * auth 0x7f080182 and cancel 0x7f080183.
   		 */
   		public static final int share_cancel_tips=0x7f080183;
   		public static final int share_faliure_tips=0x7f080181;
   		
   		public static final int share_no_auth_tips = 0x7f080182;
   		/**
   		 * share_prompt (0x7f080145) is followed by share_weixin, share_weibo, share_renren and
   		 * share_qzone at 0x7f080146 to 0x7f080149.
   		 */
   		public static final int share_prompt=0x7f080145;
   		public static final int share_qzone=0x7f080149;
		public static final int share_renren=0x7f080148;
		public static final int share_start_tips = 0x7f08017f;
		public static final int share_sucess_tips = 0x7f080180;
   		public static final int share_to = 0x7f08015e;
   		public static final int share_weibo=0x7f080147;
   		
   		public static final int share_weixin=0x7f080146;
   		public static final int sina_weibo=0x7f08004b;
   		public static final int signup_agreement=0x7f080051;
  		/**
  		 * The signup_ strings fill 0x7f080088 to 0x7f080093; signup_input_pwd (0x7f080088) is one
  		 * below signup_input_email (0x7f080089).
  		 */
  		public static final int signup_captcha_incorrect=0x7f08008f;
  		public static final int signup_input_email=0x7f080089;
   		public static final int signup_input_pwd=0x7f080088;
   		
   		public static final int signup_nick1_occupied=0x7f08008e;
   		public static final int signup_nick_invalid=0x7f08008c;
		public static final int signup_nick_occupied=0x7f08008d;
 		/**
 		 * signup_nick_too_short and its server variant hold 0x7f080090 and 0x7f080091, then
 		 * too_long and its server variant 0x7f080092 and 0x7f080093.
 		 */
 		public static final int signup_nick_too_long=0x7f080092;
    	public static final int signup_nick_too_long_from_server=0x7f080093;
   
   		public static final int signup_nick_too_short=0x7f080090;
   		public static final int signup_nick_too_short_from_server=0x7f080091;
   		public static final int signup_pwd_too_long=0x7f08008b;
   		public static final int signup_pwd_too_short=0x7f08008a;
   		public static final int sort_of_post=0x7f080126;
   		
   		public static final int start_pritano=0x7f08005e;
   		public static final int sticker_library=0x7f080144;
   		public static final int style=0x7f080169;
   		public static final int style_number=0x7f0800b4;
   		public static final int submit = 0x7f0800f5;
   		
   		/**
   		 * These five run home 0x7f08006c, find 0x7f08006d, post 0x7f08006e, message 0x7f08006f,
   		 * mine 0x7f080070, the same order as the tab ids in Id.
   		 */
   		public static final int tab_find=0x7f08006d;
   		public static final int tab_home=0x7f08006c;
   		public static final int tab_message=0x7f08006f;
   		public static final int tab_mine=0x7f080070;
   		public static final int tab_post=0x7f08006e;
   		public static final int tag_empty=0x7f0800a7;
   		
   		/**
   		 * The take_ strings fill 0x7f0800aa to 0x7f0800b0; take_tag_title holds the lowest and
   		 * take_tag_cancel_confirm the highest.
   		 */
   		public static final int take_hand_tag_label=0x7f0800ab;
   		public static final int take_hand_tag_upload_failed=0x7f0800af;
   		public static final int take_model=0x7f0800ad;
   		public static final int take_model_title=0x7f0800ac;
		public static final int take_tag_cancel_confirm=0x7f0800b0;
		public static final int take_tag_title=0x7f0800aa;
		public static final int take_text_tag_hint=0x7f0800ae;
		public static final int term_of_service=0x7f080087;
		public static final int the_same_paipai=0x7f0800b3;

		/**
		 * The title_activity_ strings take 0x7f080118 to 0x7f08011f; news_feed is the lowest and
		 * signup the highest.
		 */
		public static final int title_activity_login=0x7f08011e;
   		public static final int title_activity_main=0x7f080119;
		public static final int title_activity_news_feed=0x7f080118;
		public static final int title_activity_signup=0x7f08011f;
		public static final int title_activity_simple=0x7f08011d;
   		public static final int title_activity_tab_fragment=0x7f08011a;
   		public static final int too_many_to_count = 0x7f08006b;
		
   		/**
   		 * The umeng_common_ strings fill 0x7f080184 to 0x7f080192, just below the UM strings that
   		 * start at 0x7f080193.
   		 */
   		public static final int umeng_common_action_cancel=0x7f080188;
   		public static final int umeng_common_action_continue=0x7f080187;
   		public static final int umeng_common_action_info_exist=0x7f080184;
   		public static final int umeng_common_action_pause=0x7f080186;
   		public static final int umeng_common_download_failed=0x7f08018e;
   		
   		public static final int umeng_common_download_finish=0x7f08018f;
   		public static final int umeng_common_download_notification_prefix=0x7f080189;
   		public static final int umeng_common_icon=0x7f080192;
		public static final int umeng_common_info_interrupt=0x7f080185;
   		public static final int umeng_common_network_break_alert=0x7f08018d;
   		public static final int umeng_common_patch_finish=0x7f080190;
   		public static final int umeng_common_pause_notification_prefix=0x7f08018a;
   		public static final int umeng_common_silent_download_finish=0x7f080191;
   		public static final int umeng_common_start_download_notification=0x7f08018b;
   		public static final int umeng_common_start_patch_notification=0x7f08018c;
   		public static final int umeng_example_home_btn_plus=0x7f080037;
   		/**
   		 * The umeng_socialize_ strings fill the lowest part of this class;
   		 * umeng_socialize_text_laiwang_key holds 0x7f080000, the lowest string value.
   		 */
   		public static final int umeng_socialize_back=0x7f08000a;
   		
   		public static final int umeng_socialize_cancel_btn_str=0x7f08003a;
   		public static final int umeng_socialize_comment=0x7f080008;
   		public static final int umeng_socialize_comment_detail=0x7f080009;
   		public static final int umeng_socialize_content_hint=0x7f080039;
   		public static final int umeng_socialize_friends=0x7f08000c;
   		
   		public static final int umeng_socialize_img_des=0x7f08003c;
   		public static final int umeng_socialize_laiwang_default_content=0x7f080002;
   		public static final int umeng_socialize_login=0x7f080017;
   		public static final int umeng_socialize_login_qq=0x7f080016;
   		public static final int umeng_socialize_msg_hor=0x7f080012;
   		/**
   		 * umeng_socialize_msg_sec, msg_min and msg_hor take 0x7f080010 to 0x7f080012, in the
   		 * reverse of their declaration order.
   		 */
   		public static final int umeng_socialize_msg_min=0x7f080011;
   		public static final int umeng_socialize_msg_sec=0x7f080010;
   		public static final int umeng_socialize_near_At=0x7f08000b;
   		public static final int umeng_socialize_network_break_alert=0x7f080007;
   		public static final int umeng_socialize_send=0x7f08000d;
   		public static final int umeng_socialize_send_btn_str=0x7f08003b;
   		public static final int umeng_socialize_share=0x7f08003d;
   		public static final int umeng_socialize_share_content=0x7f080015;
   		public static final int umeng_socialize_text_add_custom_platform=0x7f080036;
   		
   		public static final int umeng_socialize_text_authorize=0x7f080019;
   		public static final int umeng_socialize_text_choose_account=0x7f080018;
   		public static final int umeng_socialize_text_comment_hint=0x7f08001d;
   		public static final int umeng_socialize_text_douban_key=0x7f080033;
   		public static final int umeng_socialize_text_friend_list=0x7f08001e;
   		
   		public static final int umeng_socialize_text_laiwang_dynamic_key=0x7f080001;
   		public static final int umeng_socialize_text_laiwang_key=0x7f080000;
   		public static final int umeng_socialize_text_loading_message=0x7f08002d;
   		public static final int umeng_socialize_text_login_fail=0x7f08001c;
   		public static final int umeng_socialize_text_qq_key=0x7f080030;
   		public static final int umeng_socialize_text_qq_zone_key=0x7f080031;
   		public static final int umeng_socialize_text_renren_key=0x7f080032;
   		public static final int umeng_socialize_text_sina_key=0x7f08002f;
   		public static final int umeng_socialize_text_tencent_key=0x7f08002e;
   		
   		public static final int umeng_socialize_text_tencent_no_connection=0x7f080020;
   		public static final int umeng_socialize_text_tencent_no_install=0x7f080023;
   		public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f080021;
   		public static final int umeng_socialize_text_tencent_version_no_match=0x7f080022;
   		public static final int umeng_socialize_text_ucenter=0x7f08001b;
   		public static final int umeng_socialize_text_unauthorize=0x7f08001a;
   		public static final int umeng_socialize_text_visitor=0x7f08001f;
   		/**
   		 * The waitting strings span 0x7f080024 to 0x7f08002c plus
   		 * umeng_socialize_text_waitting_share at 0x7f080038.
   		 */
   		public static final int umeng_socialize_text_waitting=0x7f080024;
   		public static final int umeng_socialize_text_waitting_message=0x7f08002c;
   		public static final int umeng_socialize_text_waitting_qq=0x7f080029;
   		
   		public static final int umeng_socialize_text_waitting_qzone=0x7f08002a;
   		public static final int umeng_socialize_text_waitting_redirect=0x7f08002b;
   		public static final int umeng_socialize_text_waitting_share=0x7f080038;
   		public static final int umeng_socialize_text_waitting_weixin=0x7f080025;
   		public static final int umeng_socialize_text_waitting_weixin_circle=0x7f080026;
   		
   		public static final int umeng_socialize_text_waitting_yixin=0x7f080027;
   		public static final int umeng_socialize_text_waitting_yixin_circle=0x7f080028;
   		public static final int umeng_socialize_text_weixin_circle_key=0x7f080035;
   		public static final int umeng_socialize_text_weixin_key=0x7f080034;
   		public static final int umeng_socialize_tip_blacklist=0x7f08000e;
   		
   		public static final int umeng_socialize_tip_loginfailed=0x7f08000f;
   		public static final int umeng_socialize_ucenter_login_title_guide=0x7f080013;
   		public static final int umeng_socialize_ucenter_login_title_platform=0x7f080014;
   		/**
   		 * unfollow holds 0x7f080115, between following_me (0x7f080114) and has_following
   		 * (0x7f080116).
   		 */
   		public static final int unfollow=0x7f080115;
   		public static final int update_already_latest=0x7f0800e6;
   		
   		/**
   		 * update_checking (0x7f0800e5) is one below update_already_latest (0x7f0800e6);
   		 * update_immediately is far away at 0x7f08015a.
   		 */
   		public static final int update_checking=0x7f0800e5;
   		public static final int update_immediately = 0x7f08015a;
   		public static final int uploading=0x7f08005a;
   		public static final int user=0x7f08016a;

   		public static final int view_photo_failed_hint=0x7f0800b7;
   		public static final int view_post_comment = 0x7f0800b6;
   		public static final int view_post_reply_hint=0x7f0800b1;
   		public static final int waiting=0x7f08005b;
   		public static final int weibo_login=0x7f080072;
   		public static final int wechat=0x7f08004c;
   		
   		/**
   		 * yes, no, modify, zero and not_available take 0x7f080066 to 0x7f08006a in that order.
   		 */
   		public static final int yes=0x7f080066;

   		public static final int zero = 0x7f080069;
		
	}
	
	/**
	 * Style values fill 0x7f060000 to 0x7f06001a with none missing, 27 in all, in an order that
	 * follows neither the names nor the declarations.
	 */
	public static final class Style{
		public static final int AnimBottom=0x7f060016;
		public static final int AnimBottom1=0x7f060017;
		/**
		 * AppBaseTheme (0x7f060013) is one below AppTheme (0x7f060014), and ProgressHUD follows at
		 * 0x7f060015.
		 */
		public static final int AppBaseTheme=0x7f060013;
		public static final int AppTheme=0x7f060014;
		
		public static final int DialogStyle=0x7f06001a;
		/**
		 * Dialog_Fullscreen and Notitle_Fullscreen are consecutive at 0x7f060004 and 0x7f060005,
		 * with notitleDialog just below at 0x7f060003.
		 */
		public static final int Dialog_Fullscreen=0x7f060004;
		public static final int Notitle_Fullscreen=0x7f060005;
		
		public static final int PopupAnimation=0x7f060019;
		public static final int ProgressHUD=0x7f060015;
		
		/**
		 * Theme_UMDialog (0x7f06000e) is one below Theme_UMDefault (0x7f06000f).
		 */
		public static final int Theme_UMDefault=0x7f06000f;
		public static final int Theme_UMDialog=0x7f06000e;
		public static final int lan_DialogWindowAnim=0x7f060001;
		public static final int myact=0x7f060018;
		
		public static final int notitleDialog=0x7f060003;
		/**
		 * Holds the lowest style value, 0x7f060000; lan_DialogWindowAnim and
		 * snapshotDialogWindowAnim follow at 0x7f060001 and 0x7f060002.
		 */
		public static final int scrshot_dlg_style=0x7f060000;
		public static final int snapshotDialogWindowAnim=0x7f060002;
		public static final int umeng_socialize_action_bar_item_im=0x7f060007;
		public static final int umeng_socialize_action_bar_item_tv=0x7f060008;
		
		/**
		 * The umeng_socialize_ styles fill 0x7f060006 to 0x7f060012 in an order of their own.
		 */
		public static final int umeng_socialize_action_bar_itemlayout=0x7f060006;
		public static final int umeng_socialize_dialog_anim_fade=0x7f06000c;
		public static final int umeng_socialize_dialog_animations=0x7f06000b;
		public static final int umeng_socialize_divider=0x7f060010;
		public static final int umeng_socialize_edit_padding=0x7f060012;
		
		public static final int umeng_socialize_list_item=0x7f060011;
		public static final int umeng_socialize_popup_dialog=0x7f06000a;
		public static final int umeng_socialize_popup_dialog_anim=0x7f060009;
		public static final int umeng_socialize_shareboard_animation=0x7f06000d;
	}
	
	/**
	 * Pairs int arrays with index constants: an array named X lists Attr values in ascending
	 * order, and a constant named X_Y is the position of Attr.Y inside X, so X[X_Y] == Attr.Y for
	 * every pair shown. An index is valid only against its own array; changing an array's contents
	 * or order needs the matching index constants changed with it.
	 */
	public static final class Styleable{
		/**
		 * Five elements, 0x7f010017 to 0x7f01001a and then 0x7f01001b, which are Attr.guidelines,
		 * fixAspectRatio, aspectRatioX, aspectRatioY and imageResource; for example
		 * CropImageView[2] is 0x7f010019, the value of Attr.aspectRatioX.
		 */
		public static final int[] CropImageView={0x7f010017,0x7f010018,0x7f010019,0x7f01001a,0x7f01001b};
		public static final int CropImageView_aspectRatioX=2;
        public static final int CropImageView_aspectRatioY=3;
        public static final int CropImageView_fixAspectRatio=1;
		public static final int CropImageView_guidelines=0;
   		
   		/**
   		 * Index 4 is the last slot of a five-element array, so any larger index would be out of
   		 * range.
   		 */
   		public static final int CropImageView_imageResource=4;

		/**
		 * Two elements, Attr.needTrans then Attr.needZoom.
		 */
		public static final int[] GalleryStyle={0x7f01002c,0x7f01002d};

		public static final int GalleryStyle_needTrans=0;
		public static final int GalleryStyle_needZoom=1;
		
		/**
		 * Four elements, Attr.style, fadeEnabled, outlineEnabled and outlineColor at 0x7f010013 to
		 * 0x7f010016; the index constants below are declared in a different order from their
		 * values, 1, 0, 3, 2.
		 */
		public static final int[] JazzyViewPager={0x7f010013,0x7f010014,0x7f010015,0x7f010016};
		public static final int JazzyViewPager_fadeEnabled=1;
		public static final int JazzyViewPager_style=0;
		public static final int JazzyViewPager_outlineColor=3;
		public static final int JazzyViewPager_outlineEnabled=2;
		
		/**
		 * Nineteen elements, 0x7f010000 to 0x7f010012 with no gaps, so for this array the index of
		 * an attribute equals its Attr value minus 0x7f010000.
		 */
		public static final int[] PullToRefresh={0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012};
		/**
		 * Traced: Attr.ptrAdapterViewBackground is 0x7f010010, and 0x10 is 16, which is this
		 * index; PullToRefresh[16] holds that value.
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground=16;
		public static final int PullToRefresh_ptrAnimationStyle=12;
		public static final int PullToRefresh_ptrDrawable=6;
		public static final int PullToRefresh_ptrDrawableBottom=18;
		public static final int PullToRefresh_ptrDrawableEnd=8;
		public static final int PullToRefresh_ptrDrawableStart=7;

		/**
		 * Index 17 picks 0x7f010011, Attr.ptrDrawableTop; index 18 on the next group holds the
		 * highest slot of the array, 0x7f010012.
		 */
		public static final int PullToRefresh_ptrDrawableTop=17;
		public static final int PullToRefresh_ptrHeaderBackground=1;
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		public static final int PullToRefresh_ptrHeaderTextAppearance=10;
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
		public static final int PullToRefresh_ptrMode=4;
		public static final int PullToRefresh_ptrOverScroll=9;
		/**
		 * Index 0 picks 0x7f010000, Attr.ptrRefreshableViewBackground, the first element.
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground=0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
		public static final int PullToRefresh_ptrShowIndicator=5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
		
		/**
		 * Two elements, Attr.listHeadView at index 0 and Attr.isHeadParallax at index 1.
		 */
		public static final int[] PullToZoomListView={0x7f01002e,0x7f01002f};
		public static final int PullToZoomListView_isHeadParallax=1;
		public static final int PullToZoomListView_listHeadView=0;
		
		/**
		 * Six elements; the first, 0x0101011d, has a different prefix from every value in Attr and
		 * is not declared there, and the remaining five are Attr.corner_radius to Attr.is_oval at
		 * 0x7f01001c to 0x7f010020.
		 */
		public static final int[] RoundedImageView={0x0101011d,0x7f01001c,0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020};
		/**
		 * Index 0 selects the element 0x0101011d, the one value in this array not taken from Attr.
		 */
		public static final int RoundedImageView_android_scaleType=0;
		/**
		 * Traced: RoundedImageView[3] is 0x7f01001e, the value of Attr.border_color.
		 */
		public static final int RoundedImageView_border_color=3;

		public static final int RoundedImageView_border_width=2;
		public static final int RoundedImageView_corner_radius=1;
		public static final int RoundedImageView_is_oval=5;
		public static final int RoundedImageView_round_background=4;
        /**
         * Eleven elements, Attr.image at 0x7f010021 through Attr.delete_image at 0x7f01002b with
         * no gaps, so each index equals the Attr value minus 0x7f010021.
         */
        public static final int[] StickerView={0x7f010021,0x7f010022,0x7f010023,0x7f010024,0x7f010025,0x7f010026,0x7f010027,0x7f010028,0x7f010029,0x7f01002a,0x7f01002b};

		public static final int StickerView_centerInParent=8;
		/**
		 * Index 10 is the last slot; RoundedImageView and StickerView both end their arrays with
		 * the attribute that has the highest Attr value of their block.
		 */
		public static final int StickerView_delete_image=10;
		
		public static final int StickerView_frame_image=9;
		public static final int StickerView_image=0;
		public static final int StickerView_image_height=2;
		public static final int StickerView_image_width=1;
		/**
		 * Traced: Attr.left is 0x7f010028, and 0x28 - 0x21 = 7, so StickerView[7] is Attr.left.
		 */
		public static final int StickerView_left=7;
		
		public static final int StickerView_push_image=3;
		public static final int StickerView_push_image_height=5;
		public static final int StickerView_push_image_width=4;
		
		/**
		 * Attr.top is 0x7f010027, and 0x27 - 0x21 = 6, so this index sits one below left even
		 * though it is declared after it.
		 */
		public static final int StickerView_top=6;
	}
}
