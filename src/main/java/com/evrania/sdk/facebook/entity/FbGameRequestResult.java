package com.evrania.sdk.facebook.entity;

import java.util.List;

public class FbGameRequestResult {
	private String requestId;
	private List<String> recipients;

	public FbGameRequestResult(String requestId, List<String> recipients) {
		this.requestId = requestId;
		this.recipients = recipients;
	}

	public String getRequestId() {
		return requestId;
	}

	/** The ids the request went to; may be null. */
	public List<String> getRecipients() {
		return recipients;
	}
}
