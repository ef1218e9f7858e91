/*
 * Stores a row id, an integer version and an upgrade flag, set through the constructor or the
 * setters.
 */
package com.syralia.database.bean;

public class UpgradeTable {

    /**
     * Boxed, so it can be null, while version and upgrade default to 0 and false under the no-arg
     * constructor.
     */
    private Long _id;
    private int version;
    private boolean upgrade;

    public UpgradeTable(Long _id, int version,boolean upgrade) {
        this._id = _id;
        this.version = version;
        this.upgrade = upgrade;
    }

    public boolean getUpgrade() {
        return this.upgrade;
    }
    public int getVersion() {
        return this.version;
    }
    public Long get_id() {
        return this._id;
    }
    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public void set_id(Long _id) {
        this._id = _id;
    }

    public UpgradeTable() {
    }
}
