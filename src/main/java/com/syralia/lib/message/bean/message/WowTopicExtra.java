/*
 * Models a topic as a numeric id plus a list of per-language Contents entries, each holding a
 * language tag, the content text and a description. topicTitle picks the content text for a
 * requested language from that list. Both the outer class and the nested Contents are Parcelable.
 * The outer class writes the id and then the list via writeTypedList, and reads the list back with
 * createTypedArrayList using Contents.CREATOR, so each entry's own write/read order defines the
 * list layout.
 */
package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WowTopicExtra implements Parcelable {

   private long id;

   private List<Contents> contents;

   public List<Contents> getContents() {
      return contents;
   }

   public long getId() {
      return id;
   }

   public void setContents(List<Contents> contents) {
      this.contents = contents;
   }

   public void setId(long id) {
      this.id = id;
   }

   /**
    * Returns the content of the first entry, in list order, whose lang contains the given string
    * as a substring. For example, a lang of "zh-CN" matches a request for "zh". Returns null when
    * the list is null, empty or has no match.
    */
   public String topicTitle(String language) {
      if (null == contents || contents.isEmpty()) {
         return null;
      }
      for (Contents mContent : contents) {
         if (mContent.lang.contains(language)) {
            return mContent.content;
         }
      }
      return null;
   }

   public WowTopicExtra(){

   }

   /**
    * 话题内容
    */
   public static class Contents implements Parcelable{

      private String lang;
      private String content;
      private String description;

      public String getContent() {
         return content;
      }

      public String getDescription() {
         return description;
      }

      public String getLang() {
         return lang;
      }

      public void setContent(String content) {
         this.content = content;
      }

      public void setDescription(String description) {
         this.description = description;
      }

      public void setLang(String lang) {
         this.lang = lang;
      }

      public Contents(){
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         // The order lang, content, description must stay in step with the Parcel constructor
         // below.
         dest.writeString(this.lang);
         dest.writeString(this.content);
         dest.writeString(this.description);
      }

      protected Contents(Parcel in) {
         this.lang = in.readString();
         this.content = in.readString();
         this.description = in.readString();
      }

      public static final Parcelable.Creator<Contents> CREATOR = new Parcelable.Creator<Contents>() {
         @Override
         public Contents createFromParcel(Parcel source) {
            return new Contents(source);
         }

         @Override
         public Contents[] newArray(int size) {
            return new Contents[size];
         }
      };
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.id);
      // A null list round-trips as null, because createTypedArrayList returns null for what
      // writeTypedList wrote from null.
      dest.writeTypedList(this.contents);
   }

   protected WowTopicExtra(Parcel in) {
      this.id = in.readLong();
      this.contents = in.createTypedArrayList(Contents.CREATOR);
   }

   public static final Parcelable.Creator<WowTopicExtra> CREATOR = new Parcelable.Creator<WowTopicExtra>() {
      @Override
      public WowTopicExtra createFromParcel(Parcel source) {
         return new WowTopicExtra(source);
      }

      @Override
      public WowTopicExtra[] newArray(int size) {
         return new WowTopicExtra[size];
      }
   };
}
