package com.evdeto.farming.ui;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.Record;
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

/**
 * Builds the request parameters for a record from the selected images, their captions and the
 * video state.
 */
public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * imageEditPaths and imageEditContents are read together by index. Each path needs a caption
     * at the same position.
     */
    private  ArrayList<String> imageEditPaths;

    private  ArrayList<String> imageEditContents;

    /**
     * imageEditUrl and imageEditId are read together by index, and their positions match
     * imageEditPaths.
     */
    private ArrayList<String> imageEditUrl;

    private ArrayList<String> imageEditId;

    private Record record;

    private boolean isEdit;

    public String videoName;

    private String videoUrl;//视频
    /**
     * This list is appended to while creating a record and on the edit path that walks
     * imageEditPaths. The other edit path reads it back to re-encode local images.
     */
    public ArrayList<ImageInfo> image_infos_list=new ArrayList<>();//所有图片信息

    //视频操作类型 0:无操作
    private int videoOperationType = 0;

    /**
     * mImagePaths and mImagePathContents are parallel lists. The caption at index i belongs to the
     * path at index i.
     */
    private ArrayList<String> mImagePaths;//图片路径集合
    private ArrayList<String> mImagePathContents;//图片描述集合


    /**
     * Fills param with image_infos and the video fields, and returns the same object. It returns
     * null when an image has an unsupported suffix. It returns param early, before image_infos is
     * set, when ImageUtils.checkFileLength rejects a file. Exceptions from reading EXIF or parsing
     * numbers propagate to the caller.
     */
    private JSONObject performSendClick(JSONObject param) throws FileNotFoundException, Exception {
        JSONArray image_infos_jsonarr = new JSONArray();
        if (!isEdit) {
            //上传记录
            for (int i = 0; i < mImagePaths.size() - 1; i++) {//遍历所有的图片路径  除却最后一张
                String imagePath = mImagePaths.get(i);//图片路径
                String image_Content = mImagePathContents.get(i);//图片描述
                ImageInfo image_info = new ImageInfo();//图片消息对象
                image_info.image_url = imagePath;
                image_info.content = image_Content;
                // The entry is added before any check below. It stays in image_infos_list even
                // when a later check returns early, and each call appends again.
                image_infos_list.add(image_info);

                // Paths starting with "http" or "drawable" are recorded in image_infos_list, but
                // they get no entry in image_infos.
                if (!imagePath.startsWith("http") && !imagePath.startsWith("drawable"))//本地图片
                {
                    // A size-check failure returns param without image_infos. An unsupported
                    // suffix returns null instead, so callers can tell the two apart.
                    if (!ImageUtils.checkFileLength(this, imagePath)) {//检查图片文件大小
                        return param;
                    }
                    //上传的base64图片 取出文件后缀名
                    String houzhui = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
                    // The comparison is case-sensitive. "JPEG" is the only upper-case form
                    // accepted, so "a.JPG" is rejected.
                    if (TextUtils.isEmpty(houzhui) || (!"jpg".equals(houzhui) && !"png".equals(houzhui) && !"jpeg".equals(houzhui) && !"gif".equals(houzhui) && !"bmp".equals(houzhui) && !"3gp".equals(houzhui) && !"JPEG".equals(houzhui))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        return null;
                    }

                    ExifInterface exif = new ExifInterface(imagePath);
                    double focal_length = 0.0;//焦距 单位mm

                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//纬度
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//纬度参考
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//经度
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    float f_latitude = 0.0f;
                    float f_longitude = 0.0f;
                    // Coordinates are parsed only when all four GPS tags are present. If parsing
                    // fails, both stay at 0.
                    if (LATITUDE != null && LATITUDE_REF != null && LONGITUDE != null && LONGITUDE_REF != null) {
                        try {
                            f_latitude = DoubleFormat.convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);//纬度 浮点数类型
                            f_longitude = DoubleFormat.convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);//经度 浮点数类型
                        } catch (Exception e) {
                            // 解析失败时经度按0处理
                        }
                    }
                    String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);//焦距
                    if (!TextUtils.isEmpty(focalLength)) {
                        // EXIF focal length is a rational "numerator/denominator". For example,
                        // "435/100" gives 4.35 mm. A value without "/" makes split[1] throw, and
                        // the exception leaves the method.
                        String[] split = focalLength.split("/");//把焦距转换成double类型
                        double number1 = Double.parseDouble(split[0].toString());
                        double number2 = Double.parseDouble(split[1].toString());
                        focal_length = number1 / number2;
                    }

                    Bitmap bitmapsd = com.evdeto.farming.util.ImageUtils.decodeThumbBitmapForFile(imagePath,500,500);
                    // Rotating by the EXIF orientation makes the uploaded pixels upright. Only 90,
                    // 180 and 270 are handled; any other value leaves the bitmap as decoded.
                    if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==90)
                    {
                        bitmapsd= com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 90);

                    }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==180)
                    {
                        bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 180);
                    }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==270)
                    {
                        bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 270);

                    }
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//创建一个新的byte数组输出流
                    try {
                        JSONObject photo_data = new JSONObject();
                        bitmapsd.compress(Bitmap.CompressFormat.JPEG, 75, outputStream); // 100表示不压缩
                        byte[] imageByte = outputStream.toByteArray();//最终的图片byte数组
                        // The MD5 is taken over the re-encoded JPEG bytes, not the file on disk.
                        // It therefore matches file_byte after Base64 decoding.
                        String imageMD5 = MD5.getMD5(imageByte);
                        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside
                        // the JSON string.
                        String imageByteBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                        photo_data.put("file_byte", imageByteBase64);//String类型		图片base64串
                        photo_data.put("file_md5", imageMD5);//String	文件的MD5值
                        // suffix keeps the file's own extension, even though file_byte is always
                        // JPEG data produced by the compress call above.
                        photo_data.put("suffix", houzhui);//String	文件后缀名
                        photo_data.put("content", image_Content);//图片描述
                        String img_height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//照片高度
                        // The raw EXIF value is sent with a " pixels" unit. A missing tag is sent
                        // as an empty string rather than null.
                        img_height = img_height != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "";
                        photo_data.put("img_height", img_height);
                        String img_width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//照片宽度
                        img_width = img_width != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "";
                        photo_data.put("img_width", img_width);
                        String date_time = exif.getAttribute(ExifInterface.TAG_DATETIME);//拍摄时间
                        date_time = date_time != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : "";
                        photo_data.put("date_time", date_time);
                        String altitude1 = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);//高度
                        // The altitude is sent as the raw EXIF text plus " metres". A missing tag
                        // is sent as an empty string.
                        altitude1 = altitude1 != null ? exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "";
                        photo_data.put("altitude", altitude1);
                        // 0 stands for "no coordinate", so it is sent as an empty string rather
                        // than a number. A coordinate that really is 0 is sent the same way.
                        Object latitude = f_latitude != 0.0 ? f_latitude : "";
                        photo_data.put("latitude", latitude);//纬度
                        Object longitude = f_longitude != 0.0 ? f_longitude : "";
                        photo_data.put("longitude", longitude);//经度
                        String model = exif.getAttribute(ExifInterface.TAG_MODEL);//相机型号
                        model = model != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "";
                        photo_data.put("model", model);
                        String f_number = exif.getAttribute(ExifInterface.TAG_F_NUMBER);//光圈 F值
                        // The aperture gets an "F/" prefix. For example, an EXIF value of 2.2 is
                        // sent as "F/2.2".
                        f_number = f_number != null ? "F/" + exif.getAttribute(ExifInterface.TAG_F_NUMBER) : "";
                        photo_data.put("f_number", f_number);
                        String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);//iso
                        iso = iso != null ? exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) : "";
                        photo_data.put("iso", iso);
                        String shutter_speed_value = "";
                        if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                            String StrExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//快门
                            // This block reads the EXIF exposure time as a decimal number of
                            // seconds and turns it into a reduced fraction.
                            String ssv = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(StrExposureTime));
                            String[] shutter = ssv.split("\\.");
                            int qian = Integer.parseInt(shutter[0]);
                            int hou = Integer.parseInt(shutter[1]);
                            int ceng = shutter[1].length();
                            // Worked example: if ssv is "0.008", then qian = 0, hou = 8 and ceng =
                            // 3. That gives 8 over 1000, the common divisor is 8, and the text is
                            // "1/125". An ssv without a "." has no shutter[1] and throws.
                            int shuoterzhongshi = (int) (qian * Math.pow(10, ceng) + hou);
                            int gongyueshu = (int) Math.pow(10, ceng);
                            int n = NumberHelper.getGongYueShu(shuoterzhongshi, gongyueshu);
                            shutter_speed_value = shuoterzhongshi / n + "/" + gongyueshu / n;
                        }
                        // The exposure time is sent as the raw EXIF text plus " sec", or as an
                        // empty string when the tag is missing.
                        photo_data.put("shutter_speed_value", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
                        photo_data.put("focal_length", focal_length != 0.0 ? String.valueOf(focal_length) + " mm" : "");//焦距
                        photo_data.put("exposure_time", "");
                        photo_data.put("lens_model", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
                        image_infos_jsonarr.add(photo_data);

                    } catch (Throwable th) {
                        throw th;
                    } finally {
                        try {
                            outputStream.close();
                        } catch (Exception e2) {
                            L.e("stream关闭异常", e2);
                        }
                        // Recycling frees the pixel memory now instead of waiting for garbage
                        // collection. This matters when several images are encoded in one call.
                        if (!bitmapsd.isRecycled()) {
                            bitmapsd.recycle();
                        }
                    }
                }
            }
            // image_infos is always set in this branch, even when no local image was encoded.
            param.put("image_infos", image_infos_jsonarr);

            if (videoUrl != null) {
                param.put("videoUrl", videoUrl);
                param.put("videoName", videoName);
            }
            // A videoOperationType of 0 is stored as a null value. With fastjson's default
            // serialization, a null value is left out of the output.
            param.put("videoOperationType", videoOperationType == 0 ? null : videoOperationType);

            // videoId is written only when the record has a video. It is null when that video has
            // no id, and absent when there is no video.
            if (record != null && record.amAgriculturalVideo != null) {
                if (record.amAgriculturalVideo.videoId != null) {
                    param.put("videoId", record.amAgriculturalVideo.videoId);
                } else {
                    param.put("videoId", null);
                }
            }

        } else {
            //编辑记录
            boolean isNetError = NetUtil.checkNet(this);
            if (!isNetError) {
                JSONArray image_infos_jsonarr2 = new JSONArray();
                for (int i = 0; i < image_infos_list.size(); i++) {
                    String image_url = image_infos_list.get(i).image_url;
                    String content = image_infos_list.get(i).content;
                    // Remote and resource entries are skipped here and get no entry in
                    // image_infos_jsonarr2.
                    if (!image_url.startsWith("http") && !image_url.startsWith("drawable"))//本地图片
                    {
                        if (!ImageUtils.checkFileLength(this, image_url)) {//检查图片文件大小
                            return param;
                        }
                        //上传的base64图片 取出文件后缀名
                        String houzhui = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                        if (TextUtils.isEmpty(houzhui) || (!"jpg".equals(houzhui) && !"png".equals(houzhui) && !"jpeg".equals(houzhui) && !"gif".equals(houzhui) && !"bmp".equals(houzhui) && !"3gp".equals(houzhui) && !"JPEG".equals(houzhui))) {
                            com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                            return null;
                        }

                        ExifInterface exif = new ExifInterface(image_url);
                        double focal_length = 0.0;//焦距 单位mm

                        String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//纬度
                        String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//纬度参考
                        String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//经度
                        String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                        float f_latitude = 0.0f;
                        float f_longitude = 0.0f;
                        if (LATITUDE != null && LATITUDE_REF != null && LONGITUDE != null && LONGITUDE_REF != null) {
                            try {
                                f_latitude = DoubleFormat.convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);//纬度 浮点数类型
                                f_longitude = DoubleFormat.convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);//经度 浮点数类型
                            } catch (Exception e) {
                                // 解析失败时经度按0处理
                            }
                        }
                        String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);//焦距
                        if (!TextUtils.isEmpty(focalLength)) {
                            String[] split = focalLength.split("/");//把焦距转换成double类型
                            double number1 = Double.parseDouble(split[0].toString());
                            double number2 = Double.parseDouble(split[1].toString());
                            focal_length = number1 / number2;
                        }

                        Bitmap bitmapsd = com.evdeto.farming.util.ImageUtils.decodeThumbBitmapForFile(image_url,500,500);
                        if(com.evdeto.farming.util.ImageUtils.readPictureDegree(image_url)==90)
                        {
                            bitmapsd= com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 90);

                        }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(image_url)==180)
                        {
                            bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 180);
                        }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(image_url)==270)
                        {
                            bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 270);

                        }
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//创建一个新的byte数组输出流
                        try {
                            JSONObject photo_data2 = new JSONObject();
                            bitmapsd.compress(Bitmap.CompressFormat.JPEG, 75, outputStream); // 100表示不压缩
                            byte[] imageByte = outputStream.toByteArray();//最终的图片byte数组
                            String imageMD5 = MD5.getMD5(imageByte);
                            String imageByteBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                            photo_data2.put("file_byte", imageByteBase64);//String类型		图片base64串
                            photo_data2.put("file_md5", imageMD5);//String	文件的MD5值
                            photo_data2.put("suffix", houzhui);//String	文件后缀名
                            photo_data2.put("content", content);//图片描述
                            String img_height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//照片高度
                            img_height = img_height != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "";
                            photo_data2.put("img_height", img_height);
                            String img_width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//照片宽度
                            img_width = img_width != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "";
                            photo_data2.put("img_width", img_width);
                            String date_time = exif.getAttribute(ExifInterface.TAG_DATETIME);//拍摄时间
                            date_time = date_time != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : "";
                            photo_data2.put("date_time", date_time);
                            String altitude1 = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);//高度
                            altitude1 = altitude1 != null ? exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "";
                            photo_data2.put("altitude", altitude1);
                            Object latitude = f_latitude != 0.0 ? f_latitude : "";
                            photo_data2.put("latitude", latitude);//纬度
                            Object longitude = f_longitude != 0.0 ? f_longitude : "";
                            photo_data2.put("longitude", longitude);//经度
                            String model = exif.getAttribute(ExifInterface.TAG_MODEL);//相机型号
                            model = model != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "";
                            photo_data2.put("model", model);
                            String f_number = exif.getAttribute(ExifInterface.TAG_F_NUMBER);//光圈 F值
                            f_number = f_number != null ? "F/" + exif.getAttribute(ExifInterface.TAG_F_NUMBER) : "";
                            photo_data2.put("f_number", f_number);
                            String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);//iso
                            iso = iso != null ? exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) : "";
                            photo_data2.put("iso", iso);
                            String shutter_speed_value = "";
                            if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                                String StrExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//快门
                                String ssv = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(StrExposureTime));
                                String[] shutter = ssv.split("\\.");
                                int qian = Integer.parseInt(shutter[0]);
                                int hou = Integer.parseInt(shutter[1]);
                                int ceng = shutter[1].length();
                                int shuoterzhongshi = (int) (qian * Math.pow(10, ceng) + hou);
                                int gongyueshu = (int) Math.pow(10, ceng);
                                int n = NumberHelper.getGongYueShu(shuoterzhongshi, gongyueshu);
                                shutter_speed_value = shuoterzhongshi / n + "/" + gongyueshu / n;
                            }
                            photo_data2.put("shutter_speed_value", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
                            photo_data2.put("focal_length", focal_length != 0.0 ? String.valueOf(focal_length) + "mm" : "");//焦距
                            photo_data2.put("exposure_time", "");
                            photo_data2.put("lens_model", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
                            image_infos_jsonarr2.add(photo_data2);

                        } catch (Throwable th) {
                            throw th;
                        } finally {
                            try {
                                outputStream.close();
                            } catch (Exception e2) {
                                L.e("stream关闭异常", e2);
                            }
                            if (!bitmapsd.isRecycled()) {
                                bitmapsd.recycle();
                            }
                        }

                    }
                }
                param.put("image_infos", image_infos_jsonarr2);
            } else {
                // Entries are built only when there are edited images or captions, or a video
                // operation. Otherwise image_infos is sent as an empty array.
                if (imageEditPaths.size() > 0 || imageEditContents.size() > 0 || videoOperationType != 0) {
                    for (int i = 0; i < imageEditPaths.size(); i++) {
                        String imagePath = imageEditPaths.get(i);//图片路径
                        // imageEditContents must have at least as many entries as imageEditPaths,
                        // because both are read at index i.
                        String image_Content = imageEditContents.get(i);//图片描述
                        ImageInfo image_info = new ImageInfo();//图片消息对象
                        image_info.image_url = imagePath;
                        image_info.content = image_Content;
                        image_infos_list.add(image_info);

                        //上传的base64图片 取出文件后缀名
                        String houzhui = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
                        if (TextUtils.isEmpty(houzhui) || (!"jpg".equals(houzhui) && !"png".equals(houzhui) && !"jpeg".equals(houzhui) && !"gif".equals(houzhui) && !"bmp".equals(houzhui) && !"3gp".equals(houzhui) && !"JPEG".equals(houzhui))) {
                            com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                            return null;
                        }
                        // Remote and resource paths add nothing to image_infos here. Only their
                        // ImageInfo entry above is kept.
                        if (imagePath.startsWith("http") || imagePath.startsWith("drawable"))//网络图片或资源图片，不做处理
                        {
                        } else {
                            ExifInterface exif = new ExifInterface(imagePath);
                            double focal_length = 0.0;//焦距 单位mm

                            String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//纬度
                            String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//纬度参考
                            String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//经度
                            String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                            float f_latitude = 0.0f;
                            float f_longitude = 0.0f;
                            if (LATITUDE != null && LATITUDE_REF != null && LONGITUDE != null && LONGITUDE_REF != null) {
                                try {
                                    f_latitude = DoubleFormat.convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);//纬度 浮点数类型
                                    f_longitude = DoubleFormat.convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);//经度 浮点数类型
                                } catch (Exception e) {
                                    // 解析失败时经度按0处理
                                }
                            }

                            Bitmap bitmapsd = com.evdeto.farming.util.ImageUtils.decodeThumbBitmapForFile(imagePath,500,500);
                            if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==90)
                            {
                                bitmapsd= com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 90);

                            }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==180)
                            {
                                bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 180);
                            }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==270)
                            {
                                bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 270);

                            }

                            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);//焦距
                            if (!TextUtils.isEmpty(focalLength)) {
                                String[] split = focalLength.split("/");//把焦距转换成double类型
                                double number1 = Double.parseDouble(split[0].toString());
                                double number2 = Double.parseDouble(split[1].toString());
                                focal_length = number1 / number2;
                            }

                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//创建一个新的byte数组输出流
                            try {
                                JSONObject photo_data2 = new JSONObject();
                                if (imagePath.startsWith("http")) {
                                    photo_data2.put("file_byte", null);
                                    photo_data2.put("file_md5", null);
                                    photo_data2.put("suffix", null);
                                    photo_data2.put("content", image_Content);//图片描述
                                    photo_data2.put("img_height", "");
                                    photo_data2.put("img_width", "");
                                    photo_data2.put("date_time", "");
                                    photo_data2.put("altitude", "");
                                    photo_data2.put("latitude", "");
                                    photo_data2.put("longitude", "");
                                    photo_data2.put("model", "");
                                    photo_data2.put("f_number", "");
                                    photo_data2.put("iso", "");
                                    photo_data2.put("shutter_speed_value", "");
                                    photo_data2.put("focallength", "");
                                    photo_data2.put("exposure_time", "");
                                    photo_data2.put("lens_model", "");
                                } else {
                                    bitmapsd.compress(Bitmap.CompressFormat.JPEG, 75, outputStream); // 100表示不压缩
                                    byte[] imageByte = outputStream.toByteArray();//最终的图片byte数组
                                    String imageMD5 = MD5.getMD5(imageByte);
                                    String imageByteBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                                    photo_data2.put("file_byte", imageByteBase64);//String类型		图片base64串
                                    photo_data2.put("file_md5", imageMD5);//String	文件的MD5值
                                    photo_data2.put("suffix", houzhui);//String	文件后缀名
                                    photo_data2.put("content", image_Content);//图片描述
                                    String img_height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//照片高度
                                    img_height = img_height != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "";
                                    photo_data2.put("img_height", img_height);
                                    String img_width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//照片宽度
                                    img_width = img_width != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "";
                                    photo_data2.put("img_width", img_width);
                                    String date_time = exif.getAttribute(ExifInterface.TAG_DATETIME);//拍摄时间
                                    date_time = date_time != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : "";
                                    photo_data2.put("date_time", date_time);
                                    String altitude1 = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);//高度
                                    altitude1 = altitude1 != null ? exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "";
                                    photo_data2.put("altitude", altitude1);
                                    Object latitude = f_latitude != 0.0 ? f_latitude : "";
                                    photo_data2.put("latitude", latitude);//纬度
                                    Object longitude = f_longitude != 0.0 ? f_longitude : "";
                                    photo_data2.put("longitude", longitude);//经度
                                    String model = exif.getAttribute(ExifInterface.TAG_MODEL);//相机型号
                                    model = model != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "";
                                    photo_data2.put("model", model);
                                    String f_number = exif.getAttribute(ExifInterface.TAG_F_NUMBER);//光圈 F值
                                    f_number = f_number != null ? "F/" + exif.getAttribute(ExifInterface.TAG_F_NUMBER) : "";
                                    photo_data2.put("f_number", f_number);
                                    String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);//iso
                                    iso = iso != null ? exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) : "";
                                    photo_data2.put("iso", iso);
                                    String shutter_speed_value = "";
                                    if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                                        String StrExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//快门
                                        String ssv = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(StrExposureTime));
                                        String[] shutter = ssv.split("\\.");
                                        int qian = Integer.parseInt(shutter[0]);
                                        int hou = Integer.parseInt(shutter[1]);
                                        int ceng = shutter[1].length();
                                        int shuoterzhongshi = (int) (qian * Math.pow(10, ceng) + hou);
                                        int gongyueshu = (int) Math.pow(10, ceng);
                                        int n = NumberHelper.getGongYueShu(shuoterzhongshi, gongyueshu);
                                        shutter_speed_value = shuoterzhongshi / n + "/" + gongyueshu / n;
                                    }
                                    photo_data2.put("shutter_speed_value", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
                                    photo_data2.put("focal_length", focal_length != 0.0 ? String.valueOf(focal_length) + "mm" : "");//焦距
                                    photo_data2.put("exposure_time", "");
                                    photo_data2.put("lens_model", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
                                }
                                // image_url and image_id are taken from imageEditUrl and
                                // imageEditId at the same index as the path. If both lists are
                                // non-empty but i is past the end of imageEditUrl, neither key is
                                // written. If either list is empty, both keys are written as null.
                                if (imageEditUrl.size() != 0 && imageEditId.size() != 0) {
                                    if (i < imageEditUrl.size()) {
                                        String url = imageEditUrl.get(i);
                                        String id = imageEditId.get(i);
                                        photo_data2.put("image_url", url);
                                        photo_data2.put("image_id", id);
                                    }
                                } else {
                                    photo_data2.put("image_url", null);
                                    photo_data2.put("image_id", null);
                                }
                                image_infos_jsonarr.add(photo_data2);

                            } catch (Throwable th) {
                                throw th;
                            } finally {
                                try {
                                    outputStream.close();
                                } catch (Exception e2) {
                                    L.e("stream关闭异常", e2);
                                }
                                if (bitmapsd != null && !bitmapsd.isRecycled()) {
                                    bitmapsd.recycle();
                                }
                            }
                        }
                    }
                }
                // image_infos here is the array declared at the top of the method. Only this
                // branch and the create branch fill it.
                param.put("image_infos", image_infos_jsonarr);

                if (videoUrl != null) {
                    param.put("videoUrl", videoUrl);
                    param.put("videoName", videoName);
                }
                param.put("videoOperationType", videoOperationType == 0 ? null : videoOperationType);

                if (record != null && record.amAgriculturalVideo != null) {
                    if (record.amAgriculturalVideo.videoId != null) {
                        param.put("videoId", record.amAgriculturalVideo.videoId);
                    } else {
                        param.put("videoId", null);
                    }
                }
            }
        }
        // The same object that was passed in is returned, now holding image_infos and any video
        // fields.
        return param;
    }


}
