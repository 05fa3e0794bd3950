package ru.norrelin.tauditmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import lms.LmsStandIn;
import retrofit2.Retrofit;
import ru.norrelin.tauditmobile.data.AppDatabase;
import ru.norrelin.tauditmobile.data.LoginRepository;
import ru.norrelin.tauditmobile.rest.WorkerApi;
import ru.norrelin.tauditmobile.usb.GPSManager;

/**
 * Runs the app as its host would: the Application, WorkManager with work off the main thread, and
 * the LMS stand-in on a free port of this machine, which the auth URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LmsStandIn server;
    protected AppRepository app;
    private ExecutorService workExecutor;

    @Before
    public void startApp() throws Exception {
        app = (AppRepository) RuntimeEnvironment.getApplication();
        // Retrofit posts callbacks to the main thread when it sees Android's VM, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        server = new LmsStandIn();
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.auth_url_key), server.baseUrl()).commit();
        // The device is online: its network is validated, as WorkManager's CONNECTED asks.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Configuration configuration = new Configuration.Builder()
                .setExecutor(workExecutor = Executors.newSingleThreadExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void stopApp() throws Exception {
        WorkManagerImpl.getInstance(app).cancelAllWork().getResult().get();
        workExecutor.shutdown();
        workExecutor.awaitTermination(30, TimeUnit.SECONDS);
        server.stop();
        AppDatabase.getInstance(app).close();
        AppDatabase.getInstance(app).cleanUp();
        // What a new process would start without: FileProvider's roots of this test's files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (Class<?> type : new Class<?>[]{WorkerApi.class, LoginRepository.class, GPSManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Lets the main looper run until the condition holds, as background work posts to it. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the unique work of that name, once WorkManager has taken it in, has run. */
    protected void awaitWork(String name) throws InterruptedException {
        CountDownLatch enqueued = new CountDownLatch(1);
        WorkManagerImpl.getInstance(app).getWorkTaskExecutor().executeOnBackgroundThread(enqueued::countDown);
        enqueued.await();
        waitFor(() -> {
            try {
                for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()) {
                    if (!work.getState().isFinished()) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs database work off the main thread, as Room requires, and waits for it. */
    protected void inBackground(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        while (thread.isAlive()) {
            sleep(5);
        }
    }

    /** The rows of a query, each as its columns joined by '|'. */
    protected List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        inBackground(() -> {
            try (Cursor cursor = app.getDatabase().query(sql, null)) {
                while (cursor.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        row.append(i > 0 ? "|" : "").append(cursor.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
        });
        return rows;
    }

    /** Starts the app's activity that the given one asked for, once it has; other apps' are passed over. */
    protected static Activity follow(Activity from) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                next = shadowOf(from).peekNextStartedActivity();
            }
            return next != null;
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
