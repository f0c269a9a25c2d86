package cn.lanvitro.eneity;

/**
 * One page of the share tab's pager: its picture and the card details drawn on it.
 */
public class Info {
	private int portraitId;
	private String name;
	private String age;
	private boolean sex;
	private long distance;

	public int getPortraitId() {
		return portraitId;
	}

	public void setPortraitId(int portraitId) {
		this.portraitId = portraitId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}
}
