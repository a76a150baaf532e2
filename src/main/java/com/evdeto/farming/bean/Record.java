/*
 * Holds one farm operation record or plan entry: ids, times, people, inputs, images, audio, video,
 * environment readings, cost, rejection and review data, and cache flags. Fields are public; the
 * accessors below only return or assign references, as two getter-setter pairs and one lone getter
 * for amAgriculturalVideo.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Record implements Serializable {
    /**
     * Fixed stream id; changing it breaks reading back earlier serialized copies.
     */
    private static final long serialVersionUID = 1847743216971855443L;
	public String evaluateId;
    public String plan_description;
	public ArrayList<ImageConentInfo> image_contents;
	public int user_level_id;
	public int type_id;
	/**
	 * 阅读信息使用imgUrl
	 */
	public String imgUrl;
	public String breed_name;
	/**
	 * 发布信息时使用新实体farmer_infos
	 */
	public ArrayList<FarmerInfo> farmer_infos;
	public AgriculturalEvaluate agriculturalEvaluate;
	public int tunnel_id;


	public int user_id;
	public ArrayList<InputRecord> input_records;
	public int real_plant_id;
	/**
	 * operate_time and operate_time_plan are primitive longs that read 0 when unset, while
	 * operateEndTime is text.
	 */
	public long operate_time;
	/**
	 * work_time, costing, air_temp and air_humi are boxed, so unboxing an unset one throws
	 * NullPointerException.
	 */
	public Float work_time;
	public String operator;
	public String description;
	public int real_plant_day;
	public String plant_standard;
	public String tunnel_name;
	public long operate_time_plan;
	public String plant_img_square;
	public ArrayList<ImageInfo> image_infos;
	public String plant_name;
	public ArrayList<VoiceRecorder> am_agricultural_sounds;
	public int base_id;
	public Float costing;
	public String type_name;
	public Float air_temp;
	public Float air_humi;
	public AgriculturalOperate amAgriculturalVideo;
	public ArrayList<ImageInfo> farmerplan_image_infos;
	public int reject_state;
	public boolean appeal;
	public String reject_name;
	public long reject_datetime;
	/**
	 * plant_env_type_id and breed_id are strings here, so matching them with integer ids in other
	 * beans needs conversion.
	 */
	public String plant_env_type_id;
	public String breed_id;
	public boolean isPlan;
	public int farm_plan_id;
	public ArrayList<FarmerInfo> farmer_infos_plan;

	public String periodDay;
	public String isPeriod;

	public int cache_flag;
	public int farm_cache_id;
	public boolean isFinishRecord;
	public int finish_number;
	public int finish_user_id;
	public long plan_creat_time;
	public String audio;
	public ArrayList<ReviewRecord> review_records;
	/**
	 * 视频地址
	 */
	public String videoUrl;
	/**
	 * 视频名称
	 */
	public String videoName;
	/**
	 * 仪器id
	 */
	public String instrumentId;
	/**
	 * 仪器name
	 */
	public String instrumentName;
	public int pushState;
	public int farm_status;
	public String operateEndTime;
	public int farm_record_id;
	public String farmingDemand;
	public int register_day;

	/**
	 * Returns the list itself, not a copy, so changes through it alter this record.
	 */
	public ArrayList<FarmerInfo> getFarmer_infos() {
		return farmer_infos;
	}

	public void setFarmer_infos(ArrayList<FarmerInfo> farmer_infos) {
		this.farmer_infos = farmer_infos;
	}

	public ArrayList<InputRecord> getInput_records() {
		return input_records;
	}

	public void setInput_records(ArrayList<InputRecord> input_records) {
		this.input_records = input_records;
	}

	public AgriculturalOperate getAmAgriculturalVideo() {
		return amAgriculturalVideo;
	}
}
