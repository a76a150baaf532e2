/*
 * Wraps one FarmTechClassifyList under get_classify_list, unlike FarmTechMoreBean, which holds a
 * list there.
 */
package com.evdeto.farming.bean;

public class FarmTechClassifyBean extends BaseBean {
   public FarmTechClassifyList get_classify_list;



}
