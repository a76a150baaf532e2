/*
 * greenDAO entity storing one recorded track point, latitude and longitude, under an autoincrement
 * id that grows with each insert.
 */
package com.evdeto.farming.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 绘制边界时记录的轨迹点
 */
@Entity
public class MyTrajectory {
    /**
     * Creating a point with a null id lets the database assign the next value; a non-null id is
     * written as that exact key.
     */
    @Id(autoincrement = true)
    private Long id;
    private double latitude;
    private double longitude;

    public MyTrajectory(Long id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
