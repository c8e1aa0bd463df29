/*
 * Describes one picked media item: its path, index, duration, thumbnail path, the resulting File
 * and whether it is an image or a video.
 */
package com.raltero.astrology.model;

import java.io.File;

/**
 * 图片文件选择器
 */
public class Picker {

    public String path; //路径
    public int index;
    public long duration;
    public String thumbnailPath;

    public File finalFile;

    public MediaType mediaType;

    public enum MediaType{
        /**
         * value is 1 for image and 2 for video, unlike ordinal(), which gives 0 and 1.
         */
        MEDIA_TYPE_IMAGE(1),MEDIA_TYPE_VIDEO(2);
        public int value;

        MediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
