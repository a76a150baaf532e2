/*
 * One day's forecast: the daytime text, the day and night weather codes, the high and low
 * temperatures and an icon path.
 */
package com.evdeto.farming.bean;

/**
 * 未来一天的天气预报
 */
public class WeatherDailyModel {
    private String text_day;
    /**
     * The codes have setters but no getters here, so only the text, the temperatures and the icon
     * path can be read back.
     */
    private int code_day;
    private int code_night;
    private double high;
    private double low;
    /**
     * 天气图标
     */
    private String image_path;

    public String getText_day() {
        return text_day;
    }

    public void setText_day(String text_day) {
        this.text_day = text_day;
    }

    public void setCode_day(int code_day) {
        this.code_day = code_day;
    }

    public void setCode_night(int code_night) {
        this.code_night = code_night;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }
}
