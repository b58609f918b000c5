package de.meltera.mobile.contentapi.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageContainer implements Parcelable {
	@JSONField(name = "file")
	public ImageItem file;
	@JSONField(name = "class")
	public String clazz;
	@JSONField(name = "copyright")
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

	public ImageContainer(Parcel in) {
		// Uses ImageItem's class loader so the nested Parcelable can be found when unparcelling.
		file = in.readParcelable(ImageItem.class.getClassLoader());
		clazz = in.readString();
		copyright = in.readString();
	}
}
