/*
 * Maps a wind speed to a wind force level from 0 to 18 with its Chinese name. It also maps a
 * direction angle to one of eight compass names and returns both in one WeatherFL. getWeatherFL
 * tests speed ranges in ascending order and stores the raw speed, the level and the name. It then
 * calls filterRepeat to fill in the direction.
 */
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
		// Zero and negative speeds count as calm, and the next branch extends calm up to 0.2.
		if (w <= 0)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("0级");
			weatherFl.setFlName("无风");
		}
		else if (w >= 0 && w <= 0.2f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("0级");
			weatherFl.setFlName("无风");
		}
		else if (w >= 0.3f && w <= 1.5f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("1级");
			weatherFl.setFlName("软风");
		}
		else if (w >= 1.6f && w <= 3.3f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("2级");
			weatherFl.setFlName("轻风");
		}
		else if (w >= 3.4f && w <= 5.4f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("3级");
			weatherFl.setFlName("微风");
		}
		else if (w >= 5.5f && w <= 7.9f)
		{
			// Each branch is a closed range checked in ascending order. For example, 6.0 fails
			// every test up to 5.4 and then matches 5.5 to 7.9, which gives level 4.
			weatherFl.setFl(w);
			weatherFl.setFlClass("4级");
			weatherFl.setFlName("和风");
		}
		else if (w >= 8.0f && w <= 10.7f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("5级");
			weatherFl.setFlName("清劲风");
		}
		else if (w >= 10.8f && w <= 13.8f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("6级");
			weatherFl.setFlName("强风");
		}
		else if (w >= 13.9f && w <= 17.1f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("7级");
			weatherFl.setFlName("疾风");
		}
		else if (w >= 17.2f && w <= 20.7f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("8级");
			weatherFl.setFlName("大风");
		}
		else if (w >= 20.8f && w <= 24.4f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("9级");
			weatherFl.setFlName("烈风");
		}
		else if (w >= 24.5f && w <= 28.4f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("10级");
			weatherFl.setFlName("狂风");
		}
		else if (w >= 28.5f && w <= 32.6f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("11级");
			weatherFl.setFlName("暴风");
		}
		else if (w >= 32.7f && w <= 36.9f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("12级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 37.0f && w <= 41.4f)
		{
			// From level 12 upward every level shares the name 飓风, and only the level text
			// changes.
			weatherFl.setFl(w);
			weatherFl.setFlClass("13级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 41.5f && w <= 46.1f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("14级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 46.2f && w <= 50.9f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("15级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 51.0f && w <= 56.0f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("16级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 56.1f && w <= 61.2f)
		{
			weatherFl.setFl(w);
			weatherFl.setFlClass("17级");
			weatherFl.setFlName("飓风");
		}
		else if (w >= 61.3f)
		{
			// Any speed at or above 61.3 is capped at level 18.
			weatherFl.setFl(w);
			weatherFl.setFlClass("18级");
			weatherFl.setFlName("飓风");
		}
		else
		{
			// Reached only by values that no branch matches, such as NaN, which fails every
			// comparison. These values are reported as calm.
			weatherFl.setFl(w);
			weatherFl.setFlClass("0级");
			weatherFl.setFlName("无风");
		}
		// The direction name is set last, after whichever speed branch ran.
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
		// The circle is split into eight 45-degree sectors centred on the compass points, with
		// north wrapping around 0. Anything below 22.5, negatives included, or from 337.5 upward,
		// even past 360, is north. For example, 100 lies between 67.5 and 112.5, which gives east.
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
		// NaN matches no sector, so it returns the empty string.
		return fxName;
	}
}
