/*
 * Gson fills these private fields by reflection from reply keys of the same names, and callers
 * read them only through the getters. A key missing from the reply leaves its field null, so an
 * absent areaList or cityList reaches the caller as null rather than an empty list.
 */
package cn.lanvitro.util;

import java.util.List;

/**
 * The area list reply of adressList.do as Gson reads it: provinces, each with its cities.
 */
public class AdressUtil {
	private String respCode;
	private List<AreaList> areaList;

	public String getRespCode() {
		return respCode;
	}

	public List<AreaList> getAreaList() {
		return areaList;
	}

	public static class AreaList {
		private String provId;
		private String provName;
		private List<CityList> cityList;

		public String getProvId() {
			return provId;
		}

		public String getProvName() {
			return provName;
		}

		public List<CityList> getCityList() {
			return cityList;
		}
	}

	public static class CityList {
		private String cityId;
		private String cityName;

		public String getCityId() {
			return cityId;
		}

		public String getCityName() {
			return cityName;
		}
	}
}
