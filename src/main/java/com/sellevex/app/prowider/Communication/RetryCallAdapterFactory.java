/*
 * Wraps each Retrofit call so that an I/O failure starts a fresh copy of the same request. get
 * chooses by annotation, the anonymous adapter wraps the Call in RetryingCall before handing it to
 * the next adapter, and RetryingCall replaces its call field with a clone after each failure, so
 * cancel reaches the attempt in flight.
 */
package com.sellevex.app.prowider.Communication;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Call;
import retrofit.CallAdapter;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Retries a call marked with @Retry up to its count when it fails, then reports a TimeoutError
 * with the last failure as its cause. Calls without @Retry run once. Delivery is left to the next
 * adapter (Retrofit's platform default), which hands the callbacks to the Android main thread.
 */
public class RetryCallAdapterFactory implements CallAdapter.Factory {

    public static RetryCallAdapterFactory create() {
        return new RetryCallAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Retry retry = null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                retry = (Retry) annotation;
            }
        }
        // Returning null makes Retrofit ask the next factory, so calls without the annotation are
        // left untouched.
        if (retry == null) {
            return null;
        }
        final int maxRetries = retry.value();
        // Passing this as the skip point makes Retrofit search only the factories after this one,
        // so it never returns here.
        final CallAdapter<?> delegate = retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public <R> Object adapt(Call<R> call) {
                return delegate.adapt(new RetryingCall<R>(call, maxRetries));
            }
        };
    }

    private static class RetryingCall<T> implements Call<T> {
        private final int maxRetries;
        private Call<T> call;
        /**
         * volatile because cancel may run on a different thread from the failure callback that
         * reads it.
         */
        private volatile boolean canceled;

        RetryingCall(Call<T> call, int maxRetries) {
            this.call = call;
            this.maxRetries = maxRetries;
        }

        @Override
        public Response<T> execute() throws IOException {
            // With a count of 2, attempts run with retries 0, 1 and 2, and the third failure
            // throws: count plus one attempts in all. Only IOException is retried.
            for (int retries = 0; ; retries++) {
                try {
                    return call.execute();
                } catch (IOException e) {
                    if (retries >= maxRetries) {
                        throw new TimeoutError(e);
                    }
                    // A Retrofit call can run only once, so each retry needs a clone.
                    call = call.clone();
                }
            }
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            call.enqueue(new Callback<T>() {
                private int retries = 0;

                @Override
                public void onResponse(Response<T> response, Retrofit retrofit) {
                    callback.onResponse(response, retrofit);
                }

                @Override
                public void onFailure(Throwable t) {
                    // Same total as execute: with 2, the first and second failures re-enqueue and
                    // the third is reported. The counter lives on this callback, which is enqueued
                    // again as is. Responses of any status go to onResponse and are never retried.
                    if (retries++ < maxRetries && !canceled) {
                        call = call.clone();
                        call.enqueue(this);
                    } else {
                        callback.onFailure(new TimeoutError(t));
                    }
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            call.cancel();
        }

        @Override
        public Call<T> clone() {
            // The copy starts uncanceled and with a fresh count.
            return new RetryingCall<T>(call.clone(), maxRetries);
        }
    }
}
