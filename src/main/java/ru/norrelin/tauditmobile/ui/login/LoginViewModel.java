/*
 * Backs the login screen with two LiveData streams. loginDataChanged checks the typed username and
 * password and posts a LoginFormState. login hands the credentials to LoginRepository and posts a
 * LoginResult when its callback fires. The UI reads both streams through the package-private
 * getters.
 */
package ru.norrelin.tauditmobile.ui.login;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.data.LoginRepository;

public class LoginViewModel extends ViewModel {

    private MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    private MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    private LoginRepository loginRepository;

    LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }

    LiveData<LoginFormState> getLoginFormState() {
        return loginFormState;
    }

    LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public void login(String username, String password) {
        loginRepository.login(username, password, new LoginRepository.LoginCallBack() {
            @Override
            public void onFinish(boolean isSuccess, String message) {
                if (isSuccess) {
                    // On success the display name is taken from the repository's current user, so
                    // the repository must have stored that user before it reports success.
                    loginResult.setValue(new LoginResult(new LoggedInUserView(loginRepository.getUser().getDisplayName())));
                } else {
                    loginResult.setValue(new LoginResult(message));
                }
            }
        });

    }

    public void loginDataChanged(String username, String password) {
        // The username is checked first, so at most one error is posted; a bad password is
        // reported only once the username passes.
        if (!isUserNameValid(username)) {
            loginFormState.setValue(new LoginFormState(R.string.e_invalid_username, null));
        } else if (!isPasswordValid(password)) {
            loginFormState.setValue(new LoginFormState(null, R.string.e_invalid_password));
        } else {
            loginFormState.setValue(new LoginFormState(true));
        }
    }

    // A placeholder username validation check
    private boolean isUserNameValid(String username) {
        // A null username counts as valid. One without "@" is accepted as it is, and one with "@"
        // must match the platform email pattern, so "user@" is rejected.
        if (username == null) {
            return true;
        }
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return true;
        }
    }

    // A placeholder password validation check
    private boolean isPasswordValid(String password) {
        return true;
    }
}
