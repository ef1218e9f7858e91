/*
 * Response models for emoji packages: an offset with a list of categories, and each category may
 * carry its own resource list. Category and Resource implement Parcelable by hand, so a category
 * and its resources can travel inside an Intent or Bundle. Category writes its fields, then a
 * presence flag, a count and each resource inline. Its Creator reads them back in the same order
 * and hands each resource to Resource.CREATOR, so the write order and the read order must stay
 * matched field for field.
 */
package com.syralia.message.bean.response

import android.os.Parcel
import android.os.Parcelable

object EmojiPackage {

    data class EmojiList (
        val offset: String?,
        val categories: MutableList<Category>
    )

    data class Category(
        val icon: String?,
        val id: Long = -1,
        val name: String?,
        var total: Int = 0,
        var resources: MutableList<Resource>? = null
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(icon)
            parcel.writeLong(id)
            parcel.writeString(name)
            parcel.writeInt(total)
            // A 1 or 0 flag keeps a null list apart from an empty one: flag 0 reads back as null,
            // while flag 1 with count 0 reads back as an empty list.
            if (resources != null) {
                parcel.writeInt(1)
                parcel.writeInt(resources!!.size)
                // Resources are written back to back with no separator, so the reader must consume
                // exactly the written count of items.
                resources!!.forEach { it.writeToParcel(parcel, 0) }
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                val icon = parcel.readString()
                val id = parcel.readLong()
                val name = parcel.readString()
                val total = parcel.readInt()

                var resources: ArrayList<Resource>? = null
                // A nonzero flag means a count follows; for example, flag 1 and count 2 run the
                // loop twice as index goes 2, 1, 0.
                if(parcel.readInt() != 0) {
                    var index = parcel.readInt()
                    resources = ArrayList<Resource>(index)
                    while (index != 0) {
                        resources.add(Resource.CREATOR.createFromParcel(parcel))
                        index--
                    }
                }

                return Category(icon, id, name, total, resources)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Category> = Creator()
        }
    }

    data class Resource(
        val name: String? = null,
        val url: String,
        val md5: String,
        val sequence: Int,
        val id: Long = -1
    ) : Parcelable {
        /**
         * The order name, url, md5, sequence, id must match the argument order in
         * Creator.createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(url)
            parcel.writeString(md5)
            parcel.writeInt(sequence)
            parcel.writeLong(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Resource> {
            override fun createFromParcel(parcel: Parcel): Resource {
                // url and md5 are non-null constructor parameters, so a null string read at either
                // position throws NullPointerException.
                return Resource(
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Resource?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Resource> = Creator()
        }
    }
}
