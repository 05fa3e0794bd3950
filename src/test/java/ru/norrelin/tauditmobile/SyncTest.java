/*
 * Runs the sync workers against the test server after signing in, then checks the local tables.
 * pull and push enqueue the app's unique works and wait for them to finish, and nextSync waits out
 * the workers' gap between runs. localTower builds a tower as the add flow would, with a photo
 * shared through the FileProvider, so that pushes can upload it and the cleaning of the pictures
 * folder can be checked. The server can be told to edit or drop list entries and towers, or to
 * fail the next request whose path matches a pattern.
 */
package ru.norrelin.tauditmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.norrelin.tauditmobile.data.LoginRepository;
import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.Tower;

public class SyncTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        // A one-element array lets the login callback's lambda set the flag that waitFor polls.
        boolean[] done = {false};
        LoginRepository.getInstance().login("ivanov", "lamp101", (ok, msg) -> done[0] = ok);
        waitFor(() -> done[0]);
    }

    private void pull() throws Exception {
        app.pullFromServer();
        awaitWork("PULL_WORKER_NAME");
    }

    private void push() throws Exception {
        app.pushToServer();
        awaitWork("PUSH_WORKER_NAME");
    }

    // The workers skip a sync less than two seconds after the last one.
    private static void nextSync() throws InterruptedException {
        // 2100 ms clears the two-second gap with a margin.
        Thread.sleep(2100);
    }

    private File pictures() {
        return app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private String id(String table, long extId) throws Exception {
        return rows("select id from " + table + " where ext_id = " + extId).get(0);
    }

    /** A tower made in the app: a photo shared by the FileProvider, status LOCAL, one bracket. */
    private Tower localTower(String address, Tower.Status status) throws Exception {
        // The file name comes from the address length: "5 Mira Ave" gives IMG_10.jpg.
        File photo = new File(pictures(), "IMG_" + address.length() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(("photo of " + address).getBytes());
        }
        Uri uri = FileProvider.getUriForFile(app, "ru.norrelin.tauditmobile.fileprovider", photo);
        Tower tower = new Tower(uri.toString(), Long.valueOf(id("users", 101)));
        // The tower is inserted first so that it has an id. Its fields are then set, and one dao
        // call off the main thread saves it together with its bracket.
        app.insertTower(tower);
        tower.status = status;
        tower.setTowerType(Long.valueOf(id("tower_types", 12)));
        tower.setAddress(address);
        tower.setRoadWidth(750L);
        tower.setCrossWalk(true);
        // setGPS holds the device fix and setUserGPS the point the user chose; a push sends them
        // as original_lat and lat.
        tower.setGPS(55752000L, 37619000L, 2.5f, 9, "1", true);
        tower.setUserGPS(55752100L, 37619100L);
        // Sizes are in hundredths, so a height of 850 is 8.5 m; the bracket type is given by the
        // local id of server type 22.
        List<Bracket> brackets = Arrays.asList(new Bracket(850L, 200L, 50L, 45L, Long.valueOf(id("bracket_types", 22))));
        inBackground(() -> app.getDatabase().towerUtilsDao().updateTowerWithBrackets(tower, brackets));
        return tower;
    }

    @Test
    public void pullStoresDictionariesRemovesDroppedOnesAndRenamesInPlace() throws Exception {
        pull();
        assertEquals(Arrays.asList("101|Ivanov I.", "102|Petrova A."), rows("select ext_id, short_name from users order by ext_id"));
        assertEquals(Arrays.asList("11|Concrete pole", "12|Steel pole"), rows("select ext_id, name from tower_types order by ext_id"));
        assertEquals(Arrays.asList("21|Single bracket", "22|Double bracket"), rows("select ext_id, name from bracket_types order by ext_id"));
        String singleId = id("bracket_types", 21);

        // The server's lists are named users, mounting_types and lighting_point_types. These edits
        // drop user 102 and tower type 11, and rename bracket type 21.
        server.editList("users", 102, null);
        server.editList("mounting_types", 11, null);
        server.editList("lighting_point_types", 21, "Single bracket L");
        nextSync();
        pull();
        assertEquals(Arrays.asList("101|Ivanov I."), rows("select ext_id, short_name from users"));
        assertEquals(Arrays.asList("12|Steel pole"), rows("select ext_id, name from tower_types"));
        // The rename keeps the row's local id, so towers and brackets that refer to it stay valid.
        assertEquals(Arrays.asList(singleId + "|21|Single bracket L", id("bracket_types", 22) + "|22|Double bracket"),
                rows("select id, ext_id, name from bracket_types order by ext_id"));
    }

    @Test
    public void staticPullRightAfterATowerPullStillRunsWhenTheLastOneFailed() throws Exception {
        // Only the bracket type list fails, once, with 500, so the first pull stores the two
        // towers but no bracket types.
        server.failNext("lighting-point-types", 500, "busy");
        pull();
        assertEquals(2, rows("select id from towers").size());
        assertEquals(Collections.emptyList(), rows("select id from bracket_types"));
        // With no nextSync wait, the second pull still fetches the lists, because the last attempt
        // failed.
        pull();
        assertEquals(2, rows("select id from bracket_types").size());
    }

    @Test
    public void pullTowersAddsUpdatesAndRemovesThemAndAdvancesTheDateOnlyOnSuccess() throws Exception {
        pull();
        String single = id("bracket_types", 21);
        String twin = id("bracket_types", 22);
        // Towers arrive with status 5 and road widths in hundredths.
        assertEquals(Arrays.asList("1001|5|1 Lenin St|700", "1002|5|3 Lenin St|1050"),
                rows("select ext_id, status, address, road_width from towers order by ext_id"));
        assertEquals(Arrays.asList("1002|900|" + twin, "1002|900|" + single),
                rows("select t.ext_id, b.height, b.bracket_type_id from brackets b join towers t on t.id = b.tower_id where t.ext_id = 1002 order by b.id"));

        // The time of the last successful tower pull.
        long pulled = app.getmLastPullDynamicDateTime().getTime();
        // A failed tower pull leaves that time as it was.
        server.failNext("mounting", 500, "busy");
        nextSync();
        pull();
        assertEquals(pulled, app.getmLastPullDynamicDateTime().getTime());

        // The lat 55751244.6 is stored rounded, as x_user 55751245. The two brackets sent replace
        // the old ones, with hog, bl, ohug and ba becoming height, length, overhang and angle, and
        // type_id becoming the local bracket type id.
        server.editTower(1001, JsonParser.parseString("{\"address\":\"1a Lenin St\",\"lat\":55751244.6,\"lighting_points\":"
                + "[{\"hog\":1200,\"bl\":300,\"ohug\":100,\"ba\":15,\"type_id\":21},"
                + "{\"hog\":1000,\"bl\":200,\"ohug\":50,\"ba\":-15,\"type_id\":22}]}").getAsJsonObject());
        // Tower 1002, deleted on the server, disappears locally, so only the brackets of 1001
        // remain.
        server.deleteTower(1002);
        nextSync();
        pull();
        assertNotEquals(pulled, app.getmLastPullDynamicDateTime().getTime());
        assertEquals(Arrays.asList("1001|1a Lenin St|55751245|1200|300|100|15|" + single, "1001|1a Lenin St|55751245|1000|200|50|-15|" + twin),
                rows("select t.ext_id, t.address, t.x_user, b.height, b.length, b.overhang, b.angle, b.bracket_type_id "
                + "from towers t join brackets b on t.id = b.tower_id order by b.id"));
    }

    @Test
    public void pushCreatesTowerUploadsPhotoAndFinishesAfterAFailurePartWay() throws Exception {
        pull();
        Tower tower = localTower("5 Mira Ave", Tower.Status.LOCAL);
        // Only the photo attach call fails, with 507.
        server.failNext("mounting/\\d+/attach", 507, "disk full");
        push();
        // The tower is still created, with status 1 and server id 1003, and the failure reaches
        // the user as a toast.
        assertEquals(Collections.singletonList("1|1003"), rows("select status, ext_id from towers where id = " + tower.id));
        waitFor(() -> "Photo upload failed (507): disk full".equals(ShadowToast.getTextOfLatestToast()));

        nextSync();
        push();
        // The next push sends the photo, after which the status is 2 and the photo is marked as
        // taken.
        assertEquals(Collections.singletonList("2|1"), rows("select status, is_picture_taken from towers where id = " + tower.id));
        JsonObject sent = server.tower(1003);
        assertEquals("5 Mira Ave", sent.get("address").getAsString());
        // The tower's local user id goes out as the user's server id 101, and its types go out as
        // server ids. lat carries the user's point, while original_lat carries the GPS fix.
        assertEquals(101, sent.get("cbu_id").getAsLong());
        assertEquals(12, sent.get("type_id").getAsLong());
        assertEquals(750, sent.get("street_width").getAsLong());
        assertTrue(sent.get("is_cross_walking").getAsBoolean());
        assertEquals(55752100, sent.get("lat").getAsLong());
        assertEquals(55752000, sent.get("original_lat").getAsLong());
        JsonObject bracket = sent.getAsJsonArray("lighting_points").get(0).getAsJsonObject();
        assertEquals("850|200|50|45|22", bracket.get("hog") + "|" + bracket.get("bl") + "|" + bracket.get("ohug") + "|" + bracket.get("ba")
                + "|" + bracket.get("type_id"));
        // The server received the exact bytes of the photo file.
        assertArrayEquals("photo of 5 Mira Ave".getBytes(), server.photo(1003));
    }

    @Test
    public void pushDeletesOnServerOrLocallyWhenNeverSent() throws Exception {
        pull();
        inBackground(() -> {
            // Local id 1 is the first pulled tower, server id 1001.
            Tower external = app.getDatabase().towerUtilsDao().getTowerById(1L);
            external.status = Tower.Status.MARK_DELETED;
            app.updateTower(external);
        });
        Tower unsent = localTower("7 Mira Ave", Tower.Status.MARK_DELETED);
        // One push handles both towers: the one that was sent is deleted on the server, and the
        // one never sent is deleted only from the local table.
        push();
        assertTrue(server.tower(1001).has("deleted_at"));
        assertEquals(Collections.emptyList(), rows("select id from towers where id = " + unsent.id));
    }

    @Test
    public void periodicSyncFollowsTheSettingAndItsWorkerPullsAndCleans() throws Exception {
        File stray = new File(pictures(), "stray.jpg");
        assertTrue(stray.createNewFile());
        // runPeriodicalWorker enqueues one unique periodic work, which stays unfinished between
        // its runs.
        app.runPeriodicalWorker();
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PERIOD_WORKER_NAME").get();
        assertEquals(1, works.size());
        assertFalse(works.get(0).getState().isFinished());
        // Its first run pulls, which sets the static pull time, and deletes the stray file.
        waitFor(() -> app.getmLastPullStaticDateTime() != null && !stray.exists());
        assertEquals(2, rows("select id from towers").size());

        // With the setting off, updatePreference cancels the periodic work.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("worker_should_work", false).commit();
        app.updatePreference();
        awaitWork("PERIOD_WORKER_NAME");
        works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PERIOD_WORKER_NAME").get();
        assertEquals(WorkInfo.State.CANCELLED, works.get(0).getState());
    }

    @Test
    public void cleanDeletesPhotosOfActiveTowersAndUnnamedFiles() throws Exception {
        pull();
        Tower active = localTower("9 Mira Ave", Tower.Status.ACTIVE);
        // The trailing dot makes the address twelve characters long, so its photo is IMG_12.jpg
        // and does not clash with the IMG_10.jpg of "9 Mira Ave".
        Tower local = localTower("11 Mira Ave.", Tower.Status.LOCAL);
        File stray = new File(pictures(), "stray.jpg");
        assertTrue(stray.createNewFile());
        nextSync();
        pull();
        // The pull removes the ACTIVE tower's photo and marks it deleted. It keeps the LOCAL
        // tower's photo and removes a file that no tower names.
        assertFalse(new File(pictures(), "IMG_10.jpg").exists());
        assertTrue(new File(pictures(), "IMG_12.jpg").exists());
        assertFalse(stray.exists());
        assertEquals(Collections.singletonList("1"), rows("select is_picture_deleted from towers where id = " + active.id));
        assertEquals(Collections.singletonList("0"), rows("select is_picture_deleted from towers where id = " + local.id));
    }
}
