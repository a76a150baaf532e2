package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 执行巡查任务时的生长环境项（PerformTaskBean的空气、土壤列表）
 */
public class GrowthEnvironmentBean implements Serializable {
}
