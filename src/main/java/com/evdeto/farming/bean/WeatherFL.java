/*
 * Wind reading holder: a float value plus class, description and direction text, read and written
 * only through getters and setters.
 */
package com.evdeto.farming.bean;

/**风力实体类
 */
public class WeatherFL {
	private float fl;// 风力
	private String flClass;// 风力等级
	private String flName;// 风力描述
	private String fxName;// 风向描述
	public float getFl() {
		return fl;
	}
	public void setFl(float fl) {
		this.fl = fl;
	}
	public String getFlClass() {
		return flClass;
	}
	public void setFlClass(String flClass) {
		this.flClass = flClass;
	}
	public String getFlName() {
		return flName;
	}
	public void setFlName(String flName) {
		this.flName = flName;
	}
	public String getFxName() {
		return fxName;
	}
	public void setFxName(String fxName) {
		this.fxName = fxName;
	}
	
	/**
	 * Joins direction then class with no separator; a null field appears as the text null.
	 */
	@Override
	public String toString() {
		return  fxName +flClass ;
	}
	
	
}
