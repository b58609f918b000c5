package de.meltera.mobile.contentapi.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.a.b;

public class ImageContainer implements Parcelable {
	@b(b = "file")
	public ImageItem file;
	@b(b = "class")
	public String clazz;
	@b(b = "copyright")
	public String copyright;

	public ImageContainer() {
	}

	public String getClazz() {
		return clazz;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here and in the Parcel constructor must stay identical, or values land in the
	 * wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(file, flags);
		dest.writeString(clazz);
		dest.writeString(copyright);
	}

	public static final Parcelable.Creator<ImageContainer> CREATOR = new Parcelable.Creator<ImageContainer>() {
		@Override
		public ImageContainer createFromParcel(Parcel in) {
			return new ImageContainer(in);
		}

		@Override
		public ImageContainer[] newArray(int size) {
			return new ImageContainer[size];
		}
	};

	/**
	 * ImageItem's class loader is passed so the nested parcelable can be found when unparcelling.
	 */
	public ImageContainer(Parcel in) {
		file = in.readParcelable(ImageItem.class.getClassLoader());
		clazz = in.readString();
		copyright = in.readString();
	}
}
