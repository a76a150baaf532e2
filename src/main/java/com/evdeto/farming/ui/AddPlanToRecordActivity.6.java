package com.evdeto.farming.ui;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AddPlanToRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	private String currMethod;
	private AddPlanToRecordHandler handler;
	private ArrayList<String> imageEditContents;
	private ArrayList<String> imageEditId;
	private ArrayList<String> imageEditPaths;
	private ArrayList<String> imageEditUrl;
	private ArrayList<String> imagePathContents;
	private ArrayList<String> imagePaths;
	private boolean isAdding = false;
	
	private JSONObject performSendClick(JSONObject param) throws FileNotFoundException, Exception{
		try {
			JSONArray image_infos = new JSONArray(); // 此数组存放图片相关信息: 内容、经、纬度、byte等信息
			
			// 添加计划后添加记录逻辑
			if(!isAdding){
				if (imageEditPaths.size()<=0 && imageEditContents.size()<=0) {
					// 空实现:说明添加记录时没有添加图片
				}else{
					for (int i = 0; i < imageEditPaths.size(); i++) {
						String imagePaths = imageEditPaths.get(i);
						String imageContents = imageEditContents.get(i);
						
						String temp = imagePaths.substring(imagePaths.lastIndexOf(".") + 1, imagePaths.length());
						if (!TextUtils.isEmpty(temp) && ("jpg".equals(temp) || "png".equals(temp) || "jpeg".equals(temp) || "gif".equals(temp) || "bmp".equals(temp) || "3gp".equals(temp) || "JPEG".equals(temp))) {
							
							ExifInterface exifInterface = new ExifInterface(imagePaths);
							// 拿到图片的详细信息
							String lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
							String longi = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String longiRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

							float latitude = 0;
							float longitude = 0;

							if ((lat != null) && (latRef != null) && (longi != null) && (longiRef != null)) {
								try {
									latitude = DoubleFormat.convertRationalLatLonToFloat(lat, latRef);
									longitude = DoubleFormat.convertRationalLatLonToFloat(longi, longiRef);
								} catch (Exception e) {
									// 采集不到经纬度信息
								}
							}

							String photoFocalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
							double focalDouble = 0;
							if (!TextUtils.isEmpty(photoFocalLength)) {
								String[] split2 = photoFocalLength.split("/");
								double parseDouble = Double.parseDouble(split2[0].toString());
								double parseDouble2 = Double.parseDouble(split2[1].toString());
								focalDouble = parseDouble / parseDouble2;
							}
							Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imagePaths, 500, 500);
							if (ImageUtils.readPictureDegree(imagePaths) == 90) {
								bitmap = ImageUtils.toturn(bitmap, 90);
							} else if (ImageUtils.readPictureDegree(imagePaths) == 180) {
								bitmap = ImageUtils.toturn(bitmap, 180);
							} else if (ImageUtils.readPictureDegree(imagePaths) == 270) {
								bitmap = ImageUtils.toturn(bitmap, 270);
							}

							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							try {
								JSONObject image_info = new JSONObject();

								// 对于url图片只需要穿输入发url图片的url和id，其它参数不填
								if (imagePaths.startsWith("http")) {
									image_info.put("file_byte", null);
									image_info.put("file_md5", null);
									image_info.put("suffix", null);
									image_info.put("content", imageContents);
									image_info.put("imgHeight", "");
									image_info.put("imgWidth", "");
									image_info.put("dateTime", "");
									image_info.put("altitude", "");
									image_info.put("latitude", "");
									image_info.put("longitude", "");
									image_info.put("model", "");
									image_info.put("fNumber", "");
									image_info.put("iso", "");
									image_info.put("shutter_speed_value", "");
									image_info.put("focallength", "");
									image_info.put("exposureTime", "");
									image_info.put("lensModel", "");
								} else {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
									byte[] shuJuLiu2 = bos.toByteArray();

									// 需要一个md5值
									String mdsString = MD5.getMD5(shuJuLiu2);

									image_info.put("file_byte", Base64.encodeToString(shuJuLiu2, Base64.NO_WRAP));
									image_info.put("file_md5", mdsString);
									image_info.put("suffix", temp);
									image_info.put("content", imageContents);
									image_info.put("img_height", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "");
									image_info.put("img_width", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "");
									image_info.put("date_time", exifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_DATETIME) : "");
									image_info.put("altitude", exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null ? exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "");
									image_info.put("latitude", latitude != 0 ? latitude : "");
									image_info.put("longitude", longitude != 0 ? longitude : "");
									image_info.put("model", exifInterface.getAttribute(ExifInterface.TAG_MODEL) != null ? exifInterface.getAttribute(ExifInterface.TAG_MODEL) : "");
									image_info.put("f_number", exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) != null ? "F/" + exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) : "");
									image_info.put("iso", exifInterface.getAttribute(ExifInterface.TAG_ISO) != null ? exifInterface.getAttribute(ExifInterface.TAG_ISO) : "");
									image_info.put("shutter_speed_value", exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");

									String exposureTime = "";
									if (exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {

										String doubleFormatfour = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)));
										String[] split = doubleFormatfour.split("\\.");

										int parseInt = Integer.parseInt(split[0]);
										int decimalDigitsNumber = Integer.parseInt(split[1]);
										int chu = split[1].length();
										int couteSeconds2 = (int) (parseInt * Math.pow(10, chu) + decimalDigitsNumber);

										int chu1 = (int) Math.pow(10, chu);
										int gongyue = NumberHelper.getGongYueShu(couteSeconds2, chu1);
										int chu2 = couteSeconds2 / gongyue;
										int chu3 = chu1 / gongyue;
										exposureTime = chu2 + "/" + chu3;
									}
									image_info.put("focal_length", focalDouble != 0 ? String.valueOf(focalDouble) + " mm" : "");
									image_info.put("exposure_time", "");
									image_info.put("lens_model", exifInterface.getAttribute(ExifInterface.TAG_MAKE) != null ? exifInterface.getAttribute(ExifInterface.TAG_MAKE) : "");
								}

								if (imageEditUrl.size() != 0 && imageEditId.size() != 0) {
									// 根据i取出数组中对应位置的图片url和id
									if (i < imageEditUrl.size()) {
										String image_url = imageEditUrl.get(i);
										String image_id = imageEditId.get(i);
										image_info.put("image_url", image_url);
										image_info.put("image_id", image_id);
									}
								} else {
									image_info.put("image_url", null);
									image_info.put("image_id", null);
								}
								image_infos.add(image_info);
							} finally {
								try {
									// 关闭流
									bos.close();
								} catch (Exception e2) {
									L.e("stream\u5173\u95ed\u5f02\u5e38", e2);
								}
								if (bitmap != null && !bitmap.isRecycled()) {
									//回收bitmap
									bitmap.recycle();
								}
							}
						} else {
							// 不支持此种类型的文件
							com.evdeto.farming.util.T.showShort(this, "\u6682\u4e0d\u652f\u6301\u6b64\u79cd\u56fe\u7247\u683c\u5f0f!");
							return null;
						}
					}
				}
				
				//将数组放入param中
				param.put("image_infos", image_infos);
			}else{
				if(imagePaths.size() > 1){
					for (int i = 0; i < imagePaths.size()-1; i++) {
						String imagePaths_2 = imagePaths.get(i);
						String imageContents = imagePathContents.get(i);
						if (!imagePaths_2.startsWith("http") && !imagePaths_2.startsWith("drawable")) {
							// 只对本地文件验证大小
							boolean checkFileLength = ImageUtils.checkFileLength(this, imagePaths_2);
							if(!checkFileLength){
								return param; 
							}
							
							String imagesFileSuffix = imagePaths_2.substring(imagePaths_2.lastIndexOf(".") + 1, imagePaths_2.length());
							if (!TextUtils.isEmpty(imagesFileSuffix) && ("jpg".equals(imagesFileSuffix) || "png".equals(imagesFileSuffix) || "jpeg".equals(imagesFileSuffix) || "gif".equals(imagesFileSuffix) || "bmp".equals(imagesFileSuffix) || "3gp".equals(imagesFileSuffix) || "JPEG".equals(imagesFileSuffix))) {
								ExifInterface exifInterface = new ExifInterface(imagePaths_2);
								// 拿到图片的详细信息
								String lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
								String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
								String longi = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
								String longiRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
								
								float latitude = 0;
								float longitude = 0;

								if ((lat != null) && (latRef != null) && (longi != null) && (longiRef != null)) {
									try {
										latitude = DoubleFormat.convertRationalLatLonToFloat(lat, latRef);
										longitude = DoubleFormat.convertRationalLatLonToFloat(longi, longiRef);
									} catch (Exception e) {
									}
								}
								
								String photoFocalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
								double focalDouble = 0;
								if (!TextUtils.isEmpty(photoFocalLength)) {
									String[] split2 = photoFocalLength.split("/");
									double parseDouble = Double.parseDouble(split2[0].toString());
									double parseDouble2 = Double.parseDouble(split2[1].toString());
									focalDouble = parseDouble / parseDouble2;
								}
								Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imagePaths_2, 500, 500);
								if (ImageUtils.readPictureDegree(imagePaths_2) == 90) {
									bitmap = ImageUtils.toturn(bitmap, 90);
								} else if (ImageUtils.readPictureDegree(imagePaths_2) == 180) {
									bitmap = ImageUtils.toturn(bitmap, 180);
								} else if (ImageUtils.readPictureDegree(imagePaths_2) == 270) {
									bitmap = ImageUtils.toturn(bitmap, 270);
								}
								
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								try {
									JSONObject image_info = new JSONObject();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
									byte[] shuJuLiu2 = bos.toByteArray();

									// 需要一个md5值
									String mdsString = MD5.getMD5(shuJuLiu2);

									image_info.put("file_byte", Base64.encodeToString(shuJuLiu2, Base64.NO_WRAP));
									image_info.put("file_md5", mdsString);
									image_info.put("suffix", imagesFileSuffix);
									image_info.put("content", imageContents);
									image_info.put("img_height", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "");
									image_info.put("img_width", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "");
									image_info.put("date_time", exifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_DATETIME) : "");
									image_info.put("altitude", exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null ? exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "");
									image_info.put("latitude", latitude != 0 ? latitude : "");
									image_info.put("longitude", longitude != 0 ? longitude : "");
									image_info.put("model", exifInterface.getAttribute(ExifInterface.TAG_MODEL) != null ? exifInterface.getAttribute(ExifInterface.TAG_MODEL) : "");
									image_info.put("f_number", exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) != null ? "F/" + exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) : "");
									image_info.put("iso", exifInterface.getAttribute(ExifInterface.TAG_ISO) != null ? exifInterface.getAttribute(ExifInterface.TAG_ISO) : "");
									image_info.put("shutter_speed_value", exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
									image_info.put("focal_length", focalDouble != 0 ? String.valueOf(focalDouble) + " mm" : "");
									image_info.put("exposure_time", "");
									
									String exposureTime = null;
									if (exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
										String doubleFormatfour = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)));
										String[] split = doubleFormatfour.split("\\.");
										
										int couteSeconds = Integer.parseInt(split[0]);
										int decimalDigitsNumber = Integer.parseInt(split[1]);
										int chu = split[1].length();
										
										int couteSeconds2 = (int) (couteSeconds * Math.pow(10, chu) + decimalDigitsNumber);

										int chu1 = (int) Math.pow(10, chu);
										int gongyue = NumberHelper.getGongYueShu(couteSeconds2, chu1);
										int chu2 = couteSeconds2 / gongyue;
										int chu3 = chu1 / gongyue;
										exposureTime = chu2 + "/" + chu3;
									}
									image_info.put("exposure_time", exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exposureTime + " S" : "");
									image_info.put("lens_model", exifInterface.getAttribute(ExifInterface.TAG_MAKE) != null ? exifInterface.getAttribute(ExifInterface.TAG_MAKE) : "");
									image_infos.add(image_info);
								} finally {
									try {
										// 关闭流
										bos.close();
									} catch (Exception e2) {
										L.e("stream\u5173\u95ed\u5f02\u5e38", e2);
									}
									if(!bitmap.isRecycled()){
										bitmap.recycle();
									}
								}
							} else {
								// 不支持此种类型的文件
								com.evdeto.farming.util.T.showShort(this, "\u6682\u4e0d\u652f\u6301\u6b64\u79cd\u56fe\u7247\u683c\u5f0f!");
								return null;
							}
						}
					}
					//将数组放入param中
					param.put("image_infos", image_infos);
				}
			}
			return param;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	

	private AsyncHttpClient getAsyncHttpClient() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setConnectTimeout(50000);
		asyncHttpClient.setTimeout(50000);
		return asyncHttpClient;
	}

	public void executePost(String method, String field) {
		try {
			if (NetUtil.checkNet(getApplicationContext())) {
				this.currMethod = method;
				L.i_text("volley", "request", "AsyncHttpClientPost-->param=" + field);
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("field", field));
				if (field != null) {
					String relativeUrl = "http://api.example/farmingbao/rest/2.5/service?";
					String commonParams = "app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + method;
					String time = "2012-03-14 13:52:03";
					String keyparams = "app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=" + time + "&format=json&method=" + method + "&field=" + field;
					
					String str = MD5.getMD5(keyparams.toString());
					
					String url = relativeUrl + commonParams + "&sign=" + str;
					
					AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
					asyncHttpClient.post(this, url, new UrlEncodedFormEntity(list, "UTF-8"), "application/json", new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}
								@Override
								public void onFinish() {
									super.onFinish();
									closeDialog();
								}
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									if (responseBody != null && responseBody.length > 0) {
										String response = new String(responseBody);
										L.i_text("volley","AddPlanToRecordActivity-response:",response);
										handleResponse(response);
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									// 发送失败消息
									Message.obtain(handler, 10).sendToTarget();
									L.e("volley","AddPlanToRecordActivity-executePost function invoke failure:",error);
									Message.obtain(handler, 10).sendToTarget();					
								}
							});
				}else{
					Message.obtain(handler, 10).sendToTarget();
					L.e("param\u4e3a\u7a7a\uff0c\u8bf7\u8c03\u8bd5");
				}
			} else {
				Message.obtain(handler, 10).sendToTarget();
			}
		} catch (UnsupportedEncodingException e) {
			Message.obtain(handler, 10).sendToTarget();
			L.e("AddPlanToRecordActivity-UnsupportedEncodingException occurred",e);
		}catch (Exception e) {
			Message.obtain(handler, 10).sendToTarget();
			L.e("AddPlanToRecordActivity-UnknownException occurred",e);

		}
	}

	private void handleResponse(String response) {
		JSONObject json = JSONObject.parseObject(response);
		String invoke_result = json.getString("invoke_result");
		String invoke_message = json.getString("invoke_message");
		if ("INVOKE_SUCCESS".equals(invoke_result)) {
			setResult(RESULT_OK);
			finish();
		} else {
			onRequestUnSuccess(invoke_result, invoke_message, "\u6b63\u5728\u6dfb\u52a0...");
		}
	}

}
