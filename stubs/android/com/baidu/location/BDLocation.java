/* Stand-in for the Baidu location SDK's BDLocation: a fix as the app reads it (not the real SDK).
 * LocationClient fills latitude, longitude and radius from an android.location.Location; there is
 * no geocoder, so the address parts stay null. */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	float radius;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
