package com.cyrorel.session.response;

/**
 * A response read only for its code and message.
 */
public class BaseJsonResponse extends AbstractBaseResponse {

	public BaseJsonResponse(String json) {
		setResponseJson(json);
	}
}
