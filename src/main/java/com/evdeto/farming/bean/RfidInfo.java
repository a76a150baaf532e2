/*
 * Holds an RFID info type id and name, both Strings, in a Serializable class.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class RfidInfo implements Serializable {
	private static final long serialVersionUID = 8012306168934491190L;
	public String amRfidInfoTypeId;
	public String amRfidInfoTypeName;
}
