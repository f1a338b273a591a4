/*
 * Stand-in for the com.airsaid pickerview library (not served by any registry): receives the
 * place chosen in CityPickerView, as three names and as one joined text.
 */
package com.airsaid.pickerviewlibrary.listener;

public abstract class OnSimpleCitySelectListener {

	public void onCitySelect(String prov, String city, String area) {
	}

	public void onCitySelect(String str) {
	}
}
