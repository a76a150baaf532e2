/*
 * Converts between the two coordinate systems by treating (longitude, latitude) as a point in
 * polar form. The radius and angle are nudged by small sine and cosine terms and then shifted by
 * fixed offsets. BD09ToGCJ02 removes the offsets first and subtracts the same kind of terms.
 */
package com.evdeto.farming.util;

/**
 * 坐标系转换：GCJ-02（国测局）与BD-09（百度）
 * 参数先经度后纬度，返回 [经度, 纬度]
 */
public class PositionUtils {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static double[] GCJ02ToBD09(double gcjLon, double gcjLat) {
		double z = Math.sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
		double theta = Math.atan2(gcjLat, gcjLon) + 0.000003 * Math.cos(gcjLon * X_PI);
		return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
	}

	public static double[] BD09ToGCJ02(double bdLon, double bdLat) {
		// The offsets are removed before the polar step, reversing GCJ02ToBD09. The terms are
		// evaluated on shifted inputs, so a round trip lands close to the start but not exactly on
		// it.
		double x = bdLon - 0.0065;
		double y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
	}
}
