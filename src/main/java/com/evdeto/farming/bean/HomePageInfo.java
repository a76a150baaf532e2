/*
 * Home page payload bundling weather, page state and lists of questions, courses, news and
 * purchases.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页信息
 */
public class HomePageInfo implements Serializable {

	private static final long serialVersionUID = -1634954875944562759L;

	/**
	 * Boxed, so it stays null when absent; unboxing null throws NullPointerException.
	 */
	public Integer customer_sign;
	public WeatherForecastInfo weather_info;
	public UserAppHomepageState user_app_homepage_state;
	public ArrayList<QuestionAndAnwserInfo> harmful_help_info_arr;
	public ArrayList<CourseInfo> tutorial_info_arr;
	public ArrayList<InformationInfo> app_information_info_arr;
	public ArrayList<AllPurchase> purchase_info_arr;
}
