package com.alvefen.phantom;

/**
 * Resource tables the custom views read by index: each array is the R.styleable of the same name
 * (res/values/attrs.xml), whose declared order is the index order the views read.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {
        public static final int[] PhantomBar = R.styleable.PhantomBar;
        public static final int[] ProIconView = R.styleable.ProIconView;
        public static final int[] ScaleHeightImageView = R.styleable.ScaleHeightImageView;
        public static final int[] LoadingView = R.styleable.LoadingView;
        public static final int[] FenvavelVideoImage = R.styleable.FenvavelVideoImage;

        private Styleable() {
        }
    }
}
