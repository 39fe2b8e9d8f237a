/*
 * Holds one grid item's title, image resource id and info text, fixed at construction and read
 * only through getters.
 */
package peb.net.ctop.adapter;

/**
 * 首页九宫格的一项:标题、图片、数目
 */
public class Picturess {
	private String title;
	private int imageId;
	private String infomation;

	public Picturess(String title, int imageId, String infomation) {
		this.title = title;
		this.imageId = imageId;
		this.infomation = infomation;
	}

	public String getTitle() {
		return title;
	}

	public int getImageId() {
		return imageId;
	}

	public String getInfomation() {
		return infomation;
	}
}
