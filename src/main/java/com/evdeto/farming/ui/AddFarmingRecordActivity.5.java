package com.evdeto.farming.ui;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AddFarmingRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<String> imagePaths;//添加的时候
    private ArrayList<String> imagePathContents;//添加的时候
    private ArrayList<String> imageEditPaths;//编辑的时候
    private ArrayList<String> imageEditUrl;//编辑的时候，传图片的url
    private ArrayList<String> imageEditId;//编辑的时候，传图片的id
    private ArrayList<String> imageEditContents;//编辑的时候
    /**
     * One ImageInfo is appended per image visited in either mode. The offline edit path reads it
     * back as its list of images to send.
     */
    public ArrayList<ImageInfo> image_infos_list;
    private int i;
    private boolean isEdit;
    /**
     * Builds the "image_infos" array of the request into result and returns it. It returns null as
     * soon as one image has an unsupported extension, and it may return result early without
     * images. Every image visited, including ones that are later skipped, is appended to
     * image_infos_list, which this method never clears.
     */
    private JSONObject performSendClick(JSONObject result) throws FileNotFoundException, Exception {

        JSONArray jsonArray = new JSONArray();
        if (isEdit) {//编辑
            // imageEditContents is read by the same index as imageEditPaths, so it must be at
            // least as long.
            if (imageEditPaths.size() > 0 || imageEditContents.size() > 0) {
                //提交图片的信息
                for (int i = 0; i < imageEditPaths.size(); i++) {//要上传的所有图片都在这里
                    String image_url = imageEditPaths.get(i);
                    String contentText = imageEditContents.get(i);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.image_url = image_url;
                    imageInfo.content = contentText;
                    image_infos_list.add(imageInfo);
                    // The suffix is the text after the last dot, or the whole path if there is
                    // none. The check is case-sensitive: "JPEG" passes but "JPG" and "PNG" do not.
                    String suffix = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                    if (TextUtils.isEmpty(suffix) || !("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix) || "gif".equals(suffix) || "bmp".equals(suffix) || "3gp".equals(suffix) || "JPEG".equals(suffix))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        // Returning null stops the whole submission, but ImageInfo entries already
                        // appended to image_infos_list stay there.
                        return null;
                    }
                    ExifInterface exif = new ExifInterface(image_url);// 根据图片的filepath获取到一个ExifInterface的对象

                    float latitude = 0f, longitude = 0f;
                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    if (!(LATITUDE == null
                            || LATITUDE_REF == null
                            || LONGITUDE == null
                            || LONGITUDE_REF == null)) {
                        // If the latitude conversion throws, both values stay 0. If only the
                        // longitude conversion throws, the latitude already parsed is kept.
                        try {  // 提取经纬度
                            latitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LATITUDE, LATITUDE_REF);  // 纬度

                            longitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LONGITUDE, LONGITUDE_REF);  // 经度
                        } catch (Exception e) {
                            // 解析失败时经度为0
                            longitude = 0f;
                        }
                    }
                    Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(image_url, 500, 500);
                    // 根据图片的旋转角度纠正方向
                    if (ImageUtils.readPictureDegree(image_url) == 90) {
                        bmp = ImageUtils.toturn(bmp, 90);
                    } else if (ImageUtils.readPictureDegree(image_url) == 180) {
                        bmp = ImageUtils.toturn(bmp, 180);
                    } else if (ImageUtils.readPictureDegree(image_url) == 270) {
                        bmp = ImageUtils.toturn(bmp, 270);
                    }
                    String focalLengthStr = exif.getAttribute(exif.TAG_FOCAL_LENGTH);
                    double focalLengthDouble = 0;
                    if (!TextUtils.isEmpty(focalLengthStr)) {
                        String[] focalLengthParams = focalLengthStr.split("/");
                        // The EXIF focal length is read as the rational "num/den". For example,
                        // "4150/1000" gives 4.15, which is sent as "4.15mm".
                        focalLengthDouble = Double.parseDouble(focalLengthParams[0].toString()) / (Double.parseDouble(focalLengthParams[1].toString()));
                    }
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        // Remote images are sent without bytes or metadata: only content carries a
                        // value, the other fields are null or "". The EXIF reader and the bitmap
                        // are still created above for such a url.
                        if (image_url.startsWith("http")) {//如果图片是一个网络地址，那么就不压缩了
                            jsonObject1.put("file_byte", null);
                            jsonObject1.put("file_md5", null);
                            jsonObject1.put("suffix", null);
                            jsonObject1.put("content", contentText);
                            jsonObject1.put("img_height", "");
                            jsonObject1.put("img_width", "");
                            jsonObject1.put("date_time", "");
                            jsonObject1.put("altitude", "");
                            jsonObject1.put("latitude", "");
                            jsonObject1.put("longitude", "");
                            jsonObject1.put("model", "");
                            jsonObject1.put("f_number", "");
                            jsonObject1.put("iso", "");
                            jsonObject1.put("shutter_speed_value", "");
                            jsonObject1.put("focallength", "");
                            jsonObject1.put("exposure_time", "");
                            jsonObject1.put("lens_model", "");
                        } else {
                            // The image is always re-encoded as JPEG at quality 75, whatever its
                            // suffix. The "suffix" field still sends the original extension.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 75, byteStream);
                            byte[] picbytes = byteStream.toByteArray();
                            // The MD5 covers the compressed bytes that are sent, not the file on
                            // disk, so it changes if the quality or the thumbnail size changes.
                            String md5Str = MD5.getMD5(picbytes);
                            // NO_WRAP keeps the Base64 text on one line, with no line breaks
                            // inside the JSON string.
                            jsonObject1.put("file_byte", Base64.encodeToString(picbytes, Base64.NO_WRAP));
                            jsonObject1.put("file_md5", md5Str);
                            jsonObject1.put("suffix", suffix);
                            jsonObject1.put("content", contentText);
                            // Height and width come from the original file's EXIF, not from the
                            // compressed thumbnail that is actually sent.
                            jsonObject1.put("img_height", exif.getAttribute(exif.TAG_IMAGE_LENGTH) != null ? exif.getAttribute(exif.TAG_IMAGE_LENGTH) + " pixels" : "");
                            jsonObject1.put("img_width", exif.getAttribute(exif.TAG_IMAGE_WIDTH) != null ? exif.getAttribute(exif.TAG_IMAGE_WIDTH) + " pixels" : "");
                            jsonObject1.put("date_time", exif.getAttribute(exif.TAG_DATETIME) != null ? exif.getAttribute(exif.TAG_DATETIME) : "");
                            jsonObject1.put("altitude", exif.getAttribute(exif.TAG_GPS_ALTITUDE) != null ? exif.getAttribute(exif.TAG_GPS_ALTITUDE) + " metres" : "");
                            // A coordinate of exactly 0 cannot be told apart from "not present",
                            // so it is sent as "".
                            jsonObject1.put("latitude", latitude != 0f ? latitude : "");
                            jsonObject1.put("longitude", longitude != 0f ? longitude : "");
                            jsonObject1.put("model", exif.getAttribute(exif.TAG_MODEL) != null ? exif.getAttribute(exif.TAG_MODEL) : "");
                            // The "F/" prefix is added here. The EXIF value itself carries only
                            // the number.
                            jsonObject1.put("f_number", exif.getAttribute(exif.TAG_F_NUMBER) != null ? "F/" + exif.getAttribute(exif.TAG_F_NUMBER) : "");
                            jsonObject1.put("iso", exif.getAttribute(exif.TAG_ISO) != null ? exif.getAttribute(exif.TAG_ISO) : "");
                            String shutter_speed_value = null;//快门
                            if (exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null) {
                                // The exposure time is read as a decimal and turned into a
                                // fraction. "0.008" gives aa 0, bb 8, son 8 and mother 1000. "1.5"
                                // gives son 15 and mother 10. Both are then divided by the result
                                // of getGongYueShu.
                                String[] strings = exif.getAttribute(exif.TAG_EXPOSURE_TIME).split("\\.");
                                int aa = Integer.parseInt(strings[0]);
                                int bb = Integer.parseInt(strings[1]);
                                double pow = Math.pow(10, strings[1].length());
                                int son = (int) (aa * pow + bb);
                                int mother = (int) Math.pow(10, strings[1].length());
                                int shutter_speed_value_shu = NumberHelper.getGongYueShu(son, mother);
                                shutter_speed_value = (son / shutter_speed_value_shu) + "/" + (mother / shutter_speed_value_shu);
                            }

                            // "shutter_speed_value" carries the raw decimal with " sec", while
                            // "exposure_time" below carries the fraction built above with " S".
                            jsonObject1.put("shutter_speed_value", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(exif.TAG_EXPOSURE_TIME) + " sec" : "");
                            jsonObject1.put("focal_length", focalLengthDouble != 0 ? String.valueOf(focalLengthDouble) + "mm" : "");
                            jsonObject1.put("exposure_time", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? shutter_speed_value + " S" : "");
                            // "lens_model" is filled from the EXIF make tag.
                            jsonObject1.put("lens_model", exif.getAttribute(exif.TAG_MAKE) != null ? exif.getAttribute(exif.TAG_MAKE) : "");
                        }
                        // If either list is empty, both keys are sent as null. Otherwise the
                        // server id and url are paired with the path by the same index i. Paths
                        // past the end of imageEditUrl get neither key.
                        if (imageEditUrl.size() == 0 || imageEditId.size() == 0) {
                            jsonObject1.put("image_url", null);
                            jsonObject1.put("image_id", null);
                        } else {
                            if (i < imageEditUrl.size()) {
                                String image_url2 = imageEditUrl.get(i);
                                String image_Id = imageEditId.get(i);
                                jsonObject1.put("image_url", image_url2);
                                jsonObject1.put("image_id", image_Id);
                            }
                        }
                        jsonArray.add(jsonObject1);

                    } finally {
                        try {
                            byteStream.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                        // In this branch a null bmp is tolerated. The two other finally blocks
                        // call isRecycled() on it directly.
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }

                    }
                }
            }

            // This array is the online payload. When there is no network, the block below replaces
            // it with one rebuilt from image_infos_list that holds local files only.
            result.put("image_infos", jsonArray);

            // The offline payload goes through the same per-file steps as the new-record loop, but
            // it starts from image_infos_list rather than from the edit lists.
            if (!NetUtil.checkNet(this)) {
                //没有网络时
                JSONArray jsonArray2 = new JSONArray();
                // With nothing in image_infos_list, the online array put above is left in result
                // as it is.
                if (image_infos_list.size() <= 0) {
                    return result;
                }
                // image_infos_list also keeps entries appended by earlier calls, so this loop can
                // encode images from a previous submission as well.
                for (int i = 0; i < image_infos_list.size(); i++) {
                    String image_url = image_infos_list.get(i).image_url;
                    String contentText = image_infos_list.get(i).content;
                    // Remote and resource images cannot be read as local files, so they are left
                    // out of the offline payload.
                    if (image_url.startsWith("http") || image_url.startsWith("drawable")) {//网络图片和资源图片跳过
                        continue;
                    }
                    // Here the early return leaves the online array from above in result, not the
                    // partial offline one.
                    if (!ImageUtils.checkFileLength(AddFarmingRecordActivity.this, image_url)) {
                        return result;
                    }
                    String suffix = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                    if (TextUtils.isEmpty(suffix) || !("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix) || "gif".equals(suffix) || "bmp".equals(suffix) || "3gp".equals(suffix) || "JPEG".equals(suffix))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        return null;
                    }
                    ExifInterface exif = new ExifInterface(image_url);// 根据图片的filepath获取到一个ExifInterface的对象
                    float latitude = 0f, longitude = 0f;
                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    if (!(LATITUDE == null
                            || LATITUDE_REF == null
                            || LONGITUDE == null
                            || LONGITUDE_REF == null)) {
                        try {  // 提取经纬度
                            latitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LATITUDE, LATITUDE_REF);  // 纬度

                            longitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LONGITUDE, LONGITUDE_REF);  // 经度
                        } catch (Exception e) {
                            // 解析失败时经度为0
                            longitude = 0f;
                        }
                    }
                    String focalLengthStr = exif.getAttribute(exif.TAG_FOCAL_LENGTH);
                    double focalLengthDouble = 0;
                    if (!TextUtils.isEmpty(focalLengthStr)) {
                        String[] focalLengthParams = focalLengthStr.split("/");
                        focalLengthDouble = Double.parseDouble(focalLengthParams[0].toString()) / (Double.parseDouble(focalLengthParams[1].toString()));
                    }
                    Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(image_url, 500, 500);
                    // 根据图片的旋转角度纠正方向
                    if (ImageUtils.readPictureDegree(image_url) == 90) {
                        bmp = ImageUtils.toturn(bmp, 90);
                    } else if (ImageUtils.readPictureDegree(image_url) == 180) {
                        bmp = ImageUtils.toturn(bmp, 180);
                    } else if (ImageUtils.readPictureDegree(image_url) == 270) {
                        bmp = ImageUtils.toturn(bmp, 270);
                    }
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 75, byteStream);
                        byte[] picbytes = byteStream.toByteArray();
                        String md5Str = MD5.getMD5(picbytes);
                        jsonObject1.put("file_byte", Base64.encodeToString(picbytes, Base64.NO_WRAP));
                        jsonObject1.put("file_md5", md5Str);
                        jsonObject1.put("suffix", suffix);
                        jsonObject1.put("content", contentText);
                        jsonObject1.put("img_height", exif.getAttribute(exif.TAG_IMAGE_LENGTH) != null ? exif.getAttribute(exif.TAG_IMAGE_LENGTH) + " pixels" : "");
                        jsonObject1.put("img_width", exif.getAttribute(exif.TAG_IMAGE_WIDTH) != null ? exif.getAttribute(exif.TAG_IMAGE_WIDTH) + " pixels" : "");
                        jsonObject1.put("date_time", exif.getAttribute(exif.TAG_DATETIME) != null ? exif.getAttribute(exif.TAG_DATETIME) : "");
                        jsonObject1.put("altitude", exif.getAttribute(exif.TAG_GPS_ALTITUDE) != null ? exif.getAttribute(exif.TAG_GPS_ALTITUDE) + " metres" : "");
                        jsonObject1.put("latitude", latitude != 0f ? latitude : "");
                        jsonObject1.put("longitude", longitude != 0f ? longitude : "");
                        jsonObject1.put("model", exif.getAttribute(exif.TAG_MODEL) != null ? exif.getAttribute(exif.TAG_MODEL) : "");
                        jsonObject1.put("f_number", exif.getAttribute(exif.TAG_F_NUMBER) != null ? "F/" + exif.getAttribute(exif.TAG_F_NUMBER) : "");
                        jsonObject1.put("iso", exif.getAttribute(exif.TAG_ISO) != null ? exif.getAttribute(exif.TAG_ISO) : "");
                        String shutter_speed_value = null;//快门
                        if (exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null) {
                            String[] strings = exif.getAttribute(exif.TAG_EXPOSURE_TIME).split("\\.");
                            int aa = Integer.parseInt(strings[0]);
                            int bb = Integer.parseInt(strings[1]);
                            double pow = Math.pow(10, strings[1].length());
                            int son = (int) (aa * pow + bb);
                            int mother = (int) Math.pow(10, strings[1].length());
                            int shutter_speed_value_shu = NumberHelper.getGongYueShu(son, mother);
                            shutter_speed_value = (son / shutter_speed_value_shu) + "/" + (mother / shutter_speed_value_shu);
                        }

                        jsonObject1.put("shutter_speed_value", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(exif.TAG_EXPOSURE_TIME) + " sec" : "");
                        jsonObject1.put("focal_length", focalLengthDouble != 0 ? String.valueOf(focalLengthDouble) + "mm" : "");
                        jsonObject1.put("exposure_time", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? shutter_speed_value + " S" : "");
                        jsonObject1.put("lens_model", exif.getAttribute(exif.TAG_MAKE) != null ? exif.getAttribute(exif.TAG_MAKE) : "");
                        jsonArray2.add(jsonObject1);
                    } finally {
                        try {
                            byteStream.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
                // This overwrites the online array put above, so remote images from the edit lists
                // are not in the offline request.
                result.put("image_infos", jsonArray2);
            }

        } else {//新增
            // The last entry of imagePaths is never uploaded, because the loop stops at size() -
            // 1. A list of one entry uploads nothing, and "image_infos" is then not set at all.
            if (imagePaths.size() > 1) {
                for (int i = 0; i < imagePaths.size() - 1; i++) {//要上传的所有图片都在这里
                    String image_url = imagePaths.get(i);
                    String contentText = imagePathContents.get(i);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.image_url = image_url;
                    imageInfo.content = contentText;
                    image_infos_list.add(imageInfo);
                    if (image_url.startsWith("http") || image_url.startsWith("drawable")) {//网络图片和资源图片跳过
                        continue;
                    }
                    // An oversized file ends the whole build. Images encoded so far are dropped,
                    // because "image_infos" is only put after the loop.
                    if (!ImageUtils.checkFileLength(AddFarmingRecordActivity.this, image_url)) {
                        return result;
                    }
                    String suffix = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                    if (TextUtils.isEmpty(suffix) || !("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix) || "gif".equals(suffix) || "bmp".equals(suffix) || "3gp".equals(suffix) || "JPEG".equals(suffix))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        return null;
                    }
                    ExifInterface exif = new ExifInterface(image_url);// 根据图片的filepath获取到一个ExifInterface的对象
                    float latitude = 0f, longitude = 0f;
                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    if (!(LATITUDE == null
                            || LATITUDE_REF == null
                            || LONGITUDE == null
                            || LONGITUDE_REF == null)) {
                        try {  // 提取经纬度
                            latitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LATITUDE, LATITUDE_REF);  // 纬度

                            longitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LONGITUDE, LONGITUDE_REF);  // 经度
                        } catch (Exception e) {
                            // 解析失败时经度为0
                            longitude = 0f;
                        }
                    }
                    String focalLengthStr = exif.getAttribute(exif.TAG_FOCAL_LENGTH);
                    double focalLengthDouble = 0;
                    if (!TextUtils.isEmpty(focalLengthStr)) {
                        String[] focalLengthParams = focalLengthStr.split("/");
                        focalLengthDouble = Double.parseDouble(focalLengthParams[0].toString()) / (Double.parseDouble(focalLengthParams[1].toString()));
                    }
                    Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(image_url, 500, 500);
                    // 根据图片的旋转角度纠正方向
                    if (ImageUtils.readPictureDegree(image_url) == 90) {
                        bmp = ImageUtils.toturn(bmp, 90);
                    } else if (ImageUtils.readPictureDegree(image_url) == 180) {
                        bmp = ImageUtils.toturn(bmp, 180);
                    } else if (ImageUtils.readPictureDegree(image_url) == 270) {
                        bmp = ImageUtils.toturn(bmp, 270);
                    }
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 75, byteStream);
                        byte[] picbytes = byteStream.toByteArray();
                        String md5Str = MD5.getMD5(picbytes);
                        jsonObject1.put("file_byte", Base64.encodeToString(picbytes, Base64.NO_WRAP));
                        jsonObject1.put("file_md5", md5Str);
                        jsonObject1.put("suffix", suffix);
                        jsonObject1.put("content", contentText);
                        jsonObject1.put("img_height", exif.getAttribute(exif.TAG_IMAGE_LENGTH) != null ? exif.getAttribute(exif.TAG_IMAGE_LENGTH) + " pixels" : "");
                        jsonObject1.put("img_width", exif.getAttribute(exif.TAG_IMAGE_WIDTH) != null ? exif.getAttribute(exif.TAG_IMAGE_WIDTH) + " pixels" : "");
                        jsonObject1.put("date_time", exif.getAttribute(exif.TAG_DATETIME) != null ? exif.getAttribute(exif.TAG_DATETIME) : "");
                        jsonObject1.put("altitude", exif.getAttribute(exif.TAG_GPS_ALTITUDE) != null ? exif.getAttribute(exif.TAG_GPS_ALTITUDE) + " metres" : "");
                        jsonObject1.put("latitude", latitude != 0f ? latitude : "");
                        jsonObject1.put("longitude", longitude != 0f ? longitude : "");
                        jsonObject1.put("model", exif.getAttribute(exif.TAG_MODEL) != null ? exif.getAttribute(exif.TAG_MODEL) : "");
                        jsonObject1.put("f_number", exif.getAttribute(exif.TAG_F_NUMBER) != null ? "F/" + exif.getAttribute(exif.TAG_F_NUMBER) : "");
                        jsonObject1.put("iso", exif.getAttribute(exif.TAG_ISO) != null ? exif.getAttribute(exif.TAG_ISO) : "");
                        String shutter_speed_value = null;//快门
                        if (exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null) {
                            String[] strings = exif.getAttribute(exif.TAG_EXPOSURE_TIME).split("\\.");
                            int aa = Integer.parseInt(strings[0]);
                            int bb = Integer.parseInt(strings[1]);
                            double pow = Math.pow(10, strings[1].length());
                            int son = (int) (aa * pow + bb);
                            int mother = (int) Math.pow(10, strings[1].length());
                            int shutter_speed_value_shu = NumberHelper.getGongYueShu(son, mother);
                            shutter_speed_value = (son / shutter_speed_value_shu) + "/" + (mother / shutter_speed_value_shu);
                        }

                        jsonObject1.put("shutter_speed_value", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(exif.TAG_EXPOSURE_TIME) + " sec" : "");
                        // This branch sends " mm" with a space, while the edit branches send "mm"
                        // without one.
                        jsonObject1.put("focal_length", focalLengthDouble != 0 ? String.valueOf(focalLengthDouble) + " mm" : "");
                        jsonObject1.put("exposure_time", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? shutter_speed_value + " S" : "");
                        jsonObject1.put("lens_model", exif.getAttribute(exif.TAG_MAKE) != null ? exif.getAttribute(exif.TAG_MAKE) : "");
                        jsonArray.add(jsonObject1);
                    } finally {
                        try {
                            byteStream.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
                result.put("image_infos", jsonArray);
            }
        }
        return result;
    }
   

}
