/*
 * Describes one camera feed for a plot: device and type ids, network address, login, channel and
 * camera address fields. Some fields have getter and setter pairs that only read or assign the
 * field; the rest are reached as public fields alone.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlotVideoInfo implements Serializable {
    /**
     * Fixed stream id; changing it breaks reading back earlier serialized copies.
     */
    private static final long serialVersionUID = -4011935623570959923L;
    //存放视频信息
    public Integer video_id;
    public Integer device_type;
    public String video_sn;
    public String username;
    public String password;
    public String ip;
    public String channel;
    /**
     * Ports are held as strings, here and in video_device_port and app_web_port, so numeric use
     * needs parsing and no range is checked.
     */
    public String port;
    /**
     * video_name, video_device_port, video_device_type_id and app_web_port have no accessors and
     * are reached only through the public fields.
     */
    public String video_name;
    public String video_device_port;
    /**
     * Primitive int, so an unset value reads 0, unlike the boxed device_type and video_type, which
     * read null.
     */
    public int video_device_type_id;
    public Integer video_type;
    public String webcam_url;
    public String high_definition_camera;
    public String app_web_port;
    public String fluent_camera;

    public Integer getVideo_id() {
        return video_id;
    }

    public void setVideo_id(Integer video_id) {
        this.video_id = video_id;
    }

    public Integer getDevice_type() {
        return device_type;
    }

    public void setDevice_type(Integer device_type) {
        this.device_type = device_type;
    }

    public String getVideo_sn() {
        return video_sn;
    }

    public void setVideo_sn(String video_sn) {
        this.video_sn = video_sn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public Integer getVideo_type() {
        return video_type;
    }

    public void setVideo_type(Integer video_type) {
        this.video_type = video_type;
    }

    public String getWebcam_url() {
        return webcam_url;
    }

    public void setWebcam_url(String webcam_url) {
        this.webcam_url = webcam_url;
    }

    public String getHigh_definition_camera() {
        return high_definition_camera;
    }

    public void setHigh_definition_camera(String high_definition_camera) {
        this.high_definition_camera = high_definition_camera;
    }

    public String getFluent_camera() {
        return fluent_camera;
    }

    public void setFluent_camera(String fluent_camera) {
        this.fluent_camera = fluent_camera;
    }
}
