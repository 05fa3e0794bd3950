/*
 * Checks where the launcher sends the user: to login when no session is saved, and to the main
 * screen once SettingSaveUser has stored one that points at the test server.
 */
package ru.norrelin.tauditmobile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.norrelin.tauditmobile.ui.login.LoginActivity;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The launcher finishes itself as soon as it has chosen a screen.
        assertTrue(splash.isFinishing());
        assertTrue(follow(splash) instanceof LoginActivity);
    }

    @Test
    public void splashOpensMainScreenForSavedSession() {
        app.SettingSaveUser("ivanov", "lamp101", "a.b.c", "r", 101L, 7L, server.baseUrl());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(follow(splash) instanceof MainActivity);
    }
}
