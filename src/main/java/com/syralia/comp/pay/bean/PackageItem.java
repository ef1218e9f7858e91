/*
 * Holds one entry of a user's backpack: the entry and user ids, the product's id, type, name,
 * picture, file URL and MD5, an expiry end time, whether it is in use, its source, timestamps and
 * extra text. Through the ProductInfo accessors it reports the product's file, extra, MD5, id and
 * type, so code that takes a ProductInfo handles it the same way as a Goods. It can be sent in a
 * Parcel, with writeToParcel and the Parcel constructor sharing one field order.
 */
package com.syralia.comp.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.comp.pay.goods.ProductInfo;

/**
 * 背包中的商品信息
 */
public class PackageItem implements Parcelable, ProductInfo {

    /**
     * 背包id
     */
    private long id;

    /**
     * 用户id
     */
    private long userId;

    /**
     * 商品Id
     */
    private long productId;

    /**
     * 商品类别
     */
    private int productType;

    /**
     * 商品名
     */
    private String productName;

    /**
     * 商品图片
     */
    private String productPic;

    /**
     * 商品文件下载地址
     */
    private String productFileUrl;
    /**
     * 商品文件md5
     */
    private String productFileMd5;

    /**
     * 商品有效的结束时间
     */
    private long expires;

    /**
     * 是否在使用中
     */
    private boolean inUse;

    /**
     * 商品来源
     */
    private int source;

    /**
     * 创建时间
     */
    private long created;
    /**
     * 更新时间
     */
    private long updated;

    /**
     * 商品额外字段
     */
    private String productExtra;

    public long getCreated() {
        return created;
    }

    /**
     * expires is an end time for validity, unlike the validTime of Goods, which is a length.
     */
    public long getExpires() {
        return expires;
    }

    public long getId() {
        return id;
    }

    public String getProductExtra() {
        return productExtra;
    }

    public String getProductFileMd5() {
        return productFileMd5;
    }

    public String getProductFileUrl() {
        return productFileUrl;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public int getProductType() {
        return productType;
    }

    public int getSource() {
        return source;
    }

    public long getUpdated() {
        return updated;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isInUse() {
        return inUse;
    }

    /**************************************************/
    /*************** 实现ProductInfo接口方法开始 *****************/
    /**************************************************/

    @Override
    public String obtainFileUrl() {
        // The ProductInfo methods read the product-prefixed fields, so the file URL, extra and MD5
        // reported here are productFileUrl, productExtra and productFileMd5.
        return getProductFileUrl();
    }

    @Override
    public String obtainExtra() {
        return getProductExtra();
    }

    @Override
    public String obtainFileMd5() {
        return getProductFileMd5();
    }

    @Override
    public long obtainProductId() {
        // Returns productId, not the backpack entry's own id held in id.
        return getProductId();
    }

    @Override
    public int obtainType() {
        return getProductType();
    }

    /**************************************************/
    /*************** 实现ProductInfo接口方法结束 *****************/
    /**************************************************/

    public void setCreated(long created) {
        this.created = created;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setProductExtra(String productExtra) {
        this.productExtra = productExtra;
    }

    public void setProductFileMd5(String productFileMd5) {
        this.productFileMd5 = productFileMd5;
    }

    public void setProductFileUrl(String productFileUrl) {
        this.productFileUrl = productFileUrl;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // Zero, as no written field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is shared with the Parcel constructor: both go id, userId, productId,
        // productType, the four product strings, expires, inUse, source, the two timestamps, then
        // productExtra. Any change must be made on both sides, or every later read shifts.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeLong(this.productId);
        dest.writeInt(this.productType);
        dest.writeString(this.productName);
        dest.writeString(this.productPic);
        dest.writeString(this.productFileUrl);
        dest.writeString(this.productFileMd5);
        dest.writeLong(this.expires);
        // inUse is stored as one byte, 1 or 0; the reader takes any non-zero byte as true.
        dest.writeByte(this.inUse ? (byte) 1 : (byte) 0);
        dest.writeInt(this.source);
        dest.writeLong(this.created);
        dest.writeLong(this.updated);
        dest.writeString(this.productExtra);
    }

    /**
     * This is the only constructor, and it is protected, so code outside the package and outside
     * subclasses gets instances from CREATOR; setters can then change single fields.
     */
    protected PackageItem(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.productId = in.readLong();
        this.productType = in.readInt();
        this.productName = in.readString();
        this.productPic = in.readString();
        this.productFileUrl = in.readString();
        this.productFileMd5 = in.readString();
        this.expires = in.readLong();
        this.inUse = in.readByte() != 0;
        this.source = in.readInt();
        this.created = in.readLong();
        this.updated = in.readLong();
        this.productExtra = in.readString();
    }

    /**
     * Parcelable creator: createFromParcel calls the protected constructor above, and newArray
     * returns an array of the given size holding nulls.
     */
    public static final Creator<PackageItem> CREATOR = new Creator<PackageItem>() {
        @Override
        public PackageItem createFromParcel(Parcel source) {
            return new PackageItem(source);
        }

        @Override
        public PackageItem[] newArray(int size) {
            return new PackageItem[size];
        }
    };
}
