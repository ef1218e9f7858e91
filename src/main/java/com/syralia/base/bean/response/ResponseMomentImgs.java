/*
 * Describes one moment image: its url, width and height.
 */
package com.syralia.base.bean.response;

/**
 * 动态图像
 */
public class ResponseMomentImgs {

    public String url;
    public int width;
    public int height;

}
