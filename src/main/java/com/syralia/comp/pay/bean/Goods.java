/*
 * Holds one purchasable item: its id, type, unit price, cover image, downloadable file with its
 * MD5, validity length, sales count, timestamps, name and extra text, plus selected and
 * placeholder flags. The ProductInfo accessors expose the file URL, extra, MD5, id and type, so
 * code that takes a ProductInfo can handle a Goods the same way as a PackageItem. It can be sent
 * in a Parcel, and writeToParcel and the Parcel constructor must move the fields in the same
 * order.
 */
package com.syralia.comp.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.comp.pay.goods.ProductInfo;

/**
 * 商品信息
 */
public class Goods implements Parcelable, ProductInfo {
    /**
     * 商品id
     */
    private long productId;
    /**
     * 商品类别
     */
    private int productType;
    /**
     * 单价
     */
    private int price;
    /**
     * 商品封面图
     */
    private String coverImageUrl;

    /**
     * 商品文件下载地址
     */
    private String fileUrl;
    /**
     * 商品文件md5
     */
    private String fileMd5;

    /**
     * 商品有效时长
     */
    private long validTime;
    /**
     * 商品售卖数量
     */
    private int saleCount;
    /**
     * 商品创建时间
     */
    private long created;
    /**
     * 商品更新时间
     */
    private long updated;
    /**
     * 商品名称
     */
    private String name;
    /**
     * 商品额外字段
     */
    private String extra;

    /**
     * Selection flag with no initializer, so it starts false; it is carried through the Parcel
     * like the data fields.
     */
    private boolean isSelected;

    /**
     * 是否为占位项
     */
    private boolean isPlaceHolder = false;

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public long getCreated() {
        return created;
    }

    public String getExtra() {
        return extra;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public long getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public long getUpdated() {
        return updated;
    }

    public long getValidTime() {
        return validTime;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public boolean isSelected() {
        return isSelected;
    }
    /**************************************************/
    /*************** 实现ProductInfo接口方法开始 *****************/
    /**************************************************/

    @Override
    public String obtainFileUrl() {
        // ProductInfo's file URL comes straight from fileUrl through its getter; the other obtain
        // methods below map the same way to extra, fileMd5, productId and productType.
        return getFileUrl();
    }

    @Override
    public String obtainExtra() {
        return getExtra();
    }

    @Override
    public String obtainFileMd5() {
        return getFileMd5();
    }

    @Override
    public long obtainProductId() {
        return getProductId();
    }

    @Override
    public int obtainType() {
        return getProductType();
    }

    /**************************************************/
    /*************** 实现ProductInfo接口方法结束 *****************/
    /**************************************************/

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    @Override
    public int describeContents() {
        // No written field is a file descriptor, so the contents mask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order that the Parcel constructor reads back one for one;
        // adding, removing or moving a field on one side only shifts every later read. isSelected
        // sits between updated and name here rather than in declaration order, and the reader
        // takes it from the same place.
        dest.writeLong(this.productId);
        dest.writeInt(this.productType);
        dest.writeInt(this.price);
        dest.writeString(this.coverImageUrl);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileMd5);
        dest.writeLong(this.validTime);
        dest.writeInt(this.saleCount);
        dest.writeLong(this.created);
        dest.writeLong(this.updated);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader takes any non-zero
        // byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.extra);
        dest.writeByte(this.isPlaceHolder ? (byte) 1 : (byte) 0);
    }

    /**
     * Empty constructor for building an item with setters; every field keeps its Java default, so
     * both flags start false and strings start null.
     */
    public Goods() {
    }

    /**
     * Rebuilds an item by reading values in exactly the order writeToParcel wrote them; a null
     * string written with writeString comes back as null.
     */
    protected Goods(Parcel in) {
        this.productId = in.readLong();
        this.productType = in.readInt();
        this.price = in.readInt();
        this.coverImageUrl = in.readString();
        this.fileUrl = in.readString();
        this.fileMd5 = in.readString();
        this.validTime = in.readLong();
        this.saleCount = in.readInt();
        this.created = in.readLong();
        this.updated = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.name = in.readString();
        this.extra = in.readString();
        this.isPlaceHolder = in.readByte() != 0;
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds one item through the constructor above,
     * and newArray returns an array of the given size holding nulls.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
