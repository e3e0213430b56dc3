/*
 * Stand-in for the LINE SDK 5.x LineApiClientBuilder. The client it builds answers from the
 * login kept for the channel by the stand-in sign-in screen (there is no LINE server here).
 */
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;

public class LineApiClientBuilder {
    private final String channelId;

    /**
     * The context is ignored, so the login lives only in memory and is gone when the process ends,
     * unlike the LINE SDK, which keeps the token on the device.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient() {
            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                LineAuthenticationActivity.Login login = LineAuthenticationActivity.getLogin(channelId);
                if (login == null) {
                    return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("access token is not found"));
                }
                return LineApiResponse.createAsSuccess(login.accessToken);
            }

            @Override
            public LineApiResponse<LineProfile> getProfile() {
                LineAuthenticationActivity.Login login = LineAuthenticationActivity.getLogin(channelId);
                if (login == null) {
                    return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR, new LineApiError("401 invalid access token"));
                }
                return LineApiResponse.createAsSuccess(login.profile);
            }

            @Override
            public LineApiResponse<?> logout() {
                LineAuthenticationActivity.removeLogin(channelId);
                return LineApiResponse.createAsSuccess(null);
            }
        };
    }
}
