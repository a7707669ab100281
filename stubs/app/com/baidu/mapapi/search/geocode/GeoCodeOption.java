/*
 * Stand-in for the Baidu geocoding service (not served by any registry): a geocoding request for a city and an address.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String city;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		return this;
	}
}
