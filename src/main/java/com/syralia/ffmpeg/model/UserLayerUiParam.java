/*
 * Plain holder for a sticker's UI placement, timing and player size, filled by callers and updated
 * by ParamConvertModel.
 */
package com.syralia.ffmpeg.model;

public class UserLayerUiParam {


    //贴纸原始数据参数(这是UI)
    public float pasterLayerStartTime;
    public float pasterLayerEndTime;

    public int pasterLayerWidth;
    public int pasterLayerHeight;
    public int pasterLayerRotate;
    /**
     * Package-private, and set from the player position by
     * ParamConvertModel.calculaterUserLayerUiParam.
     */
    int pasterLayerX;
    int pasterLayerY;


    //底视频参数
    public int videoPlayerPasterLayerX;
    public int videoPlayerPasterLayerY;
    public int videoPlayerWidth;
    public int videoPlayerHeight;


    //底视频显示实际宽高
    public int videoDisplayWidth;
    public int videoDisplayHeight;


    public UserLayerUiParam() {

    }
}
