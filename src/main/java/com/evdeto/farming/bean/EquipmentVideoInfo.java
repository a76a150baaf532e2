/*
 * Holds one video device's settings as plain public fields with no logic: its position and
 * boundary points, channel number, camera stream addresses, host, ports and credentials, and the
 * enterprise, base, tunnel and partition ids it belongs to. Ports are kept as strings while the
 * ids are primitive ints, so an id never set reads as 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EquipmentVideoInfo implements Serializable {

    private static final long serialVersionUID = 7485464150094144429L;
    public String app_device_video_channel_no;
    public VideoPartInfo partition_info;//相关视频
    public ArrayList<PartitionPosition> tunnel_coordinate_group;
    public double coordinate_X;
    public double coordinate_Y;
    public int enterprise_info_id;
    public String high_definition_camera;/**高清摄像头地址*/
    public String fluent_camera;/**流畅摄像头地址*/


    public int video_id;
    public int tunnel_id;
    public String sn;//设备唯一标识码
    public int base_id;
    public String video_name;
    public int access_way;
    public String app_port;
    public String app_web_port;
    public String app_username;
    public String app_password;
    public String device_host;
    public String device_port;
    public int plant_env_type_id;
    public int par_id;
    public int device_type_id;
    public String webcam_url;
}
