/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): hands the activity result of a screen of
 * the Facebook app to the receiver registered for its request code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	/** Gets a screen's answer: the result's extras, or null when the person cancelled. */
	public interface Receiver {
		void onAnswer(Bundle answer);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, Receiver> receivers = new HashMap<>();

	public void register(int requestCode, Receiver receiver) {
		receivers.put(requestCode, receiver);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Receiver receiver = receivers.get(requestCode);
		if (receiver == null) {
			return false;
		}
		receiver.onAnswer(resultCode == Activity.RESULT_OK && data != null ? data.getExtras() : null);
		return true;
	}
}
