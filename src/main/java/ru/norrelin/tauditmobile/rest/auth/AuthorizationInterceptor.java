/*
 * Sends each call with the session's access token and a fixed user agent, and recovers from a 401
 * or 403 by refreshing the tokens through ServerApi and sending the request again. Session
 * supplies the tokens and stores the refreshed pair. Its instance is also the lock, so
 * interceptors that share one session refresh one at a time. A failed refresh force-logs the
 * session out and hands the rejected response back to the caller.
 */
package ru.norrelin.tauditmobile.rest.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.norrelin.tauditmobile.common.Constants;
import ru.norrelin.tauditmobile.rest.ServerApi;
import ru.norrelin.tauditmobile.rest.model.RefreshRequest;
import ru.norrelin.tauditmobile.rest.model.RefreshResult;

/*
 * Adds auth headers and, on 401/403, refreshes the token once and retries the request.
 *  */
public class AuthorizationInterceptor implements Interceptor {
    private ServerApi apiAuthService;
    private Session session;

    public AuthorizationInterceptor(ServerApi apiAuthService, Session sessionManager) {
        this.apiAuthService = apiAuthService;
        this.session = sessionManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Response response;

        // Without a login the request goes through untouched, with no authorization or user agent
        // header.
        if (session.isLoggedIn()) {
            String accessToken = session.getAccessToken();
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader(Constants.HEADER_NAME_AUTHORIZATION, accessToken)
                    .addHeader(Constants.HEADER_NAME_USER_AGENT, Constants.APP_NAME);
            response = chain.proceed(requestBuilder.build());

            if ((response.code() == 401 || response.code() == 403)) {
                // One refresh at a time: a request rejected while another one refreshed the token
                // does not spend the used refresh token again, it only retries with the new token.
                synchronized (session) {
                    retrofit2.Response<RefreshResult> refreshResult = null;
                    // A changed token means another call already refreshed; refreshResult then
                    // stays null and only the retry below runs.
                    if (accessToken.equals(session.getAccessToken())) {
                        RefreshRequest refreshRequest = new RefreshRequest(session.getRefreshToken());

                        try {
                            refreshResult = apiAuthService.refresh(refreshRequest).execute();
                        } catch (IOException e) {
                            // The rejected response is closed before the error propagates, so its
                            // connection is not held.
                            response.close();
                            throw e;
                        }
                    }

                    if (refreshResult == null || refreshResult.isSuccessful()) {
                        if (refreshResult != null) {
                            RefreshResult result = refreshResult.body();
                            session.saveAccessToken(result.getAccessToken());
                            session.saveRefreshToken(result.getRefreshToken());
                        }

                        // The retry is built from the original request, and the token is read
                        // again from the session, so it is the one just saved here or by another
                        // call.
                        Request.Builder builder = original.newBuilder()
                                .header(Constants.HEADER_NAME_AUTHORIZATION, session.getAccessToken())
                                .header(Constants.HEADER_NAME_USER_AGENT, Constants.APP_NAME)
                                .method(original.method(), original.body());
                        response.close();
                        Request request = builder.build();
                        response = chain.proceed(request);
                    } else {
                        // After the logout the 401 or 403 response is returned to the caller as it
                        // came.
                        session.logoutForce();
                    }
                }
            }
        } else {
            response = chain.proceed(original);
        }
        return response;
    }
}
