package de.meltera.video.api;

import java.io.Serializable;

import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;

public class SavedResponse implements Serializable {

	private ApiRequest request;
	private BaseResponse result;
	private String requestJson = "";
	
	/**
	 * request must be non-null; requestJson is its JSON form, taken once at construction.
	 */
	SavedResponse(ApiRequest request, BaseResponse result) {
		this.request = request;
		this.result = result;
		this.requestJson = request.toJson();
	}
	
	public String getRequestJson() {
		return requestJson;
	}
	
	public BaseResponse getResult() {
		return result;
	}
}
