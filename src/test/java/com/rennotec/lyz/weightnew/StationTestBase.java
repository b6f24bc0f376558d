/*
 * Shared harness for the station tests. Once per class it starts the API server on a free loopback
 * port and a socat pseudo-terminal, then sets system properties with the server URL and the pty
 * path. The test writes to socat's input to play the controller. A reader thread splits what the
 * app writes into frames by their length field and queues them in fromApp. Each test launches
 * MainActivity, waits for frames with expect and for screen state with waitFor, and answers with
 * reply. After each test the activity is torn down only once its delayed start has run out.
 */
package com.rennotec.lyz.weightnew;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rennotec.lyz.weightnew.mvp.ui.activity.MainActivity;
import com.rennotec.lyz.weightnew.serialportpara.SerialPortUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app as its users start it, with the API server stand-in on loopback and the test acting as the serial controller on a pseudo-terminal. */
@RunWith(RobolectricTestRunner.class)
public abstract class StationTestBase {
    static final String BOARD = "WN2019A01";
    static final String PHONE = "13812345678";
    static ApiServer server;
    static int port;
    /**
     * socat process: its stdin reaches the app through the pty, and its stdout carries what the
     * app writes.
     */
    static Process controller;
    static OutputStream toApp;
    static FileOutputStream holdPty;
    /**
     * Frames the app wrote, as unsigned ints, filled by the reader thread and cleared before each
     * test.
     */
    static final BlockingQueue<int[]> fromApp = new LinkedBlockingQueue<>();

    ActivityController<MainActivity> controllerOfActivity;
    MainActivity activity;
    /**
     * Wall-clock launch time, which closeActivity uses to wait out the presenter's 5 s start
     * delay.
     */
    long launchedAt;

    @BeforeClass
    public static void startServerAndController() throws Exception {
        // Port 0 lets the system pick a free port; port keeps it so restartServer can bind the
        // same one, which the base URL names.
        server = ApiServer.start(0, new File("stubs/apiserver/data.json"));
        port = server.port();
        File pty = new File(Files.createTempDirectory("station").toFile(), "ttyController");
        // socat links a raw, echo-free pty at the temp path to its own stdin and stdout.
        controller = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pty, "STDIO").start();
        // Waits up to 5 s (100 × 50 ms) for socat to create the link.
        for (int i = 0; i < 100 && !pty.exists(); i++) Thread.sleep(50);
        holdPty = new FileOutputStream(pty); // keeps the pty alive while each test's app closes its end
        toApp = controller.getOutputStream();
        final InputStream in = controller.getInputStream();
        Thread reader = new Thread(() -> {
            try {
                byte[] head = new byte[4];
                while (in.readNBytes(head, 0, 4) == 4) {
                    // Bytes 2 and 3 give the whole frame's length, low byte first; e.g. 16, 0
                    // means 12 more bytes follow the head, and lengths under 4 yield the head
                    // alone.
                    int length = (head[2] & 0xff) | (head[3] & 0xff) << 8;
                    byte[] frame = Arrays.copyOf(head, Math.max(length, 4));
                    in.readNBytes(frame, 4, frame.length - 4);
                    fromApp.add(SerialPortUtils.toIntArray(frame));
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so the JVM can exit while it is blocked reading.
        reader.setDaemon(true);
        reader.start();
        // Set before any activity launches; the URL ends in /proto/, the prefix the server routes
        // under.
        System.setProperty("weightnew.base_url", "http://127.0.0.1:" + port + "/proto/");
        System.setProperty("weightnew.serial_path", pty.getPath());
    }

    @AfterClass
    public static void stopServerAndController() throws Exception {
        server.stop();
        holdPty.close();
        controller.destroy();
    }

    @Before
    public void grantPermissions() {
        // Drops frames left from the previous test, such as requests that no expect took.
        fromApp.clear();
        // All four permissions start granted so a launch doesn't stop at a permission request; a
        // test that needs the request denies them first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    }

    @After
    public void closeActivity() throws Exception {
        if (activity == null) return;
        // the presenter's start thread sleeps 5 s before it reads the board ID: let it end inside this test
        while (System.currentTimeMillis() - launchedAt < 5500) Thread.sleep(100);
        // Runs the main-thread work still pending before the lifecycle is ended.
        idle();
        controllerOfActivity.pause().stop().destroy();
    }

    static void restartServer() throws Exception {
        server.stop();
        // Binds the saved port again because the app's base URL names it; the new server starts
        // with no saved records.
        server = ApiServer.start(port, new File("stubs/apiserver/data.json"));
    }

    void launch() {
        launchedAt = System.currentTimeMillis();
        // setup() takes the activity through create, start, resume and visible.
        controllerOfActivity = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controllerOfActivity.get();
    }

    /** Launches the app and answers the presenter's board-ID request, then waits for the garbage types. */
    void launchWithGrid(String board) throws Exception {
        launch();
        expect(1);
        reply(1, board.getBytes("US-ASCII"));
        // Waits until the grid has its adapter and has laid out at least one cell.
        waitFor(() -> grid().getAdapter() != null && grid().getChildCount() > 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round advances the main looper by 50 ms of scheduled time and then checks; the
            // 50 ms real sleep lets the app's threads and the serial reader progress, and the wait
            // fails after 15 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(50);
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next frame the app writes with this function code (frames with other codes are skipped). */
    static int[] expect(int function) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The main looper runs between polls so work posted on it can write frames.
            idle();
            int[] frame = fromApp.poll(50, TimeUnit.MILLISECONDS);
            // Frames with other function codes are taken off the queue and not put back, so a
            // later expect can't see them.
            if (frame != null && frame[1] == function) return frame;
            if (System.currentTimeMillis() > end) fail("no frame with function " + function);
        }
    }

    /** A whole reply frame as the controller sends it. */
    static byte[] frame(int function, byte[] data) {
        // Total length is 4 head bytes, the data, 2 CRC bytes and the end mark; e.g. a 9-byte
        // board ID gives 16.
        int length = data.length + 7;
        int[] head = new int[4 + data.length];
        head[0] = 10;
        head[1] = function;
        head[2] = length & 0xff;
        head[3] = length >> 8;
        for (int i = 0; i < data.length; i++) head[4 + i] = data[i] & 0xff;
        // The CRC covers head and data and is appended low byte first, followed by 0x40.
        int crc = SerialPortUtils.bulidCrc(head);
        return SerialPortUtils.concatAll(SerialPortUtils.toByteArray(head), new byte[]{(byte) crc, (byte) (crc >> 8), 0x40});
    }

    static void reply(int function, byte[] data) throws Exception {
        send(frame(function, data));
    }

    static void send(byte[] bytes) throws Exception {
        toApp.write(bytes);
        toApp.flush();
    }

    /** Weight reply data: pairs of (bin position, weight in 0.01 kg). */
    static byte[] weights(int... positionsAndWeights) {
        // Three bytes per bin: position, then the weight's low and high byte; e.g. (0, 150) gives
        // 0, 0x96, 0. An odd last value is ignored, and weights are cut to 16 bits.
        byte[] data = new byte[positionsAndWeights.length / 2 * 3];
        for (int i = 0; i < positionsAndWeights.length / 2; i++) {
            data[3 * i] = (byte) positionsAndWeights[2 * i];
            data[3 * i + 1] = (byte) positionsAndWeights[2 * i + 1];
            data[3 * i + 2] = (byte) (positionsAndWeights[2 * i + 1] >> 8);
        }
        return data;
    }

    RecyclerView grid() {
        return activity.findViewById(R.id.recyclerview);
    }

    String cellText(int position, int id) {
        RecyclerView.ViewHolder holder = grid().findViewHolderForAdapterPosition(position);
        // Null when the cell isn't laid out, hence the assertion.
        assertNotNull(holder);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the looper so the work the click posts is done before the test goes on.
        idle();
    }

    /**
     * Sets the text only; nothing runs on the looper until the next click or wait.
     */
    void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
