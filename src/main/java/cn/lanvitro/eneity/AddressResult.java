/*
 * Gson fills the fields by their exact names, so REP_BODY, RSPCOD and province must keep the
 * JSON's spelling and case. Each Province can pass through a Parcel: writeToParcel writes the id
 * and then the name, and CREATOR reads them back in the same order.
 */
package cn.lanvitro.eneity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The SDK backend's province list (ML0015): {"REP_BODY":{"RSPCOD","RSPMSG","province":[...]}}, read with Gson. */
public class AddressResult {
	private Body REP_BODY;

	public Body getREP_BODY() {
		return REP_BODY;
	}

	public static class Body {
		private String RSPCOD;
		private List<Province> province;

		public String getRSPCOD() {
			return RSPCOD;
		}

		public List<Province> getProvince() {
			return province;
		}
	}

	public static class Province implements Parcelable {
		private String provinceId;
		private String provinceName;

		public String getProvinceName() {
			return provinceName;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(provinceId);
			dest.writeString(provinceName);
		}

		public static final Creator<Province> CREATOR = new Creator<Province>() {
			@Override
			public Province createFromParcel(Parcel in) {
				Province province = new Province();
				// Read in the order writeToParcel wrote them; changing one side without the other
				// swaps id and name.
				province.provinceId = in.readString();
				province.provinceName = in.readString();
				return province;
			}

			@Override
			public Province[] newArray(int size) {
				return new Province[size];
			}
		};
	}
}
