package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Menu of an official account: a title and its sub menus. A sub menu of type 1 opens its link,
 * type 2 posts its ext back as an action.
 */
public class Menu implements Parcelable {

    public int type;
    public String title;
    public String link;
    public String ext;
    public List<SubMenu> submenu;

    public Menu() {
    }

    protected Menu(Parcel in) {
        type = in.readInt();
        title = in.readString();
        link = in.readString();
        ext = in.readString();
        submenu = in.createTypedArrayList(SubMenu.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(ext);
        dest.writeTypedList(submenu);
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel source) {
            return new Menu(source);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };

    public static class SubMenu implements Parcelable {

        public int type;
        public String title;
        public String link;
        public String ext;

        public SubMenu() {
        }

        protected SubMenu(Parcel in) {
            type = in.readInt();
            title = in.readString();
            link = in.readString();
            ext = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(link);
            dest.writeString(ext);
        }

        public static final Creator<SubMenu> CREATOR = new Creator<SubMenu>() {
            @Override
            public SubMenu createFromParcel(Parcel source) {
                return new SubMenu(source);
            }

            @Override
            public SubMenu[] newArray(int size) {
                return new SubMenu[size];
            }
        };
    }
}
