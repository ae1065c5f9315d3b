/*
 * Serializable record of one image: its id, thumbnail path, source path and whether it is
 * selected.
 */
package com.talriren.aircoach_coach.code.model;

import java.io.Serializable;

/**
 * 单个图片信息类
 */
public class ImageItem implements Serializable{
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;

	public String thumbnailPath;

	public String sourcePath;

	public boolean isSelected = false;

}
