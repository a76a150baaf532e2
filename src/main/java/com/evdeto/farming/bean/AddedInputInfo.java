/*
 * Parcelable record of an input item that has already been added: ids, name, amount, image, spec,
 * storage and batch details, cost and descriptive text. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order with matching types, because a Parcel is
 * read back by position. Adding a field means adding it at the same place in both. equals and
 * hashCode use only seven fields: amount, image_url, input_spec, input_id, input_name,
 * input_record_id and input_type. Two records that differ only in storage, cost or other fields
 * therefore count as equal.
 */
package com.evdeto.farming.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 类描述：已添加的投入品信息
 */
public class AddedInputInfo implements  Parcelable {
	/** 投入品记录Id */
	public int input_record_id;
	/** 投入品编号 */
	public int input_id;
	/** 投入品类型 */
	public int input_type;
	/** 投入品分类Id */
	public int inputs_type_id;
	/** 投入品名称 */
	public String input_name;
	/** 投入数量 */
	public float amount;
	/** 投入品图片 */
	public String image_url;
	/** 投入品规格 */
	public String input_spec;
	public int goods_unit_id;
	public String net_content;
	public String pack_spec;
	public int goods_storage_type_id;
	public String expire_date;
	public int storage_room_id;
	public String room_name;
	public String batch_code_lists;
	public String goods_batch_id_lists;
	/**
	 * Boxed and sent through writeValue/readValue, which keep a null. It travels near the end,
	 * after crops, not at its declared position.
	 */
	public Double cost;
	public int farmer_info_id;
	public String name;
	public int isUse;
	public int temp_input_id;
	public String manufacturer;
	public String applicable_standard;
	public String input_remark;
	public String effective_constituent;
	public String safe_interval;
	public String applicable_method;
	public String defend_object;
	public String regist_id;
	public String nutrient_content;

	public String application_process;
	public String applicable_crop;
	/**
	 * goods_info_id and goods_total_price are boxed but go through writeInt/writeDouble, so a null
	 * is written as 0 and comes back as 0 and 0.0 after a round trip.
	 */
	public Integer goods_info_id;
	public Double goods_total_price;
	public String crops;
	/** 对应服务器流水Id */
	public String storage_change_form_id;

	/**
	 * Used to build instances in code; restoring from a Parcel goes through CREATOR instead.
	 */
	public AddedInputInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; one mismatch shifts every later
	 * field.
	 */
	private AddedInputInfo(Parcel parcel) {
		input_record_id = parcel.readInt();
		input_id = parcel.readInt();
		input_type = parcel.readInt();
		inputs_type_id = parcel.readInt();
		input_name = parcel.readString();
		amount = parcel.readFloat();
		image_url = parcel.readString();
		input_spec = parcel.readString();
		goods_unit_id = parcel.readInt();
		net_content = parcel.readString();
		pack_spec = parcel.readString();
		goods_storage_type_id = parcel.readInt();
		expire_date = parcel.readString();
		storage_room_id = parcel.readInt();
		room_name = parcel.readString();
		batch_code_lists = parcel.readString();
		goods_batch_id_lists = parcel.readString();
		farmer_info_id = parcel.readInt();
		name = parcel.readString();
		isUse = parcel.readInt();
		temp_input_id = parcel.readInt();
		manufacturer = parcel.readString();
		applicable_standard = parcel.readString();
		input_remark = parcel.readString();
		effective_constituent = parcel.readString();
		safe_interval = parcel.readString();
		applicable_method = parcel.readString();
		defend_object = parcel.readString();
		regist_id = parcel.readString();
		nutrient_content = parcel.readString();
		application_process = parcel.readString();
		applicable_crop = parcel.readString();
		goods_info_id = parcel.readInt();
		goods_total_price = parcel.readDouble();
		crops = parcel.readString();
		// readValue returns null here when cost was written as null.
		cost = (Double) parcel.readValue(Double.class.getClassLoader());
		storage_change_form_id = parcel.readString();

	}

	/**
	 * Android finds this public static final field by name to rebuild instances from a Parcel, so
	 * its name and modifiers must stay.
	 */
	public static final Creator<AddedInputInfo> CREATOR = new Creator<AddedInputInfo>() {
		@Override
		public AddedInputInfo createFromParcel(Parcel parcel) {
			return new AddedInputInfo(parcel);
		}

		@Override
		public AddedInputInfo[] newArray(int size) {
			return new AddedInputInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(input_record_id);
		dest.writeInt(input_id);
		dest.writeInt(input_type);
		dest.writeInt(inputs_type_id);
		dest.writeString(input_name);
		dest.writeFloat(amount);
		dest.writeString(image_url);
		dest.writeString(input_spec);
		dest.writeInt(goods_unit_id);
		dest.writeString(net_content);
		dest.writeString(pack_spec);
		dest.writeInt(goods_storage_type_id);
		dest.writeString(expire_date);
		dest.writeInt(storage_room_id);
		dest.writeString(room_name);
		dest.writeString(batch_code_lists);
		dest.writeString(goods_batch_id_lists);
		dest.writeInt(farmer_info_id);
		dest.writeString(name);
		dest.writeInt(isUse);
		dest.writeInt(temp_input_id);
		dest.writeString(manufacturer);
		dest.writeString(applicable_standard);
		dest.writeString(input_remark);
		dest.writeString(effective_constituent);
		dest.writeString(safe_interval);
		dest.writeString(applicable_method);
		dest.writeString(defend_object);
		dest.writeString(regist_id);
		dest.writeString(nutrient_content);
		dest.writeString(application_process);
		dest.writeString(applicable_crop);
		// The null checks are needed because unboxing a null for writeInt or writeDouble would
		// throw NullPointerException.
		dest.writeInt(goods_info_id ==null?0:goods_info_id);
		dest.writeDouble(goods_total_price ==null?0:goods_total_price);
		dest.writeString(crops);
		dest.writeValue(cost);
		dest.writeString(storage_change_form_id);
	}

	@Override
	public int hashCode() {
		// Combines the seven compared fields with multiplier 31; amount goes through
		// floatToIntBits to match the bitwise comparison in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (Float.floatToIntBits(amount));
		result = prime * result
				+ ((image_url == null) ? 0 : image_url.hashCode());
		result = prime * result
				+ input_id;
		result = prime * result
				+ ((input_name == null) ? 0 : input_name.hashCode());
		result = prime * result
				+ input_record_id;
		result = prime * result
				+ input_type;
		result = prime * result
				+ ((input_spec == null) ? 0 : input_spec.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares getClass() instead of using instanceof, so a subclass instance never equals a
		// plain AddedInputInfo.
		if (getClass() != obj.getClass())
			return false;
		AddedInputInfo other = (AddedInputInfo) obj;
		// Comparing float bits makes NaN equal to NaN and 0.0f differ from -0.0f, which stays
		// consistent with hashCode.
		if (Float.floatToIntBits(amount) != Float
				.floatToIntBits(other.amount))
			return false;
		if (image_url == null) {
			if (other.image_url != null)
				return false;
		} else if (!image_url.equals(other.image_url))
			return false;
		if (input_spec == null) {
			if (other.input_spec != null)
				return false;
		} else if (!input_spec.equals(other.input_spec))
			return false;
		if (input_id != other.input_id)
			return false;
		if (input_name == null) {
			if (other.input_name != null)
				return false;
		} else if (!input_name.equals(other.input_name))
			return false;
		if (input_record_id != other.input_record_id)
			return false;
		if (input_type != other.input_type)
			return false;
		return true;
	}


}
