// Replacement for GalleryFinal (not served by any registry): opens the system gallery picker or camera through its own
// PhotoSelectActivity and hands the photos back as PhotoInfo through the callback the caller registered.
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    static final int MODE_GALLERY = 1;
    static final int MODE_CAMERA = 2;

    private static CoreConfig sCoreConfig;
    /** 进行中的一次请求；结果交回后清空 */
    private static OnHanlderResultCallback sCallback;
    private static int sRequestCode;
    private static int sMode;
    private static int sMaxSize;
    private static boolean sEnableCamera;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    /** 单选一张 */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_GALLERY, requestCode, config, 1, callback);
    }

    /** 多选，最多 config 中的 mutiSelectMaxSize 张 */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_GALLERY, requestCode, config, config == null ? 1 : config.getMutiSelectMaxSize(), callback);
    }

    /** 拍一张照片 */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(MODE_CAMERA, requestCode, null, 1, callback);
    }

    private static void open(int mode, int requestCode, FunctionConfig config, int maxSize, OnHanlderResultCallback callback) {
        if (sCoreConfig == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal 未初始化");
            }
            return;
        }
        if (maxSize <= 0) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "已达到可选图片的上限");
            }
            return;
        }
        if (config == null) {
            config = sCoreConfig.getFunctionConfig();
        }
        sCallback = callback;
        sRequestCode = requestCode;
        sMode = mode;
        sMaxSize = maxSize;
        sEnableCamera = config.isEnableCamera();
        // Starts a window-less activity that hands off to the system picker or camera, instead of
        // GalleryFinal's own in-app photo grid.
        Intent intent = new Intent(sCoreConfig.getContext(), PhotoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sCoreConfig.getContext().startActivity(intent);
    }

    static int getMode() {
        return sMode;
    }

    static int getMaxSize() {
        return sMaxSize;
    }

    static boolean isEnableCamera() {
        return sEnableCamera;
    }

    /** 把结果交给登记的回调（只交一次），并释放图片缓存 */
    static void deliver(List<PhotoInfo> photos, String errorMsg) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (sCoreConfig != null && sCoreConfig.getImageLoader() != null) {
            sCoreConfig.getImageLoader().clearMemoryCache();
        }
        if (callback == null) {
            return;
        }
        if (photos != null && !photos.isEmpty()) {
            callback.onHanlderSuccess(sRequestCode, photos);
        } else if (errorMsg != null) {
            callback.onHanlderFailure(sRequestCode, errorMsg);
        }
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
