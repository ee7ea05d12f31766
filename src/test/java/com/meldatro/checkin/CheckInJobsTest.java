/*
 * These Robolectric tests drive each screen through its activity lifecycle and view clicks. A
 * CheckInServer on base_url_live's port supplies the config, attendee lists, scan replies and the
 * splash image. Each test gets a fresh server and a cleared config on the CheckInManager
 * singleton. loadConfig repeats the splash screen's fetch so later screens have a config to read.
 * Replies arrive asynchronously, so each wait polls a condition through runMainLooperUntil and
 * asserts that it held. capture feeds BarcodeCaptureActivity a hand-built detection instead of
 * camera frames.
 */
package com.meldatro.checkin;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.meldatro.checkin.barcodereader.BarcodeCaptureActivity;
import com.meldatro.checkin.manager.CheckInManager;
import com.meldatro.checkin.manager.io.Callback;
import com.meldatro.checkin.manager.io.dto.AttendeeListResponseDto;
import com.meldatro.checkin.manager.io.dto.ConfigResponseDto;
import com.meldatro.checkin.manager.io.dto.ScanCodeResponseDto;
import com.meldatro.checkin.stubs.CheckInServer;
import com.meldatro.checkin.ui.checkinscreen.CheckInActivity;
import com.meldatro.checkin.ui.entrycounters.EntryCountersActivity;
import com.meldatro.checkin.ui.login.LoginActivity;
import com.meldatro.checkin.ui.splashscreen.SplashScreenActivity;
import com.meldatro.checkin.utils.CustomNetworkImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.meldatro.checkin.stubs.StartApp.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, started as a user starts them, against the stand-in server at base_url_live.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CheckInServer server;

    @Before
    public void startServer() throws Exception {
        // The config lives on a singleton that outlasts a single test. Without this reset, a wait
        // for it to become non-null could pass on a value left over from an earlier test.
        CheckInManager.getInstance().mConfigResponseDto = null;
        // The server binds the port from base_url_live, so the app's requests reach it unchanged.
        server = new CheckInServer(app.getString(R.string.base_url_live));
    }

    @After
    public void stopServer() {
        // stopServerNow may already have stopped the server and cleared this field.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Lets a test make the app's requests fail with a refused connection. Clearing the field keeps
     * stopServer from stopping the server a second time.
     */
    private void stopServerNow() {
        server.stop();
        server = null;
    }

    @Test
    public void splashLoadsConfigAndImageThenOpensLoginTwoSecondsLater() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(runMainLooperUntil(() -> CheckInManager.getInstance().mConfigResponseDto != null));
        ConfigResponseDto config = CheckInManager.getInstance().mConfigResponseDto;
        // The server copies appId and eventId from the request, so these checks test what the app
        // sent.
        assertEquals("22", config.appConfig.appId);
        assertEquals("8561", config.appConfig.eventId);

        // The config came within the last 10 ms step of the clock; login is due two seconds after.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(1980));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Worked through: the config arrived at time t somewhere in (T−10, T], so login is due in
        // (T+1990, T+2000]. Idling 1980 ms leaves the clock short of that window; the further 30
        // ms reaches T+2010, which is past it.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(30));
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking ignores any other flags, but both bits must be set, so login starts in a cleared
        // task and back can't return to the splash screen.
        assertEquals(cleared, login.getFlags() & cleared);

        assertEquals(app.getString(R.string.base_url_live) + "splash.png", config.appConfig.config.splashScreen.imageUrl);
        CustomNetworkImageView image = splash.findViewById(R.id.splashImage);
        // Until the image arrives, the view holds an empty BitmapDrawable.
        assertTrue(runMainLooperUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null));
        // The width must match the bitmap downloaded from /splash.png, not the empty placeholder.
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void splashTellsAndClosesWhenTheConfigRequestFails() throws Exception {
        // With nothing listening, the config request fails with a connection error.
        stopServerNow();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The first log line under the splash screen's TAG is taken as the sign that the failure
        // has been handled.
        assertTrue(runMainLooperUntil(() -> !ShadowLog.getLogsForTag(SplashScreenActivity.Companion.getTAG()).isEmpty()));
        // Idling 5 s, well past the 2 s delay, shows that no login was scheduled after the
        // failure.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(CheckInManager.getInstance().mConfigResponseDto);
        assertEquals("Could not load the event, try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginChecksThePasscode() throws Exception {
        loadConfig();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputLayout passcodeLayout = login.findViewById(R.id.passwordInputLayout);
        TextView passcode = login.findViewById(R.id.passwordEditText);
        View loginButton = login.findViewById(R.id.loginButton);

        // An empty field shows an error on the input layout, not a toast.
        loginButton.performClick();
        assertEquals("Please enter password", String.valueOf(passcodeLayout.getError()));

        passcode.setText("1111");
        loginButton.performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A wrong passcode shows a toast and starts nothing; only the later click with 2468 moves
        // on.
        assertNull(shadowOf(login).getNextStartedActivity());

        passcode.setText("2468");
        loginButton.performClick();
        assertEquals(EntryCountersActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entryCountersListTheConfigsCountersAndOpenCheckIn() throws Exception {
        loadConfig();
        EntryCountersActivity counters = Robolectric.buildActivity(EntryCountersActivity.class).setup().get();
        assertEquals(app.getString(R.string.select_venue_title), counters.getSupportActionBar().getTitle());
        RecyclerView list = counters.findViewById(R.id.entryCountersList);
        // texts reads only the row views currently laid out, so this also checks that all three
        // rows are on screen.
        assertEquals(Arrays.asList("Main Gate", "VIP Entrance", "Hall B"), texts(list, R.id.counterName));

        // Child 1 is the second row, so its intent must carry the second counter's id and name.
        list.getChildAt(1).performClick();
        Intent checkIn = shadowOf(counters).getNextStartedActivity();
        assertEquals(CheckInActivity.class.getName(), checkIn.getComponent().getClassName());
        assertEquals("2", checkIn.getStringExtra("venue_id"));
        assertEquals("VIP Entrance", checkIn.getStringExtra("venue_name"));

        // This empties the counters on the shared config, then builds a fresh activity to reach
        // the empty state; startServer clears the config before the next test.
        CheckInManager.getInstance().mConfigResponseDto.appConfig.config.entryCounters = new ArrayList<>();
        EntryCountersActivity empty = Robolectric.buildActivity(EntryCountersActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.errorText).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.entryCountersList).getVisibility());
    }

    @Test
    public void checkInShowsTheEventsAttendeesAndHidesTheListOnError() throws Exception {
        loadConfig();
        CheckInActivity checkIn = startCheckIn();
        assertEquals(app.getString(R.string.scan_code_screen), checkIn.getSupportActionBar().getTitle());
        // DISPLAY_HOME_AS_UP set means the up arrow is shown.
        assertTrue((checkIn.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView list = checkIn.findViewById(R.id.attendeeRecyclerView);
        // Only "Ana Lopez" is expected because the server lists only attendees whose status is
        // checkedIn.
        assertTrue(runMainLooperUntil(() -> texts(list, R.id.attendeeName).equals(Arrays.asList("Ana Lopez"))));
        // Up navigation must close the screen.
        checkIn.onSupportNavigateUp();
        assertTrue(checkIn.isFinishing());

        stopServerNow();
        CheckInActivity offline = startCheckIn();
        View progressBar = offline.findViewById(R.id.progressBar);
        // The progress bar hiding marks the end of the failed load; the list must then stay
        // hidden.
        assertTrue(runMainLooperUntil(() -> progressBar.getVisibility() == View.GONE));
        assertEquals(View.GONE, offline.findViewById(R.id.attendeeRecyclerView).getVisibility());
    }

    @Test
    public void scanCapturesACodeAndChecksTheAttendeeIn() throws Exception {
        loadConfig();
        // With the permission granted up front, BarcodeCaptureActivity goes straight to starting
        // the camera in onResume instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CheckInActivity checkIn = startCheckIn();
        RecyclerView list = checkIn.findViewById(R.id.attendeeRecyclerView);
        assertTrue(runMainLooperUntil(() -> list.getAdapter() != null));

        checkIn.findViewById(R.id.scanButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(checkIn).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        assertEquals(BarcodeCaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("AutoFocus", false));

        // No camera: the capture fails and the check-in screen names the status.
        BarcodeCaptureActivity noCamera = Robolectric.buildActivity(BarcodeCaptureActivity.class, request.intent).setup().get();
        assertTrue(noCamera.isFinishing());
        assertEquals(CommonStatusCodes.ERROR, shadowOf(noCamera).getResultCode());
        // CheckInActivity shows barcode_error filled with the status name, which CommonStatusCodes
        // gives as "ERROR".
        shadowOf(checkIn).receiveResult(request.intent, CommonStatusCodes.ERROR, null);
        assertEquals(app.getString(R.string.barcode_error, "ERROR"), ShadowToast.getTextOfLatestToast());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at id 0 lets the camera source start, so the capture gets as far as
        // receiving detections.
        ShadowCamera.addCameraInfo(0, back);
        Intent captured = capture(request.intent, "EV8562-0002");
        shadowOf(checkIn).receiveResult(request.intent, CommonStatusCodes.SUCCESS, captured);
        assertTrue(runMainLooperUntil(() -> "Attendee Checked In Successfully!".equals(ShadowToast.getTextOfLatestToast())));
        // A successful scan makes the screen reload the list, and the newly checked-in attendee
        // now appears second.
        assertTrue(runMainLooperUntil(() -> texts(list, R.id.attendeeName).equals(Arrays.asList("Ana Lopez", "Kenji Sato"))));
        // This downloads the list directly to confirm the server stored the venue that the scan
        // request carried.
        Result<AttendeeListResponseDto> checkedIn = request(callback -> CheckInManager.getInstance().downloadAttendeeList(app, callback));
        AttendeeListResponseDto.AttendeeList kenji = checkedIn.response.attendeeList.get(1);
        // The venue id and name come from startCheckIn's extras, which the app passes along with
        // the scan.
        assertEquals("2", kenji.venueId);
        assertEquals("VIP Entrance", kenji.venueName);

        // The same code again: the server refuses it, and no success shows.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(checkIn).receiveResult(request.intent, CommonStatusCodes.SUCCESS, captured);
        // The server answers a repeated code with status "duplicate"; the screen logs "Status"
        // joined with that status and shows no success toast.
        assertTrue(runMainLooperUntil(() -> ShadowLog.getLogsForTag(CheckInActivity.TAG).stream().anyMatch(log -> log.msg.equals("Statusduplicate"))));
        assertEquals(toasts, ShadowToast.shownToastCount());

        stopServerNow();
        // With the server down, the scan takes the network error path.
        shadowOf(checkIn).receiveResult(request.intent, CommonStatusCodes.SUCCESS, capture(request.intent, "EV8562-0003"));
        assertTrue(runMainLooperUntil(() -> "Scan Error!, Try again later".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aReplyThatIsNotJsonReachesError() throws Exception {
        stopServerNow();
        // This HTTP server binds the same port, so the app's base URL reaches it; it answers every
        // path with the same HTML.
        HttpServer html = HttpServer.create(new InetSocketAddress("localhost", URI.create(app.getString(R.string.base_url_live)).getPort()), 0);
        html.createContext("/", exchange -> {
            byte[] page = "<html>Service Unavailable</html>".getBytes();
            // Status 200 lets the body go on to parsing, so the error seen is a parse failure
            // rather than an HTTP error.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        html.start();
        try {
            Result<ConfigResponseDto> config = request(callback -> CheckInManager.getInstance().fetchAppConfiguration(app, callback));
            assertTrue(config.error instanceof ParseError);
            assertNull(config.response);
            // A reply that fails to parse must leave the cached config unset.
            assertNull(CheckInManager.getInstance().mConfigResponseDto);
        } finally {
            // stop(0) frees the port at once for the next test's server.
            html.stop(0);
        }
    }

    @Test
    public void withoutTempEventIdListAndScanUseEvent8561() throws Exception {
        loadConfig();
        // Without tempEventId the manager falls back to event 8561. The server echoes the
        // request's eventId into each entry, so the check on eventId shows what the app sent.
        CheckInManager.getInstance().mConfigResponseDto.appConfig.config.tempEventId = null;
        Result<AttendeeListResponseDto> list = request(callback -> CheckInManager.getInstance().downloadAttendeeList(app, callback));
        assertEquals("Priya Nair", list.response.attendeeList.get(0).name);
        assertEquals("8561", list.response.attendeeList.get(0).eventId);
        Result<ScanCodeResponseDto> scan = request(callback -> CheckInManager.getInstance().fetchScanCodeResponse(app, "EV8561-0002", "1", "Main Gate", callback));
        assertEquals("success", scan.response.status);
    }

    private void loadConfig() throws Exception {
        // Only the config load matters here; the splash activity is discarded and its delayed
        // login is never idled to.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(runMainLooperUntil(() -> CheckInManager.getInstance().mConfigResponseDto != null));
    }

    private CheckInActivity startCheckIn() {
        // These are the same extras the counters screen sends for the second counter.
        Intent intent = new Intent(app, CheckInActivity.class).putExtra("venue_id", "2").putExtra("venue_name", "VIP Entrance");
        return Robolectric.buildActivity(CheckInActivity.class, intent).setup().get();
    }

    /**
     * Starts the capture screen as the scan button does and hands it the code as the barcode
     * engine would; returns what it gives back, after checking it succeeded.
     */
    private Intent capture(Intent request, String code) {
        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, request).setup().get();
        // Both rawValue and displayValue are set, so either one the app reads holds the code.
        Barcode barcode = new Barcode();
        barcode.format = Barcode.QR_CODE;
        barcode.rawValue = code;
        barcode.displayValue = code;
        SparseArray<Barcode> barcodes = new SparseArray<>();
        barcodes.put(0, barcode);
        // This runs on the main thread, so BarcodeCaptureActivity's runOnUiThread runs its action
        // at once, and the result is set before the checks below.
        capture.receiveDetections(new Detector.Detections<>(barcodes, new Frame.Metadata(), true));
        assertTrue(capture.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(capture).getResultCode());
        Intent data = shadowOf(capture).getResultIntent();
        assertEquals(code, ((Barcode) data.getParcelableExtra("Barcode")).displayValue);
        return data;
    }

    /**
     * Only attached child views are read; rows outside the laid-out area would be missing from the
     * list.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * call receives the Result as its Callback. The wait ends when either field is set, and a call
     * that never answers fails the assertion.
     */
    private static <T> Result<T> request(java.util.function.Consumer<Callback<T>> call) throws Exception {
        Result<T> result = new Result<>();
        call.accept(result);
        assertTrue(runMainLooperUntil(() -> result.response != null || result.error != null));
        return result;
    }

    private static class Result<T> implements Callback<T> {
        /**
         * The fields are volatile, so a write from whichever thread runs the callback is seen by
         * the polling wait.
         */
        volatile T response;
        volatile VolleyError error;

        @Override
        public void success(T response) {
            this.response = response;
        }

        @Override
        public void error(VolleyError error) {
            this.error = error;
        }
    }
}
