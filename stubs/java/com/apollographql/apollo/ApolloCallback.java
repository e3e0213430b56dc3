/*
 * Stand-in for ApolloCallback of apollo-android-support (an AAR that Maven Central does not
 * serve): wraps an ApolloCall.Callback and hands every callback, cancellation included, to the
 * given Handler's thread.
 */
package com.apollographql.apollo;

import android.os.Handler;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.apollographql.apollo.exception.ApolloParseException;

import javax.annotation.Nonnull;

public final class ApolloCallback<T> extends ApolloCall.Callback<T> {
    private final ApolloCall.Callback<T> delegate;
    private final Handler handler;

    /**
     * Neither argument is checked here, unlike the library, which rejects a null callback or
     * handler at construction. In this stub, a null handler fails at the first callback's post,
     * and a null callback fails later on the handler's thread.
     */
    public ApolloCallback(@Nonnull ApolloCall.Callback<T> callback, @Nonnull Handler handler) {
        this.delegate = callback;
        this.handler = handler;
    }

    @Override
    public void onResponse(@Nonnull final Response<T> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onResponse(response);
            }
        });
    }

    @Override
    public void onStatusEvent(@Nonnull final ApolloCall.StatusEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onStatusEvent(event);
            }
        });
    }

    @Override
    public void onFailure(@Nonnull final ApolloException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onFailure(e);
            }
        });
    }

    @Override
    public void onHttpError(@Nonnull final ApolloHttpException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onHttpError(e);
            }
        });
    }

    @Override
    public void onNetworkError(@Nonnull final ApolloNetworkException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onNetworkError(e);
            }
        });
    }

    @Override
    public void onParseError(@Nonnull final ApolloParseException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onParseError(e);
            }
        });
    }

    @Override
    public void onCanceledError(@Nonnull final ApolloCanceledException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onCanceledError(e);
            }
        });
    }
}
