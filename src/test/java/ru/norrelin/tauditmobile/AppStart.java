/*
 * Starts the app from Splash and follows each activity Splash launches, optionally signing in
 * first, then prints the visible texts of the screen that opens and renders its window into a PNG.
 * The sign-in pass fills the login fields from system properties and waits for that activity to
 * finish, so the second launch from Splash finds a saved session; print walks the view tree
 * depth-first.
 */
package ru.norrelin.tauditmobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.norrelin.tauditmobile.ui.login.LoginActivity;

/**
 * The start command (see README): launches the app as Android does, Application then Splash, and
 * shows the screen that opens: its visible texts on standard output and its picture in
 * target/screen.png. With -Dlogin=NAME -Dpassword=PASSWORD it first signs in on the login screen
 * against the LMS stand-in, so the start finds a saved session.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        if (System.getProperty("login") != null) {
            // follow waits for Splash to start its next activity and builds it; the casts below
            // only hold if that activity is the login screen.
            Activity login = follow(Robolectric.buildActivity(Splash.class).setup().get());
            ((EditText) login.findViewById(R.id.username)).setText(System.getProperty("login"));
            ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.login).performClick();
            // A finishing login activity marks the sign-in as done; waitFor fails after 15 seconds
            // otherwise.
            waitFor(() -> login.isFinishing());
            System.out.println("Signed in as " + System.getProperty("login") + "; starting again.");
        }

        Activity screen = follow(Robolectric.buildActivity(Splash.class).setup().get());
        // Past the login screen, the pull work is awaited and the looper idled once more, so
        // results posted after that work reach the screen before it is printed.
        if (!(screen instanceof LoginActivity)) {
            awaitWork("PULL_WORKER_NAME");
            Thread.sleep(500);
            waitFor(() -> true);
        }
        System.out.println("=== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // Sized to the laid-out decor view, e.g. 360dp at xhdpi's 2x density gives 720 px across.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: target/screen.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins; an empty text falls back to its hint in brackets, and with neither
            // nothing is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
