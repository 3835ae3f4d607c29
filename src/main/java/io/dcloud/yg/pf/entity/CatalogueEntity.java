/*
 * One table-of-contents entry, holding a title, a zero-based target page and a nesting level, that
 * can travel inside an Intent as a Parcelable.
 */
package io.dcloud.yg.pf.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogueEntity implements Parcelable {
    public String title;
    /**
     * -1 marks an entry with no page, and the adapter hides the page number for any negative
     * value.
     */
    public int page=-1;
    public int titleLevel;

    public CatalogueEntity() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected CatalogueEntity(Parcel in) {
        title = in.readString();
        page = in.readInt();
        titleLevel = in.readInt();
    }

    public static final Creator<CatalogueEntity> CREATOR = new Creator<CatalogueEntity>() {
        @Override
        public CatalogueEntity createFromParcel(Parcel in) {
            return new CatalogueEntity(in);
        }

        @Override
        public CatalogueEntity[] newArray(int size) {
            return new CatalogueEntity[size];
        }
    };

    @Override
    public String toString() {
        return "CatalogueEntity{" +
                "title='" + title + '\'' +
                ", page=" + page +
                ", titleLevel=" + titleLevel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(page);
        dest.writeInt(titleLevel);
    }
}
