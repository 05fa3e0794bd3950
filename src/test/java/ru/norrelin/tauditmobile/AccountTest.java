/*
 * Robolectric tests of login, session storage, token refresh and renewal, logout and endpoint
 * switching, run against the test server from AppTestBase. Most tests go through the login helper,
 * which drives the real LoginActivity, then follow to the next started activity and inspect the
 * Session, the app settings and WorkManager state. Calls made directly through the app's
 * ApiService check the HTTP code the client finally sees after any refresh.
 */
package ru.norrelin.tauditmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ru.norrelin.tauditmobile.data.LoginRepository;
import ru.norrelin.tauditmobile.rest.auth.Session;
import ru.norrelin.tauditmobile.rest.model.LoginResult;
import ru.norrelin.tauditmobile.ui.login.LoginActivity;

public class AccountTest extends AppTestBase {

    /**
     * Resets toasts first so a toast from an earlier login cannot end the wait; on success the
     * returned activity is finishing, and on failure it has shown a toast.
     */
    private Activity login(String username, String password) throws Exception {
        ShadowToast.reset();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Waits for either outcome, since success and failure leave different traces.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    private Session session() {
        return app.getSession();
    }

    @Test
    public void loginSavesSessionOpensMainAndGreetsOnceUserIsKnown() throws Exception {
        Activity login = login("ivanov", "lamp101");
        assertTrue(login.isFinishing());
        assertEquals(Long.valueOf(101), session().getExtId());
        assertEquals(Long.valueOf(7), session().getProjectId());
        assertEquals(server.baseUrl(), session().getEndpoint());
        // The access token must also be stored under access_token in the app settings, not only
        // held in the session.
        assertEquals(session().getAccessToken(), app.getSettings().getString("access_token", null));
        assertFalse(session().getRefreshToken().isEmpty());

        // follow returns the activity that login started next.
        Activity main = follow(login);
        assertTrue(main instanceof MainActivity);
        // The greeting toast is awaited rather than checked at once, because, as the test name
        // says, it comes only once the user is known.
        waitFor(() -> "Welcome, Ivanov I.!".equals(ShadowToast.getTextOfLatestToast()));

        // The next start finds the saved session.
        assertTrue(follow(Robolectric.buildActivity(Splash.class).setup().get()) instanceof MainActivity);
    }

    @Test
    public void usernameWithAtMustBeAnEmail() throws Exception {
        Activity login = follow(Robolectric.buildActivity(Splash.class).setup().get());
        EditText username = login.findViewById(R.id.username);
        username.setText("ivanov@");
        ((EditText) login.findViewById(R.id.password)).setText("x");
        // An @ in the username switches validation to e-mail rules; the error disables the button
        // even with a password filled in, and a full address enables it again.
        assertEquals("Not a valid e-mail address", username.getError().toString());
        assertFalse(login.findViewById(R.id.login).isEnabled());
        username.setText("petrova@lms.example");
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void failedLoginsShowTheirMessageAndClearTheEarlierLogin() throws Exception {
        login("ivanov", "lamp101");
        // A successful login comes first, so the failed one must clear that session and the saved
        // access_token.
        assertTrue(session().isLoggedIn());

        login("ivanov", "wrong");
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        assertFalse(session().isLoggedIn());
        assertNull(app.getSettings().getString("access_token", null));

        // Only the next sign-in answers 500, and the toast joins the status code with the body
        // text.
        server.failNext("auth/sign-in", 500, "maintenance");
        login("ivanov", "lamp101");
        assertEquals("Unexpected server answer 500: maintenance", ShadowToast.getTextOfLatestToast());

        server.stop();
        login("ivanov", "lamp101");
        // With the server stopped, the request fails before any answer, and the toast carries the
        // connection error naming the local host.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void rejectedTokenIsRefreshedOnceAndFailedRefreshLogsOutEveryScreen() throws Exception {
        Activity main = follow(login("ivanov", "lamp101"));
        // The pull started by login is awaited before the tokens are revoked.
        awaitWork("PULL_WORKER_NAME");
        String token = session().getAccessToken();
        // With false, refresh still works: four parallel calls made with the rejected token must
        // all end with 200 and leave a new access token in the session.
        server.revokeTokens(false);
        // Requests rejected at once share one refresh.
        ExecutorService parallel = Executors.newFixedThreadPool(4);
        List<Future<Integer>> codes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            codes.add(parallel.submit(() -> app.getApiService().getUsersList().execute().code()));
        }
        for (Future<Integer> code : codes) {
            assertEquals(200, code.get().intValue());
        }
        parallel.shutdown();
        assertTrue(session().isLoggedIn());
        assertNotEquals(token, session().getAccessToken());

        // With true, the refresh fails as well: the call returns 401, the session is cleared, and
        // the open MainActivity finishes and starts LoginActivity.
        server.revokeTokens(true);
        assertEquals(401, app.getApiService().getUsersList().execute().code());
        assertFalse(session().isLoggedIn());
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNextLoginUsesTheEndpointItsTokenNames() throws Exception {
        // Login keeps the endpoint the server announces, which here cannot be reached. After
        // logout and a null announcement, the next login must reach the test server again, where a
        // request returns 200 and a pull stores two towers.
        server.announceEndpoint("http://127.0.0.1:1/api/");
        login("ivanov", "lamp101");
        app.pullFromServer();
        awaitWork("PULL_WORKER_NAME");
        LoginRepository.getInstance().logout();

        server.announceEndpoint(null);
        login("ivanov", "lamp101");
        assertEquals(200, app.getApiService().getUsersList().execute().code());
        app.pullFromServer();
        awaitWork("PULL_WORKER_NAME");
        assertEquals(2, rows("select id from towers").size());
    }

    @Test
    public void renewedTokenIsSavedAndUsed() throws Exception {
        // The token life is set to 4000 and the test sleeps 2200 ms before a request. The request
        // must bring back a renewed token that replaces the old one in both the session and the
        // settings.
        server.setTokenLife(4000);
        follow(login("ivanov", "lamp101"));
        awaitWork("PULL_WORKER_NAME");
        String token = session().getAccessToken();
        Thread.sleep(2200);
        assertEquals(200, app.getApiService().getUsersList().execute().code());
        String renewed = session().getAccessToken();
        assertNotEquals(token, renewed);
        assertEquals(renewed, app.getSettings().getString("access_token", null));
        // After revoking without failing refresh, the next call must still end with 200.
        server.revokeTokens(false);
        assertEquals(200, app.getApiService().getUsersList().execute().code());
    }

    @Test
    public void logoutClearsSessionCancelsWorkAndOpensLogin() throws Exception {
        Activity main = follow(login("ivanov", "lamp101"));
        // Logout from the menu must clear the session and the saved username, cancel the
        // PERIOD_WORKER_NAME work, and open LoginActivity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertFalse(session().isLoggedIn());
        assertNull(app.getSettings().getString("username", null));
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosForUniqueWork("PERIOD_WORKER_NAME").get()) {
            assertEquals(WorkInfo.State.CANCELLED, work.getState());
        }
        assertTrue(follow(main) instanceof LoginActivity);
    }

    @Test
    public void loginResultIsInvalidForATokenWithoutClaims() {
        // This is the REST LoginResult, not the screen's; a token without dots and a three-part
        // dotted one must both fail isValid.
        LoginResult result = new LoginResult();
        result.setAccessToken("not-a-jwt");
        assertFalse(result.isValid());
        result.setAccessToken("e30.e30.sig");
        assertFalse(result.isValid());
    }
}
