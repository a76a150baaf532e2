/*
 * Response returned after a hand-drawn plot boundary is saved. result holds the plot's centre
 * point, its static map image and its id.
 */
package com.evdeto.farming.bean;

/**
 * 保存手绘地块边界后的返回类
 */
public class PaintingBoundaryTunnel extends BaseBean {

	/**
	 * Null when the reply carries no result, so check it before reading.
	 */
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	public static class ResultBean {
		/** 地块中心点纬度 */
		private Double latitude;
		/** 地块中心点经度 */
		private Double longitude;
		/** 地块静态地图 */
		private String static_picture;
		/**
		 * Boxed, so a missing id reads as null rather than 0; unboxing it into an int would throw
		 * on null.
		 */
		private Integer tunnel_info_id;

		public Double getLatitude() {
			return latitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		public String getStatic_picture() {
			return static_picture;
		}

		public void setStatic_picture(String static_picture) {
			this.static_picture = static_picture;
		}

		public Integer getTunnel_info_id() {
			return tunnel_info_id;
		}

		public void setTunnel_info_id(Integer tunnel_info_id) {
			this.tunnel_info_id = tunnel_info_id;
		}
	}
}
