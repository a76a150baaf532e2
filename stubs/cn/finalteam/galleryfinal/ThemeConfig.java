// Replacement for GalleryFinal's ThemeConfig (not served by any registry): the picker's look. The system picker used here
// draws its own title bar, so the colour is only kept.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    private final int mTitleBarBgColor;

    private ThemeConfig(Builder builder) {
        mTitleBarBgColor = builder.mTitleBarBgColor;
    }

    public static class Builder {

        private int mTitleBarBgColor;

        public Builder setTitleBarBgColor(int color) {
            mTitleBarBgColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
