package com.draviria.social;

import java.util.ArrayList;
import java.util.List;

/** Response listener of the tests: records every answer a social request gives. */
public class RecordingListener<T> implements SocialNetworkResponseListener<T> {
	public final List<T> successes = new ArrayList<T>();
	public final List<Object> errors = new ArrayList<Object>();

	@Override
	public void onSuccess(T response) {
		successes.add(response);
	}

	@Override
	public void onError(SocialErrors error) {
		errors.add(error);
	}

	@Override
	public void onError(Exception exception) {
		errors.add(exception);
	}

	@Override
	public void onComplete() {
	}
}
