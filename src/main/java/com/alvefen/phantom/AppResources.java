package com.alvefen.phantom;

/**
 * Attribute sets of the app's own views, read by position (see attrs_issue4.xml for the order).
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {

        /** 0 menu, 1 left title, 2 setting editable, 3 setting text, 4 title. */
        public static final int[] PhantomBar = R.styleable.PhantomBar;

        /** 0 empty colour, 1 editable, 2 filled colour, 3 gap. */
        public static final int[] ProIconView = R.styleable.ProIconView;

        private Styleable() {
        }
    }
}
