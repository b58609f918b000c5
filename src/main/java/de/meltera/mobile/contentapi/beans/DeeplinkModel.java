/*
 * Turns content teasers and incoming link strings into a deeplink made of a type and up to three
 * path parameters, and writes that deeplink back out in the chrome scheme form. The two create
 * factories fill the public fields, and getChromeString/getChromeUrl read them, so a link parsed
 * from the native prefix can be re-emitted in chrome form.
 */
package de.meltera.mobile.contentapi.beans;

import android.net.Uri;
import android.text.TextUtils;

import de.meltera.mobile.contentapi.constants.DeeplinkType;

public class DeeplinkModel {
	public static final String DEEPLINK_ME_PREFIX_NATIVE = "http://deeplink.me/meltera.de/";
	public static final String DEEPLINK_ME_PREFIX_CHROME = "sport1://";
	public static final String DEEPLINK_ME_PREFIX_SHOWROOM = "sport1://ad.71i.de";

	public DeeplinkType type;
	public String firstParam;
	public String secondParam;
	public String thirdParam;


	/**
	 * Article and gallery teasers use the model's id as firstParam, a video uses its own video id
	 * field, and a link uses its url; any other subclass returns a model with type and every param
	 * left null.
	 */
	public static DeeplinkModel create(TeaserableModel model) {
		DeeplinkModel deeplink = new DeeplinkModel();
		if(model instanceof ArticleModel) {
			deeplink.type = DeeplinkType.ARTICLE;
			deeplink.firstParam = model.id;
		} else if(model instanceof  GalleryModel) {
			deeplink.type = DeeplinkType.GALLERY;
			deeplink.firstParam = model.id;
		} else if(model instanceof VideoModel) {
			deeplink.type = DeeplinkType.VIDEO;
			deeplink.firstParam = ((VideoModel)model).kaltura_id;
		} else if(model instanceof LinkModel) {
			deeplink.type = DeeplinkType.WEBURL;
			deeplink.firstParam = ((LinkModel)model).url;
		}

		return deeplink;
	}

	/**
	 * Returns null for null or empty input; a non-empty string that matches no prefix still yields
	 * a model with all fields null.
	 */
	public static DeeplinkModel create(String deeplinkMeUrl) {
		DeeplinkModel deeplink = null;
		if(!TextUtils.isEmpty(deeplinkMeUrl)) {
			deeplink = new DeeplinkModel();
			// String.split drops trailing empty strings, so a trailing slash adds no extra
			// parameter, while the "//" after the scheme leaves one empty piece.
			String[] splits = deeplinkMeUrl.split("/");
			
			if(deeplinkMeUrl.startsWith(DEEPLINK_ME_PREFIX_NATIVE)) {
				// The native prefix splits into "http:", an empty piece, the host and the site
				// segment, so the type sits at index 4 and params at 5 to 7; e.g. prefix +
				// "x/123/abc" gives type fromValue("x"), firstParam "123", secondParam "abc".
				deeplink.type = splits.length > 4 ? DeeplinkType.fromValue(splits[4]) : null;
				if(DeeplinkType.WEBURL.equals(deeplink.type)) {
					deeplink.firstParam = "http://" + appendAll(splits, 5);
				} else {
					if(splits.length > 5) {
						deeplink.firstParam = splits[5];
					}
					if(splits.length > 6) {
						deeplink.secondParam = splits[6];
					}
					if(splits.length > 7) {
						deeplink.thirdParam = splits[7];
					}
				}
			} else if(deeplinkMeUrl.startsWith(DEEPLINK_ME_PREFIX_CHROME)) {
				// The chrome prefix splits into the scheme piece and one empty piece, so the type
				// sits at index 2 and params at 3 to 5, two places earlier than with the native
				// prefix.
				deeplink.type = splits.length > 2 ? DeeplinkType.fromValue(splits[2]) : null;
				if(DeeplinkType.WEBURL.equals(deeplink.type)) {
					deeplink.firstParam = "http://" + appendAll(splits, 3);
				} else {
					if(splits.length > 3) {
						deeplink.firstParam = splits[3];
					}
					if(splits.length > 4) {
						deeplink.secondParam = splits[4];
					}
					if(splits.length > 5) {
						deeplink.thirdParam = splits[5];
					}
				}
			} else if(deeplinkMeUrl.startsWith(DEEPLINK_ME_PREFIX_SHOWROOM)) {
				
			}
		}
		return deeplink;
	}
	
	/**
	 * Joins the splits from startIndex onward, separated by "/". Returns null when startIndex is
	 * past the end.
	 */
	private static String appendAll(String[] splits, int startIndex) {
		// Example: splits [a, b, c, d] with startIndex 2 gives "c/d"; a single remaining piece is
		// returned without any slash.
		String completePath = null;
		if(splits != null && startIndex < splits.length) {
			StringBuffer sb = new StringBuffer();
			for(int i=startIndex; i<splits.length; i++) {
				if(i > startIndex) {
					sb.append("/");
				}
				sb.append(splits[i]);
			}
			completePath = sb.toString();
		}
		return completePath;
	}

	/**
	 * Requires a non-null type. Second and third params are added only when non-empty, so type
	 * value "x", firstParam "123" and no others give the chrome prefix + "x/123".
	 */
	public String getChromeString() {
		StringBuffer sb = new StringBuffer(DEEPLINK_ME_PREFIX_CHROME).append(type.getValue()).append("/").append(firstParam);
		if(!TextUtils.isEmpty(secondParam)) {
			sb.append("/").append(secondParam);
		}
		if(!TextUtils.isEmpty(thirdParam)) {
			sb.append("/").append(thirdParam);
		}
		return sb.toString();
	}

	public Uri getChromeUrl() {
		return Uri.parse(getChromeString());
	}
}
