/*
 * Response wrapper adding a course_list of CourseInfo entries to BaseBean's status fields.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class CourseBean extends BaseBean {

    public ArrayList<CourseInfo> course_list;
}
