package com.evdeto.farming.util;

import com.evdeto.farming.bean.WeatherFL;

/**
 * 根据风速获取风力
 *
 */
public class WeatherUtil
{
	/**
	 * @param w
	 *            风速
	 * @param fx
	 *            风向
	 */
	public static WeatherFL getWeatherFL(float w, float fx)
	{
		WeatherFL weatherFl = new WeatherFL();
		if (w <= 0)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("0级");
			weatherFl.setFlName("无风");
		}
		else if (w >= 0 && w <= 0.2)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("0级");
			weatherFl.setFlName("无风");
		}
		else if (w >= 0.3 && w <= 1.5)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("1级");
			weatherFl.setFlName("软风");
		}
		else if (w >= 1.6 && w <= 3.3)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("2级");
			weatherFl.setFlName("轻风");
		}
		else if (w >= 3.4 && w <= 5.4)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("3级");
			weatherFl.setFlName("微风");
		}
		else if (w >= 5.5 && w <= 7.9)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("4级");
			weatherFl.setFlName("和风");
		}
		else if (w >= 8.0 && w <= 10.7)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("5级");
			weatherFl.setFlName("清劲风");
		}
		else if (w >= 10.8 && w <= 13.8)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("6级");
			weatherFl.setFlName("强风");
		}
		else if (w > 13.9 && w < 17.1)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("7级");
			weatherFl.setFlName("疾风");
		}
		else if (w >= 17.2 && w <= 20.7)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("8级");
			weatherFl.setFlName("大风");
		}
		else if (w >= 20.8 && w <= 24.4)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("9级");
			weatherFl.setFlName("烈风");
		}
		else if (w >= 20.5 && w <= 28.4)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("10级");
			weatherFl.setFlName("狂风");
		}
		else if (w >= 28.5 && w <= 32.6)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("11级");
			weatherFl.setFlName("暴风");
		}
		else if (w >= 32.7 && w <= 36.9)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("12级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 37.0 && w <= 41.4)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("13级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 41.5 && w <= 46.1)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("14级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 46.2 && w <= 50.9)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("15级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 51.0 && w <= 56.0)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("16级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 56.1 && w <= 61.2)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("17级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 61.3)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("18级");
			weatherFl.setFlName("飓风");
		}
		else
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("0级");
			weatherFl.setFlName("无风");
		}
		weatherFl.setFxName(filterRepeat(fx));
		return weatherFl;
	}

	/**
	 * 根据风向的角度值，获取风向名称
	 *
	 * @param fx
	 *            风向角度值
	 */
	public static String filterRepeat(float fx)
	{
		String fxName = "";
		if (fx < 22.5 || fx >= 337.5)
		{
			fxName = "北风";
		}
		else if (fx >= 22.5 && fx < 67.5)
		{
			fxName = "东北风";
		}
		else if (fx >= 67.5 && fx < 112.5)
		{
			fxName = "东风";
		}
		else if (fx >= 112.5 && fx < 157.5)
		{
			fxName = "东南风";
		}
		else if (fx >= 157.5 && fx < 202.5)
		{
			fxName = "南风";
		}
		else if (fx >= 202.5 && fx < 247.5)
		{
			fxName = "西南风";
		}
		else if (fx >= 247.5 && fx < 292.5)
		{
			fxName = "西风";
		}
		else if (fx >= 292.5 && fx < 337.5)
		{
			fxName = "西北风";
		}
		return fxName;
	}
}
