/*
 * Carries the post id of an Open Graph post; no setter.
 */
package com.evrania.sdk.facebook.entity;

public class FbOpenGraphResult {
	private String postId;

	public FbOpenGraphResult(String postId) {
		this.postId = postId;
	}

	public String getPostId() {
		return postId;
	}
}
