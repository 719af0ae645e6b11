/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the kinds of object a like names.
 */
package com.facebook.share.widget;

public class LikeView {
	public enum ObjectType {
		PAGE;

		@Override
		public String toString() {
			return name().toLowerCase(java.util.Locale.US);
		}
	}
}
