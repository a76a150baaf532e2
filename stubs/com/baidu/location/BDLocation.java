// Stand-in for the Baidu Location SDK's BDLocation (not served by any registry): one location fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final float radius;
    private final String time;

    /**
     * This constructor is package-private and the fields are final, whereas Baidu's BDLocation has
     * a public constructor and setters.
     */
    BDLocation(double latitude, double longitude, int locType, float radius, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.radius = radius;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public float getRadius() {
        return radius;
    }

    public boolean hasRadius() {
        return radius > 0;
    }

    public String getTime() {
        return time;
    }
}
