/*
 * Pairs an image path with an image id for choosing a head picture, reachable only through getters
 * and setters.
 */
package com.rallalix.base;

public class ChoiseHeadPic {

	private String img_str;// 图片路径
	private String imageid;

	
	public ChoiseHeadPic() {
		super();
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	
	public String getImg_str() {
		return img_str;
	}
	
	public void setImg_str(String img_str) {
		this.img_str = img_str;
	}
	
}
