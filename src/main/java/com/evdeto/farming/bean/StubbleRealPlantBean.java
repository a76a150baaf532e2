/*
 * Response wrapper extending BaseBean; it carries a list of StubbleRealPlantInfo entries in
 * realPlantInfoArr, which may be null.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class StubbleRealPlantBean extends BaseBean {
	public ArrayList<StubbleRealPlantInfo> realPlantInfoArr;
}
