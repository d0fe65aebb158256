package com.evnevik.easypatient;

/**
 * Attribute arrays that the app's custom views pass to obtainStyledAttributes.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {

        /**
         * Declared in values/attrs.xml in the index order MyActionbar reads: 0 ab_title,
         * 1 ab_title_color, 2 ab_show_right_btn, 3 ab_show_back_btn, 4 ab_right_img,
         * 5 ab_back_img, 6 ab_right_second_img, 7 ab_center_img, 8 ab_center_selected,
         * 9 ab_reserved, 10 ab_bar_color.
         */
        public static final int[] MyActionbar = R.styleable.MyActionbar;

        private Styleable() {
        }
    }
}
