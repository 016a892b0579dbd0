/*
 * Account record keyed by userId, carrying credentials, contact details, device and OS version
 * strings, avatar, coordinates and location text, all as public fields.
 */
package com.ixrenia.charmword.model;

import com.ixrenia.charmword.annotation.Primarykey;

public class User {
	@Primarykey
	public int userId;
	public String username;
	public String password;
	public String sex;
	public int age;
	public String phone;
	public String email;
	public int type;
	public String imei;
	public String mobileVS;
	public String androidVS;
	public String avatar;
	public double latitude;
	public double longitude;
	public String province;
	public String address;
}
