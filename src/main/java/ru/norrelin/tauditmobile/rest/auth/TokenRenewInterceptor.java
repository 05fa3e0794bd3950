/*
 * OkHttp interceptor that passes each request on unchanged and looks only at the response, using
 * the Session given at construction.
 */
package ru.norrelin.tauditmobile.rest.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import ru.norrelin.tauditmobile.common.Constants;

/*
 * Saves the access token that the server renews in the Authorization header of a response.
 */
public class TokenRenewInterceptor implements Interceptor {
    private Session session;

    public TokenRenewInterceptor(Session session) {
        this.session = session;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String renewedToken = response.header(Constants.HEADER_NAME_AUTHORIZATION);
        // Saves only a non-empty header that differs from the stored token, so a missing or
        // repeated header causes no write.
        if (renewedToken != null && !renewedToken.isEmpty() && !renewedToken.equals(session.getAccessToken())) {
            session.saveAccessToken(renewedToken);
        }
        return response;
    }
}
