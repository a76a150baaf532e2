/*
 * BaseBean response that wraps one MaterialInfo in app_auto_create_material_info.
 */
package com.evdeto.farming.bean;

/**
 * 是否自动完成种苗
 */
public class MaterialBean extends BaseBean {

	public MaterialInfo app_auto_create_material_info;
	
}
