package de.meltera.video.api;

import java.io.Serializable;

import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;

public class PendingPurchase implements Serializable {

	private ApiRequest purchase;
	private BaseResponse result;
	private String contentId = "";
	
	/**
	 * purchase must be non-null; contentId is its JSON form, taken once at construction.
	 */
	PendingPurchase(ApiRequest purchase, BaseResponse result) {
		this.purchase = purchase;
		this.result = result;
		this.contentId = purchase.toJson();
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public BaseResponse getResult() {
		return result;
	}
}
