/*
 * One entry of a moment timeline as parsed by Gson. It carries counts (total_likes,
 * total_comments) and a like flag instead of the full like and comment lists held by the detail
 * beans.
 */
package com.syralia.moment.bean.momentline;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;

public class MineMomentLine {

    public String  id;                     //ID
    public boolean  privacy;
    public int  visibility;                   //可见性
    public int  type;                   //动态类型
    public int  mood;                   //心情
    public MomentLocation location;              //地址信息
    public int  status;                   //状态
    public long  created;                      //创建时间

    @SerializedName("image_count")
    public int  imageCount;                  //图片数量
    public String  content;                    //文字内容
    public MomentExtra extra;                      //额外信息
    /**
     * Unannotated, so Gson maps it from the key like; a missing key leaves it false.
     */
    public boolean like; // 是否点赞
    @SerializedName("total_likes")
    public int  totalLikes;                    //点赞数
    @SerializedName("total_comments")
    public int  totalComments;                 //评论数
}
