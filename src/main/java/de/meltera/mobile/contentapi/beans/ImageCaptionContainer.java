package de.meltera.mobile.contentapi.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageCaptionContainer implements Parcelable {
	@JSONField(name = "file")
	public ImageContainer file;
	@JSONField(name = "class")
	public String clazz;
	@JSONField(name = "copyright")
	public String copyright;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "caption")
	public String caption;

	public ImageCaptionContainer() {
	}

	public String getCopyright() {
		return copyright == null ? "" : "\u00a9 " + copyright;
	}

	public String getImageUrl(int width, int height) {
		// Example: a path ".../dyn_size/:width/:height" with 300 and 200 becomes
		// ".../dyn_size_no_crop/300/200".
		return file.file.path.replace("dyn_size", "dyn_size_no_crop").replace(":width", String.valueOf(width)).replace(":height", String.valueOf(height));
	}

	public String getImageUrl() {
		return file.file.path;
	}

	public String getImageTitle() {
		return title;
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
		dest.writeString(title);
		dest.writeString(caption);
	}

	public static final Parcelable.Creator<ImageCaptionContainer> CREATOR = new Parcelable.Creator<ImageCaptionContainer>() {
		@Override
		public ImageCaptionContainer createFromParcel(Parcel in) {
			return new ImageCaptionContainer(in);
		}

		@Override
		public ImageCaptionContainer[] newArray(int size) {
			return new ImageCaptionContainer[size];
		}
	};

	public ImageCaptionContainer(Parcel in) {
		// The ImageContainer class loader is passed so the nested Parcelable can be rebuilt.
		file = in.readParcelable(ImageContainer.class.getClassLoader());
		clazz = in.readString();
		copyright = in.readString();
		title = in.readString();
		caption = in.readString();
	}
}
