// Replacement for GalleryFinal's FunctionConfig (not served by any registry): what one picker call allows – camera entry and
// how many photos may be picked. Editing, cropping, rotating and previewing are left to the system apps, so those flags are kept only.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final boolean mEnableCamera;
    /**
     * The edit, crop, rotate, square-crop and preview flags are stored but never read here,
     * whereas GalleryFinal's own screens offer those steps.
     */
    private final boolean mEnableEdit;
    private final boolean mEnableCrop;
    private final boolean mEnableRotate;
    private final boolean mCropSquare;
    private final boolean mEnablePreview;
    private final int mMutiSelectMaxSize;

    private FunctionConfig(Builder builder) {
        mEnableCamera = builder.mEnableCamera;
        mEnableEdit = builder.mEnableEdit;
        mEnableCrop = builder.mEnableCrop;
        mEnableRotate = builder.mEnableRotate;
        mCropSquare = builder.mCropSquare;
        mEnablePreview = builder.mEnablePreview;
        mMutiSelectMaxSize = builder.mMutiSelectMaxSize;
    }

    boolean isEnableCamera() {
        return mEnableCamera;
    }

    int getMutiSelectMaxSize() {
        return mMutiSelectMaxSize;
    }

    public static class Builder {

        private boolean mEnableCamera;
        private boolean mEnableEdit;
        private boolean mEnableCrop;
        private boolean mEnableRotate;
        private boolean mCropSquare;
        private boolean mEnablePreview;
        private int mMutiSelectMaxSize = 9;

        public Builder setEnableCamera(boolean enable) {
            mEnableCamera = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            mEnableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            mEnableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            mEnableRotate = enable;
            return this;
        }

        public Builder setCropSquare(boolean enable) {
            mCropSquare = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            mEnablePreview = enable;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            mMutiSelectMaxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
