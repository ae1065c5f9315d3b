/*
 * Intent extra keys for passing between screens an image list, how many more images may be added,
 * a bucket name and the current image position.
 */
package com.talriren.aircoach_coach.code.utils;

public class IntentConstants {
	/**
	 *  图片集合key名称
	 */
	public static final String EXTRA_IMAGE_LIST = "image_list";
	
	/**
	 *  选择图片数量key名称
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    /**
     * bucket名称
     */
    public static final String EXTRA_BUCKET_NAME = "buck_name";
    /**
     * 当前选择图片的位置
     */
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	
}
