/*
 * Checks helper classes one by one: a data binding's title, EditFloatPreference's float storage, a
 * BitmapUtils PNG round trip and DbOpenHelper's seeded tables. Each test builds its object
 * directly on the application context instead of going through a screen.
 */
package ru.norrelin.tauditmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.norrelin.tauditmobile.common.BitmapUtils;
import ru.norrelin.tauditmobile.common.EditFloatPreference;
import ru.norrelin.tauditmobile.data.DbOpenHelper;
import ru.norrelin.tauditmobile.databinding.PickerBinding;

public class LibraryTest extends AppTestBase {

    @Test
    public void pickerBindingShowsItsTitle() {
        // Inflated without a parent; executePendingBindings applies setTitle at once instead of on
        // the next frame.
        PickerBinding binding = PickerBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        binding.setTitle("Height");
        binding.executePendingBindings();
        assertEquals("Height", binding.pickerLbl.getText().toString());
        assertNotNull(binding.pickerTxt);
        assertNotNull(binding.pickerBtnUp);
        assertNotNull(binding.pickerBtnDown);
    }

    @Test
    public void editFloatPreferenceStoresAFloat() {
        PreferenceManager manager = new PreferenceManager(RuntimeEnvironment.getApplication());
        // The preference must sit in a screen from this manager so it is attached and writes to
        // that manager's shared preferences.
        PreferenceScreen screen = manager.createPreferenceScreen(RuntimeEnvironment.getApplication());
        EditFloatPreference preference = new EditFloatPreference(RuntimeEnvironment.getApplication());
        preference.setKey("lamp_power");
        screen.addPreference(preference);
        preference.setText("1.5");
        // Text 1.5 is stored as a float, and getText returns it as 1.5.
        assertEquals(1.5f, manager.getSharedPreferences().getFloat("lamp_power", 0), 0);
        assertEquals("1.5", preference.getText());
        // Non-numeric and empty text are both rejected: the stored float stays 1.5 after each.
        preference.setText("bright");
        preference.setText("");
        assertEquals(1.5f, manager.getSharedPreferences().getFloat("lamp_power", 0), 0);
        // Opened again, it shows the saved float.
        EditFloatPreference reopened = new EditFloatPreference(RuntimeEnvironment.getApplication());
        reopened.setKey("lamp_power");
        manager.createPreferenceScreen(RuntimeEnvironment.getApplication()).addPreference(reopened);
        // A new preference with the same key shows the stored float as text.
        assertEquals("1.5", reopened.getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapUtilsRoundTripsPngBytes() {
        Bitmap bitmap = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        // A 12x7 red bitmap goes through bytes and back; only its size is compared.
        bitmap.eraseColor(Color.RED);
        Bitmap decoded = BitmapUtils.convertCompressedByteArrayToBitmap(BitmapUtils.convertBitmapToByteArray(bitmap));
        assertEquals(12, decoded.getWidth());
        assertEquals(7, decoded.getHeight());
        // Three arbitrary bytes are no image, so decoding yields null instead of throwing.
        assertNull(BitmapUtils.convertCompressedByteArrayToBitmap(new byte[]{1, 2, 3}));
    }

    @Test
    public void dbOpenHelperCreatesAndSeedsItsTablesOnce() {
        SQLiteDatabase db = new DbOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The seed holds 3 users and 9 supports, each support matched to a user through ext_id; a
        // second helper on the same file must not seed again, so the counts stay 3 and 9.
        assertEquals(3, count(db, "users"));
        assertEquals(9, count(db, "supports"));
        assertEquals(9, count(db, "supports join users on users.ext_id = supports.user_id"));
        assertEquals(1, count(db, "users where ext_id = 101 and first_name = 'Иван' and last_name = 'Петров'"));
        db.close();
        db = new DbOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(3, count(db, "users"));
        assertEquals(9, count(db, "supports"));
        assertNotNull(RuntimeEnvironment.getApplication().getDatabasePath(DbOpenHelper.DATABASE_NAME));
    }

    private static int count(SQLiteDatabase db, String table) {
        // The argument is pasted after FROM, so callers can pass a join or a WHERE clause along
        // with the table name.
        try (Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
