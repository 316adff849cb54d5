/*
 * Test helper with three roles. launch starts ServiceStub and builds LaunchActivity through
 * create, start and resume. waitFor alternates runs of the main looper with real sleeps until a
 * condition holds or 30 seconds pass. The remaining helpers read the error popup, and read or
 * change ServiceStub's state over HTTP at /stub/state on the elvalin.server address.
 */
package com.elvalin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvalin.missions.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.ServiceStub;

/**
 * Plays the host: starts LaunchActivity against the service stand-in and runs the main looper
 * while the app's background requests go on.
 */
public class AppDriver {

    public static ActivityController<LaunchActivity> launch() {
        try {
            // This is called before each launch; if the server fails to start, the test fails with
            // an AssertionError.
            ServiceStub.startOnce();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // setup() drives create, start, postCreate, resume and visible, so the activity is on
        // screen when this returns.
        return Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    /** Starts the app and waits for the Missions screen to list the deals. */
    public static LaunchActivity launchToMissions() {
        return waitForMissions(launch().get());
    }

    public static LaunchActivity waitForMissions(LaunchActivity activity) {
        // All three must hold: Missions on top, at least one deal loaded, and a non-empty title,
        // which the balance fills.
        waitFor(() -> activity.mStack.getTopFragment() instanceof MissionsFragment
                && ((MissionsFragment) activity.mStack.getTopFragment()).arDealList.size() > 0
                && activity.getActionBarTitle().length() > 0);
        return activity;
    }

    /**
     * Runs the main looper for about this many milliseconds of real time.
     */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Built on waitFor, so its 30-second limit still applies: a run much longer than 30
        // seconds ends in an AssertionError.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void waitFor(BooleanSupplier condition) {
        // The limit is measured in real time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The app's clock moves with real time, so its animations and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            try {
                // Sleeping in real time lets the app's worker threads and ServiceStub make
                // progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The body of the app's error popup on screen, or null. */
    public static String popupError() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest popup is checked, and only while it is showing; a dismissed popup reads
        // as null.
        if (popup == null || !popup.isShowing())
            return null;
        // The popup is expected to contain an error_body TextView.
        return ((TextView) popup.getContentView().findViewById(R.id.error_body)).getText().toString();
    }

    /** The stand-in's state: what the app did to it. */
    public static JSONObject serviceState() {
        try {
            // A GET with no body returns ServiceStub's state as JSON text.
            return new JSONObject(request("GET", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends a test: replies still on their way reach this test's app, not the next test's start,
     * and the stand-in's data is reset.
     */
    public static void finish() {
        runFor(500);
        setServiceData("reset=1");
    }

    /** Changes the stand-in's data (a form such as health=DOWN), or resets it (reset=1). */
    public static void setServiceData(String form) {
        try {
            // Starting ServiceStub here as well lets a test set data before its first launch.
            ServiceStub.startOnce();
            request("POST", form);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String request(String method, String form) throws IOException {
        // elvalin.server must be set; otherwise the URL begins with null, construction fails and
        // callers report an AssertionError.
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("elvalin.server") + "/stub/state")
                .openConnection();
        conn.setRequestMethod(method);
        // Only a non-null form turns on output and sends a body; the form is sent as raw UTF-8
        // bytes.
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status getInputStream throws IOException, which the callers turn into an
        // AssertionError.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
