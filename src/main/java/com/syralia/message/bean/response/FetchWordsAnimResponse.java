/*
 * Carries a word-animation sync result: a version number, a list of WordAnim resources and a list
 * of deleted integer ids. The Parcel constructor reads back the three values in the same order
 * writeToParcel writes them, with resources rebuilt through WordAnim.CREATOR and the ids as boxed
 * Integers.
 */
package com.syralia.message.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.WordAnim;

import java.util.List;

public class FetchWordsAnimResponse implements Parcelable {

    private long version;

    private List<WordAnim> resources;

    private List<Integer> deletedIds;

    public List<Integer> getDeletedIds() {
        return deletedIds;
    }

    public List<WordAnim> getResources() {
        return resources;
    }

    public long getVersion() {
        return version;
    }

    public void setDeletedIds(List<Integer> deletedIds) {
        this.deletedIds = deletedIds;
    }

    public void setResources(List<WordAnim> resources) {
        this.resources = resources;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // version, resources and deletedIds are parcelled in that order and survive a Parcel
        // round trip.
        dest.writeLong(this.version);
        // writeTypedList records a null list distinctly from an empty one, and
        // createTypedArrayList on the read side returns null for it, so a null resources list
        // stays null.
        dest.writeTypedList(this.resources);
        // writeList writes each Integer as a tagged value, which is why the read side must use
        // readArrayList rather than a typed reader.
        dest.writeList(this.deletedIds);
    }

    protected FetchWordsAnimResponse(Parcel in) {
        this.version = in.readLong();
        this.resources = in.createTypedArrayList(WordAnim.CREATOR);
        // readArrayList returns an untyped ArrayList that is assigned to List<Integer>; the class
        // loader passed in is used to resolve the stored element values.
        this.deletedIds = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<FetchWordsAnimResponse> CREATOR = new Parcelable.Creator<FetchWordsAnimResponse>() {
        @Override
        public FetchWordsAnimResponse createFromParcel(Parcel source) {
            return new FetchWordsAnimResponse(source);
        }

        @Override
        public FetchWordsAnimResponse[] newArray(int size) {
            return new FetchWordsAnimResponse[size];
        }
    };
}
