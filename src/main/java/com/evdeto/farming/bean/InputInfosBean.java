/*
 * BaseBean response that carries a list of InputInfo entries in input_infos.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 农资实体类
 */
public class InputInfosBean extends BaseBean {
	public ArrayList<InputInfo> input_infos;
}
