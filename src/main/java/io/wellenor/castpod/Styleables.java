package io.wellenor.castpod;

/**
 * Attribute sets of the custom views (res/values/attrs.xml), read through obtainStyledAttributes.
 */
public final class Styleables {

    private Styleables() {
    }

    /**
     * Copies of R.styleable arrays, with the indexes the views read.
     */
    public static final class Styleable {

        public static final int[] InterceptRelativeLayout = R.styleable.InterceptRelativeLayout;
        public static final int InterceptRelativeLayout_intercept = R.styleable.InterceptRelativeLayout_intercept;

        public static final int[] InterceptConstraintLayout = R.styleable.InterceptConstraintLayout;
        public static final int InterceptConstraintLayout_intercept = R.styleable.InterceptConstraintLayout_intercept;

        public static final int[] RoundRectView = R.styleable.RoundRectView;
        public static final int RoundRectView_aspectRatio = R.styleable.RoundRectView_aspectRatio;
        public static final int RoundRectView_shadowRadius = R.styleable.RoundRectView_shadowRadius;

        public static final int[] CategoryContainerView = R.styleable.CategoryContainerView;
        public static final int CategoryContainerView_shadowRadius = R.styleable.CategoryContainerView_shadowRadius;

        public static final int[] FeaturedPodcastContainerView = R.styleable.FeaturedPodcastContainerView;
        public static final int FeaturedPodcastContainerView_shadowRadius = R.styleable.FeaturedPodcastContainerView_shadowRadius;

        public static final int[] LoginRoundView = R.styleable.LoginRoundView;
        public static final int LoginRoundView_shadowRadius = R.styleable.LoginRoundView_shadowRadius;

        public static final int[] PauseView = R.styleable.PauseView;
        public static final int PauseView_shadowRadius = R.styleable.PauseView_shadowRadius;

        public static final int[] PlayView = R.styleable.PlayView;
        public static final int PlayView_shadowRadius = R.styleable.PlayView_shadowRadius;

        public static final int[] SquareSimpleDraweeView = R.styleable.SquareSimpleDraweeView;
        public static final int SquareSimpleDraweeView_mainSide = R.styleable.SquareSimpleDraweeView_mainSide;

        public static final int[] SquareProgressbarView = R.styleable.SquareProgressbarView;
        public static final int SquareProgressbarView_mainSide = R.styleable.SquareProgressbarView_mainSide;

        private Styleable() {
        }
    }
}
