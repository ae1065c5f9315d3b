/*
 * Shared constants: an application name, a preferences key for temporary images, and a nine-image
 * limit.
 */
package com.talriren.aircoach_coach.code.utils;

public class CustomConstants {

	/**
	 * application名称
	 */
	public final static String APPLICATION_NAME = "myApp";

	/**
	 * 保存Preferences
	 */
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	
	/**
	 *  限制最大图片填充个数
	 */
	public static final int MAX_IMAGE_SIZE = 9;
	
}
