/*
 * Extends BaseBean with a list of parcelable harvest details.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ProductionDetailsBean extends BaseBean{
	public ArrayList<ProductionDetails> harvest_records;
}
