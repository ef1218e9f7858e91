/*
 * Describes one downloadable or purchasable item with its price, file location, checksum, URLs,
 * expiry and counters. It can be carried as JSON, with the key of id pinned by annotation, or
 * passed between components as a Parcel. writeToParcel and the Parcel constructor share a fixed
 * field order that both must keep. The localized names live in a list of ProductionName parceled
 * through that class's own CREATOR.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.beanextra.ProductionName;

import java.util.List;

public class Production implements Parcelable {

    /**
     * The annotation keeps the JSON key "id" even if the field is renamed. The boxed type lets it
     * be null, which the parcel form records with a flag byte.
     */
    @SerializedName("id")
    private Long id;
    private int type;
    private long version;
    /**
     * A separate long identifier from id; the two are set and parceled independently.
     */
    private long productionId;
    private int price;
    /**
     * May be null or empty. The parcel form keeps null as null, and each element is written by
     * ProductionName itself.
     */
    private List<ProductionName> name;
    private String path;
    private long size;
    private String fileMd5;
    private String fileUrl;
    private String coverUrl;
    private String extra;
    private long expire;
    private int count;
    private long created;
    private long updated;

    public int getCount() {
        return count;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreated() {
        return created;
    }

    public long getExpire() {
        return expire;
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

    public Long getId() {
        return id;
    }

    public List<ProductionName> getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getPrice() {
        return price;
    }

    public long getProductionId() {
        return productionId;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public long getUpdated() {
        return updated;
    }

    public long getVersion() {
        return version;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setExpire(long expire) {
        this.expire = expire;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(List<ProductionName> name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductionId(long productionId) {
        this.productionId = productionId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag byte first: 0x00 for a null id with nothing after it, or 0x01 followed by the long
        // value.
        if (this.id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.id);
        }
        dest.writeInt(this.type);
        dest.writeLong(this.version);
        dest.writeLong(this.productionId);
        dest.writeInt(this.price);
        // writeTypedList records a null list distinctly, so createTypedArrayList on the read side
        // gives null back rather than an empty list.
        dest.writeTypedList(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeString(this.fileMd5);
        dest.writeString(this.fileUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.extra);
        dest.writeLong(this.expire);
        dest.writeInt(this.count);
        dest.writeLong(this.created);
        dest.writeLong(this.updated);
    }

    /**
     * Must mirror writeToParcel exactly. Adding a field means writing and reading it at the same
     * position in both methods.
     */
    protected Production(Parcel in) {
        if (in.readByte() == 0x00) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.type = in.readInt();
        this.version = in.readLong();
        this.productionId = in.readLong();
        this.price = in.readInt();
        // ProductionName.CREATOR rebuilds each element, so its own write and read order must agree
        // too.
        this.name = in.createTypedArrayList(ProductionName.CREATOR);
        this.path = in.readString();
        this.size = in.readLong();
        this.fileMd5 = in.readString();
        this.fileUrl = in.readString();
        this.coverUrl = in.readString();
        this.extra = in.readString();
        this.expire = in.readLong();
        this.count = in.readInt();
        this.created = in.readLong();
        this.updated = in.readLong();
    }

    /**
     * Used by Parcel to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<Production> CREATOR = new Creator<Production>() {
        @Override
        public Production createFromParcel(Parcel source) {
            return new Production(source);
        }

        @Override
        public Production[] newArray(int size) {
            return new Production[size];
        }
    };
    /**
     * Assigns every argument as given. The name list is stored by reference, and the many
     * same-typed long parameters make argument order easy to swap by mistake.
     */
    public Production(Long id, int type, long version, long productionId, int price, List<ProductionName> name, String path, long size, String fileMd5, String fileUrl, String coverUrl, String extra, long expire, int count, long created, long updated) {
        this.id = id;
        this.type = type;
        this.version = version;
        this.productionId = productionId;
        this.price = price;
        this.name = name;
        this.path = path;
        this.size = size;
        this.fileMd5 = fileMd5;
        this.fileUrl = fileUrl;
        this.coverUrl = coverUrl;
        this.extra = extra;
        this.expire = expire;
        this.count = count;
        this.created = created;
        this.updated = updated;
    }

    /**
     * Leaves id and the other references null and every number 0.
     */
    public Production() {
    }
}
