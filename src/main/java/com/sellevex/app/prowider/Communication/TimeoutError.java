/*
 * IOException subtype for a failed request, with constructors for no cause or a wrapped cause.
 */
package com.sellevex.app.prowider.Communication;

import java.io.IOException;

/**
 * Generic retry error
 */
public class TimeoutError extends IOException {
	private static final long serialVersionUID = -6469766654369165864L;

	public TimeoutError() {

	}

	public TimeoutError(Throwable throwable) {
		super(throwable);
	}
}
