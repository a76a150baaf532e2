// Replacement for GalleryFinal's picker activity (not served by any registry): a window-less activity that starts the
// system image picker (with a camera entry when allowed) or the camera, copies the chosen images to local files and hands
// them to GalleryFinal's callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends Activity {

    private static final int REQUEST_PICK = 1001;
    private static final String STATE_CAMERA_URI = "camera_uri";

    /** 相机照片写入的位置（媒体库中新建的一条） */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 重建时选择器已经打开，只等结果
            mCameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        Intent launch;
        if (GalleryFinal.getMode() == GalleryFinal.MODE_CAMERA) {
            launch = cameraIntent();
        } else {
            // The system content picker is used rather than GalleryFinal's own grid, so the picker
            // itself does not limit how many images can be chosen.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (GalleryFinal.getMaxSize() > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            launch = pick;
            if (GalleryFinal.isEnableCamera()) {
                launch = Intent.createChooser(pick, null);
                launch.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent()});
            }
        }
        try {
            startActivityForResult(launch, REQUEST_PICK);
        } catch (RuntimeException e) {
            discardCameraUri();
            GalleryFinal.deliver(null, "无法打开相册或相机");
            finish();
        }
    }

    private Intent cameraIntent() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            mCameraUri = null;
        }
        if (mCameraUri != null) {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        }
        return capture;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, mCameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // 用户取消：不回调
            discardCameraUri();
            GalleryFinal.deliver(null, null);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        int max = GalleryFinal.getMaxSize();
        // Picks beyond the limit are dropped without notice, since the system picker cannot cap
        // the count the way GalleryFinal's grid does.
        for (int i = 0; i < uris.size() && photos.size() < max; i++) {
            // Each result is a copy in the app's cache folder, whereas GalleryFinal returns the
            // photo's own path.
            String path = copyToFile(uris.get(i), photos.size());
            if (path != null) {
                photos.add(new PhotoInfo(path));
            }
        }
        if (uris.isEmpty()) {
            // 相机：照片写在 mCameraUri；拿不到时用相机返回的缩略图
            String path = mCameraUri != null ? copyToFile(mCameraUri, 0) : null;
            if (path == null && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                path = saveBitmap((Bitmap) data.getExtras().get("data"));
            }
            if (path != null) {
                photos.add(new PhotoInfo(path));
            }
        } else {
            discardCameraUri();
        }
        GalleryFinal.deliver(photos, "没有获取到图片");
        finish();
    }

    /** 未用上的相机媒体条目删掉 */
    private void discardCameraUri() {
        if (mCameraUri != null) {
            try {
                getContentResolver().delete(mCameraUri, null, null);
            } catch (RuntimeException ignored) {
            }
            mCameraUri = null;
        }
    }

    private File outputFile(String extension, int index) {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        dir = new File(dir, "galleryfinal");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + extension);
    }

    /** 把内容复制成本地文件，返回路径；读不到内容时返回 null */
    private String copyToFile(Uri uri, int index) {
        String extension = null;
        try {
            String type = getContentResolver().getType(uri);
            if (type != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            }
        } catch (RuntimeException e) {
            // 取不到类型时按 jpg 存
        }
        File file = outputFile(extension == null ? "jpg" : extension, index);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            if (total == 0) {
                file.delete();
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = outputFile("jpg", 0);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
