/*
 * Wraps one PlantMethodInfo in a BaseBean subclass through farmPushInfo.
 */
package com.evdeto.farming.bean;

public class PlantMethodBean extends BaseBean {

    public PlantMethodInfo farmPushInfo;

}
