/*
 * Base class for the Robolectric tests. A class-wide local HTTP server serves a temp copy of the
 * sample data, and each test starts with no config and with both fetch addresses aimed at that
 * server. openApp runs the splash until Config.jsonData is filled and returns what the splash
 * started, serve publishes an edited sample under a new address, and waitFor and idle advance both
 * real time and the main looper, so that background network and Picasso work can post its results.
 */
package com.dalteza.poppy_tips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalteza.poppy_tips.activity.SplashActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.FileServer;

/**
 * Runs the app against the stub file server, which serves a copy of stubs/data that a test may
 * add changed files to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String BASE = "http://127.0.0.1:" + FileServer.PORT + "/";

    interface Edit {
        void apply(JSONObject json) throws Exception;
    }

    private static Path folder;
    private static HttpServer server;
    /**
     * Counts served copies across the class, so each copy gets a new file name.
     */
    private static int served;

    @BeforeClass
    public static void startServer() throws IOException {
        // Working from a temp copy keeps the files written by serve out of stubs/data.
        folder = Files.createTempDirectory("stub-data");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/data"))) {
            for (Path file : files) Files.copy(file, folder.resolve(file.getFileName()));
        }
        server = FileServer.start(folder);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() throws Exception {
        // Cleared so that the wait in openApp waits for this test's config rather than passing at
        // once on a value left by the previous test.
        Config.jsonData = null;
        Config.configUrl = BASE + "config.json";
        Config.tipsUrl = BASE + "tips.json";
        // Registers Picasso's provider, which supplies the context that Picasso.get() needs.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dalteza.poppy_tips.com.squareup.picasso");
        // A new Picasso for each test: the last one's dispatcher may hold a delayed message at a
        // time of the clock that Robolectric has set back, which would stall every image.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Serves a changed copy of a sample file and returns its address. */
    static String serve(String name, Edit edit) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(folder.resolve(name))));
        edit.apply(json);
        // The first call with config.json, for example, writes changed1-config.json and the next
        // call writes changed2-config.json, so an earlier copy is never overwritten.
        String copy = "changed" + (++served) + "-" + name;
        Files.write(folder.resolve(copy), json.toString().getBytes());
        return BASE + copy;
    }

    /** The config object of the sample config, for edits. */
    static JSONObject config(JSONObject json) throws Exception {
        return json.getJSONObject("config");
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks the important notice as seen, so that the splash goes straight on. */
    static void skipNotice() {
        // commit writes synchronously, so the flag is stored before launch runs.
        app().getSharedPreferences("PrefDialog", Context.MODE_PRIVATE).edit().putBoolean("prefImportant", true).commit();
    }

    static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Launches the splash with the given config, past the notice, and returns where it went. */
    static Intent openApp(String configUrl) {
        Config.configUrl = configUrl;
        skipNotice();
        launch();
        // Only the config is waited for; the returned intent is the oldest started one not yet
        // taken, or null if none was started.
        waitFor(() -> Config.jsonData != null);
        return nextStarted();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, which gets the network's and Picasso's answers, until done holds. */
    static void waitFor(BooleanSupplier done) {
        // 200 rounds of 20 ms give about four seconds of real time before the assertion fails the
        // test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle(20);
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper for about millis of real time. */
    static void idle(long millis) {
        try {
            // The real sleep gives background threads time to finish; idleFor then moves the
            // looper's clock forward by the same amount and runs the messages due by then.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
