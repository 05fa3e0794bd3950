/*
 * Holds the in-memory login state and performs login against the auth service. login enqueues an
 * asynchronous request. On a valid response it stores credentials and tokens in the app session,
 * then marks the user logged in. On a rejection, an invalid body or a transport failure it calls
 * logout, which clears both the local user and the session. The caller learns the result only
 * through LoginCallBack.onFinish, and isLoggedIn turns true only after the response arrives.
 */
package ru.norrelin.tauditmobile.data;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrelin.tauditmobile.AppRepository;
import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.data.model.LoggedInUser;
import ru.norrelin.tauditmobile.rest.model.LoginRequest;
import ru.norrelin.tauditmobile.rest.model.LoginResult;

public class LoginRepository{

    private static volatile LoginRepository instance;
    private final String TAG = "LMSAuth";
    /**
     * Null means logged out; set only by a successful login and cleared by logout.
     */
    private LoggedInUser user = null;

    private LoginRepository( ) {
    }

    public static LoginRepository getInstance( ) {
        if (instance == null) {
            instance = new LoginRepository();
        }
        return instance;
    }

    public boolean isLoggedIn( ) {
        return user != null;
    }

    public void logout( ) {
        user = null;
        AppRepository.getInstance().getSession().logout();
    }

    private void setLoggedInUser( LoggedInUser user ) {
        this.user = user;
    }

    public LoggedInUser getUser( ) {
        return user;
    }


    /**
     * Returns immediately; appCallback may be null, in which case the result is seen only through
     * isLoggedIn and getUser.
     */
    public void login( final String username, final String password, final LoginCallBack appCallback ) {

        // Запрос на авторизацию и обработка результата
        AppRepository.getInstance().getApiAuthService().login(new LoginRequest(username, password))
                .enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse( Call<LoginResult> call, Response<LoginResult> response ) {
                boolean isLogged = false;
                // Stays empty on success, so a caller can show msg only when isSuccess is false.
                String msg = "";

                if (response.isSuccessful()) {
                    LoginResult loginResult = response.body();
                    // A 2xx response whose body fails isValid counts as a failure and logs out.
                    if (loginResult.isValid()) {
                        AppRepository.getInstance().getSession().saveAuthDetail(
                                username, password,
                                loginResult.getAccessToken(),
                                loginResult.getRefreshToken(),
                                loginResult.getExtId(),
                                loginResult.getProjectId(),
                                loginResult.getEndpoint()
                        );

                        LoggedInUser user = new LoggedInUser(username, username);

                        setLoggedInUser(user);
                        isLogged = true;
                    } else {
                        msg = AppRepository.getInstance().getApplicationContext()
                                .getString(R.string.e_auth_decode_body);
                        logout();
                    }

                } else {
                    // Reading errorBody may throw IOException; the exception text then becomes the
                    // message.
                    try {
                        // 401 maps to the rejection string; any other code is reported with its
                        // status and raw error body, e.g. 500 with the server's text.
                        if (response.code() == 401) {
                            msg = AppRepository.getInstance().getApplicationContext()
                                    .getString(R.string.e_auth_reject);
                        } else {

                            msg = AppRepository.getInstance().getApplicationContext()
                                    .getString(R.string.e_auth_unexpected,
                                    response.code(), response.errorBody().string());
                        }
                    } catch (IOException ex) {
                        msg = ex.getMessage();
                    }
                    logout();
                }
                if (appCallback!=null){
                    appCallback.onFinish(isLogged, msg);
                }
            }

            @Override
            public void onFailure( Call<LoginResult> call, Throwable t ) {
                logout();
                if (appCallback!=null){
                    appCallback.onFinish(false, t.getMessage());
                }

            }
        });

    }

    public interface LoginCallBack{
        void onFinish(boolean isSuccess, String msg);
    }

}
