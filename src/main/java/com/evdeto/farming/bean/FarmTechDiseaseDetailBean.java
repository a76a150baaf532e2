/*
 * Wraps one DiseaseDetail under get_disease_detail.
 */
package com.evdeto.farming.bean;

public class FarmTechDiseaseDetailBean extends BaseBean {
  public DiseaseDetail get_disease_detail;

}
