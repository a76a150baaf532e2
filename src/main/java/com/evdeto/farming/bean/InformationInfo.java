/*
 * Serializable list entry for an information item, holding its id, title, image, visit count and
 * list position.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class InformationInfo implements Serializable{
	private static final long serialVersionUID = 2277131749387682192L;

	public Integer app_information_id;
	public String title;
	public String information_img;
	public Integer visit_num;
    public int position;

	public void setVisitNum(int visitNum) {
		visit_num = visitNum;
	}
	public int getVisitNum() {
		// visit_num is a nullable Integer, so a missing count reads as 0 here instead of throwing
		// on unboxing.
		return visit_num == null ? 0 : visit_num;
	}
    public void setPosition(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }

}
