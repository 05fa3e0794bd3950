/*
 * Drives the app's screens against the test server, starting from a signed-in user whose main list
 * shows the two towers the pull work loaded. Helpers open the add flow by playing the camera's
 * part, turn the ViewPager to a bracket page and read widget text. Each test acts on the screens
 * and then checks the rows the app stored. Values the form shows in meters are stored as
 * hundredths, so 11.5 on screen is 1150 in a row, and map positions are kept as millionths of a
 * degree.
 */
package ru.norrelin.tauditmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.norrelin.tauditmobile.data.LoginRepository;
import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.support.MapActivity;
import ru.norrelin.tauditmobile.support.TowerDetailActivity;

public class ScreensTest extends AppTestBase {
    private Activity main;

    @Before
    public void signInAndPull() throws Exception {
        // A one-element array lets the login callback's lambda set a flag that waitFor then polls.
        boolean[] done = {false};
        LoginRepository.getInstance().login("ivanov", "lamp101", (ok, msg) -> done[0] = ok);
        waitFor(() -> done[0]);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the unique pull work to finish and for the list to show both server towers, as
        // every test below starts from them.
        awaitWork("PULL_WORKER_NAME");
        waitFor(() -> towerList().getChildCount() == 2);
    }

    private RecyclerView towerList() {
        return main.findViewById(R.id.tower_list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view with that id inside the given view the given number of times; each click is
     * one step of a picker or button.
     */
    private static void click(View view, int id, int times) {
        for (int i = 0; i < times; i++) {
            view.findViewById(id).performClick();
        }
    }

    /** "Add tower": the camera writes the photo where the app asked, then the tower form opens. */
    private TowerDetailActivity addTower() throws Exception {
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_add));
        // Takes the camera request that the add action started for a result, so the test can act
        // as the camera.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a few bytes through the content resolver to the output URI that the app put in
        // the request, as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Only a RESULT_OK reply lets the main screen go on to the tower form.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        TowerDetailActivity detail = (TowerDetailActivity) follow(main);
        // The form is ready once road width is filled and the tower type spinner holds both pulled
        // types.
        waitFor(() -> !text(detail, R.id.road_width).isEmpty() && ((Spinner) detail.findViewById(R.id.tower_type)).getCount() == 2);
        return detail;
    }

    /**
     * ViewPager only builds pages near the current one. So the pager is moved to the index first,
     * and then the child whose adapter position matches is returned; an index with no page fails
     * the test.
     */
    private View page(Activity detail, int index) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // A condition that is always true idles the main looper for one slice, which lets the
        // pager lay out its new pages.
        waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getAdapter().getItemPosition(pager.getChildAt(i)) == index) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * The page count is the number of bracket forms the tower has.
     */
    private static int pages(Activity detail) {
        return ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    @Test
    public void mainScreenListsTheUsersTowersNewestFirstAndTheLastTowersBrackets() throws Exception {
        // 3 Lenin St, with its two brackets, is listed above 1 Lenin St.
        View newest = towerList().getChildAt(0);
        assertEquals("Steel pole|Brackets: 2|3 Lenin St", text(newest, R.id.text_view_tower_type) + "|"
                + text(newest, R.id.text_view_bracket_count) + "|" + text(newest, R.id.text_view_address));
        assertEquals("1 Lenin St", text(towerList().getChildAt(1), R.id.text_view_address));
        RecyclerView panel = main.findViewById(R.id.bracket_panel);
        // The bracket panel fills after the list, so it is awaited on its own.
        waitFor(() -> panel.getChildCount() == 2);
        assertEquals("Double bracket 9.0/2/0.0", text(panel.getChildAt(0), R.id.text_view_type) + " "
                + text(panel.getChildAt(0), R.id.text_view_description));
    }

    @Test
    public void addTowerFromPhotoThroughFormAndMapToTheList() throws Exception {
        TowerDetailActivity detail = addTower();
        // A new tower's form says so in its title and button, offers taking GPS, and is linked to
        // the newest tower, 1002.
        assertEquals("New tower", detail.getTitle().toString());
        assertEquals("Continue", text(detail, R.id.btn_next));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_take_gps).getVisibility());
        assertEquals("Linked to tower 1002", text(detail, R.id.lbl_linked));

        // Copying the previous tower brings in its address, its road width 1050 shown as 10.5, and
        // its two brackets as two pages.
        click(detail.getWindow().getDecorView(), R.id.btn_copy_prev, 1);
        assertEquals("3 Lenin St|10.5|2", text(detail, R.id.txt_address) + "|" + text(detail, R.id.road_width) + "|" + pages(detail));

        ((EditText) detail.findViewById(R.id.txt_address)).setText("15 Mira Ave");
        ((Spinner) detail.findViewById(R.id.tower_type)).setSelection(0);
        // Road width steps by 0.5: 10.5 up three times and down once gives 11.5.
        click(detail.getWindow().getDecorView(), R.id.btn_road_up, 3);
        click(detail.getWindow().getDecorView(), R.id.btn_road_down, 1);
        assertEquals("11.5", text(detail, R.id.road_width));
        ((CheckBox) detail.findViewById(R.id.cbx_cross_walk)).setChecked(false);
        ((CheckBox) detail.findViewById(R.id.cbx_linked_prev)).setChecked(true);

        // The plus tab adds a third bracket page whose height starts at 9.0; the delete tab then
        // removes it, leaving two brackets.
        click(detail.getWindow().getDecorView(), R.id.btn_tab_plus, 1);
        assertEquals(3, pages(detail));
        assertEquals("9.0", text(page(detail, 2).findViewById(R.id.height), R.id.picker_txt));
        click(detail.getWindow().getDecorView(), R.id.btn_tab_del, 1);
        View second = page(detail, 1);
        // Height goes from 9.0 to 10.0 in two 0.5 steps. Length goes from 2 down one whole step to
        // 1. Overhang at 0.0 does not go lower.
        click(second.findViewById(R.id.height), R.id.picker_btn_up, 2);
        click(second.findViewById(R.id.length), R.id.picker_btn_down, 1);
        click(second.findViewById(R.id.overhang), R.id.picker_btn_down, 1);
        click(second.findViewById(R.id.angle), R.id.picker_btn_up, 2);
        ((Spinner) second.findViewById(R.id.bracket_type)).setSelection(1);
        assertEquals("10.0|1|0.0|-80", text(second.findViewById(R.id.height), R.id.picker_txt) + "|"
                + text(second.findViewById(R.id.length), R.id.picker_txt) + "|"
                + text(second.findViewById(R.id.overhang), R.id.picker_txt) + "|"
                + text(second.findViewById(R.id.angle), R.id.picker_txt));
        waitFor(() -> true);

        // Continue leads from the form to the map screen.
        click(detail.getWindow().getDecorView(), R.id.btn_next, 1);
        MapActivity map = (MapActivity) follow(detail);
        MapView mapView = map.findViewById(R.id.map);
        // Keeps the map from fetching tiles over the network.
        mapView.setUseDataConnection(false);
        // The map is ready once it carries seven overlays; the marker of the tower being placed is
        // the draggable one.
        waitFor(() -> mapView.getOverlays().size() == 7);
        Marker tower = null;
        for (Overlay overlay : mapView.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).isDraggable()) {
                tower = (Marker) overlay;
            }
        }
        tower.setPosition(new GeoPoint(55.752, 37.619));
        // Marker keeps its drag listener in a private field, so the test reads it by reflection
        // and calls its drag end, as a finished drag would.
        Field drag = Marker.class.getDeclaredField("mOnMarkerDragListener");
        drag.setAccessible(true);
        ((Marker.OnMarkerDragListener) drag.get(tower)).onMarkerDragEnd(tower);
        // Saving on the map returns to the main screen.
        click(map.getWindow().getDecorView(), R.id.btn_save, 1);
        assertTrue(follow(map) instanceof MainActivity);

        // The new tower is the row with the largest id.
        String id = rows("select max(id) from towers").get(0);
        // The stored row has status 1 and road width 1150, no crosswalk, and a link to 1002. Its
        // tower type is 11, from spinner entry 0. The dragged point 55.752, 37.619 is kept as
        // 55752000, 37619000, with the GPS fix beside it.
        assertEquals(Collections.singletonList("1|15 Mira Ave|1150|0|" + id("towers", 1002) + "|" + id("tower_types", 11)
                        + "|55752000|37619000|55751540|37618720"),
                rows("select status, address, road_width, is_crosswalk, linked_tower_id, tower_type_id, x_user, y_user, x_gps, y_gps from towers where id = " + id));
        // The first bracket is kept as copied. The second was edited to 1000/100/0/-80, and
        // spinner entry 1 gave it type 22.
        assertEquals(Arrays.asList("900|200|0|90|" + id("bracket_types", 22), "1000|100|0|-80|" + id("bracket_types", 22)),
                rows("select height, length, overhang, angle, bracket_type_id from brackets where tower_id = " + id + " order by id"));
    }

    /**
     * Maps a server id to the local row id, which the database assigns.
     */
    private String id(String table, long extId) throws Exception {
        return rows("select id from " + table + " where ext_id = " + extId).get(0);
    }

    @Test
    public void editTowerFromTheListAndSave() throws Exception {
        // List entry 1 is the tower at 1 Lenin St, server id 1001.
        towerList().getChildAt(1).performClick();
        TowerDetailActivity detail = (TowerDetailActivity) follow(main);
        String id = id("towers", 1001);
        waitFor(() -> !text(detail, R.id.road_width).isEmpty());
        // An existing tower's form is titled with its local id, saves directly instead of
        // continuing, and hides taking GPS.
        assertEquals("Tower #" + id, detail.getTitle().toString());
        assertEquals("Save|1 Lenin St|7.0", text(detail, R.id.btn_next) + "|" + text(detail, R.id.txt_address) + "|" + text(detail, R.id.road_width));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_take_gps).getVisibility());

        ((EditText) detail.findViewById(R.id.txt_address)).setText("1b Lenin St");
        // One step down on the first bracket's height leaves 750 stored.
        click(page(detail, 0).findViewById(R.id.height), R.id.picker_btn_down, 1);
        click(detail.getWindow().getDecorView(), R.id.btn_next, 1);
        assertTrue(follow(detail) instanceof MainActivity);
        // Saving an edited tower moves it from the pulled status 5 to status 1.
        assertEquals(Collections.singletonList("1|1b Lenin St|750"), rows("select t.status, t.address, b.height from towers t join brackets b on b.tower_id = t.id where t.id = " + id));
    }

    @Test
    public void deleteTowerMarksItAndItLeavesTheList() throws Exception {
        // A long click asks for confirmation, and the positive button gives it.
        towerList().getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> towerList().getChildCount() == 1);
        // The row stays with status 3 rather than being removed, while the list leaves it out.
        assertEquals(Collections.singletonList("3"), rows("select status from towers where ext_id = 1001"));
    }

    @Test
    public void abandonedAddLeavesNoDraftAfterTheNextStart() throws Exception {
        // Leaving the form without saving keeps a draft row with status 0 and no address.
        addTower().finish();
        assertEquals(Collections.singletonList("0"), rows("select status from towers where address is null"));
        // A fresh start of the main screen removes such drafts; the removal is awaited by polling
        // the table.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> rows("select id from towers where status = 0").isEmpty());
    }

    @Test
    public void settingsGiveTheNewTowerItsDefaultsAndSwitchAutoSync() throws Exception {
        // Settings opens from the menu, and its preference fragment sits in android.R.id.content.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_settings));
        Activity settings = follow(main);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) ((SettingsActivity) settings)
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Preference keys and the texts typed into them; the comma in 12,5 still reads as 12.5 on
        // the new tower.
        String[][] values = {{"road_width", "12,5"}, {"height", "9.5"}, {"length", "2"}, {"overhang", "1.0"}, {"angle", "-30"}};
        for (String[] value : values) {
            ((EditTextPreference) fragment.findPreference(value[0])).setText(value[1]);
        }
        SwitchPreferenceCompat autoSync = fragment.findPreference("worker_should_work");
        // Turning auto sync off cancels the unique periodic work, and turning it on again brings
        // it back out of CANCELLED.
        autoSync.setChecked(false);
        awaitWork("PERIOD_WORKER_NAME");
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("PERIOD_WORKER_NAME").get().get(0).getState());
        autoSync.setChecked(true);
        waitFor(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfosForUniqueWork("PERIOD_WORKER_NAME").get().get(0).getState() != WorkInfo.State.CANCELLED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A tower added afterwards starts from these settings values.
        TowerDetailActivity detail = addTower();
        View bracket = page(detail, 0);
        assertEquals("12.5|9.5|2|1.0|-30", text(detail, R.id.road_width) + "|" + text(bracket.findViewById(R.id.height), R.id.picker_txt)
                + "|" + text(bracket.findViewById(R.id.length), R.id.picker_txt) + "|" + text(bracket.findViewById(R.id.overhang), R.id.picker_txt)
                + "|" + text(bracket.findViewById(R.id.angle), R.id.picker_txt));
    }

    @Test
    public void towerScreensWithoutATowerReturnToSplash() throws Exception {
        // With no current tower in the app, both tower screens finish on create and send the user
        // back to the launcher.
        app.setTower(null);
        for (Class<? extends Activity> screen : Arrays.asList(TowerDetailActivity.class, MapActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).create().get();
            assertTrue(activity.isFinishing());
            assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Before its tower has loaded, the map's save does nothing.
        app.setTower(new Tower(Long.valueOf(id("towers", 1001))));
        // Only create runs, and the tower carries just its local id, so the save click leaves the
        // stored status at the pulled 5.
        Activity map = Robolectric.buildActivity(MapActivity.class).create().get();
        click(map.getWindow().getDecorView(), R.id.btn_save, 1);
        assertEquals(Collections.singletonList("5"), rows("select status from towers where ext_id = 1001"));
    }

    @Test
    public void saveTowerWithBracketsKeepsOnlyTheListedBrackets() throws Exception {
        Long id = Long.valueOf(id("towers", 1002));
        // Dao work runs on its own thread, as Room requires.
        inBackground(() -> {
            Tower stored = app.getTowerById(id);
            Bracket kept = new Bracket(700L, 100L, 0L, 0L, null);
            // Saving the stored tower 1002 with one bracket replaces its two brackets with that
            // one.
            app.getDatabase().towerUtilsDao().updateTowerWithBrackets(stored, Collections.singletonList(kept));
            // A tower that was never inserted is written along with its bracket; the test finds it
            // again by its photo URI.
            Tower unsaved = new Tower("content://ru.norrelin.tauditmobile.fileprovider/pictures/IMG_5.jpg", null);
            app.getDatabase().towerUtilsDao().updateTowerWithBrackets(unsaved, Collections.singletonList(new Bracket(600L, 100L, 0L, 0L, null)));
        });
        assertEquals(Collections.singletonList("700"), rows("select height from brackets where tower_id = " + id));
        assertEquals(Collections.singletonList("600"), rows("select b.height from brackets b join towers t on t.id = b.tower_id where t.uri like '%IMG_5.jpg'"));
    }
}
