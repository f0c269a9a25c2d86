package cn.lanvitro.friends;

import java.util.List;

/**
 * One article of the articles list: its id, title, count, opening date and time, and image URLs.
 */
public class CircleBean {
	public String artiCount;
	public String artiId;
	public String artiTitle;
	public String openDate;
	public String openTime;
	public List<String> imgList;
}
