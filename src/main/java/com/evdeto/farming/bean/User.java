/*
 * Holds username, password and easypassword strings as plain public fields; unlike most beans
 * here, it is not Serializable.
 */
package com.evdeto.farming.bean;

public class User{

	public String username;
	public String password;
	public String easypassword;

}
