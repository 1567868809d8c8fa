package com.pritano.droid.photo.bean;

import java.io.Serializable;

/**
 * One photo of the gallery: its file path and whether it is picked.
 */
public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path_absolute;
	private boolean choose;

	public PhotoInfo(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
