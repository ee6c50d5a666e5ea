/*
 * Drives the chat screens end to end under Robolectric. setUp points ChatConfig at a loopback
 * socket the test owns and at a MockWebServer for uploads and images. A background thread copies
 * every line the app writes into fromApp, and toApp writes lines back as the server would. Tests
 * read the app's lines through line() and check the chat list rows and the newest row of
 * ChatDatabase's messages.
 */
package com.zenrarix.photoeditor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.TestSupport;
import com.zenrarix.photoeditor.chat.adapter.MessageAdapter;
import com.zenrarix.photoeditor.chat.db.ChatDatabase;
import com.zenrarix.photoeditor.chat.view.HomeActivity;
import com.zenrarix.photoeditor.chat.view.TopicListActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The chat against a local chat server of the test's own (one line per event) and a local upload server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final MockWebServer http = new MockWebServer();
    private final BlockingQueue<String> fromApp = new LinkedBlockingQueue<String>();
    private ServerSocket chatServer;
    /**
     * The accept thread replaces this on each new connection while the test thread reads it, hence
     * volatile; after a second chat() call it writes to the newest activity's socket.
     */
    private volatile PrintWriter toApp;

    @Before
    public void setUp() throws Exception {
        // Clears ChatDatabase's static instance field, so no database object from an earlier test
        // is carried into this one.
        Field database = ChatDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        http.start();
        ChatConfig.httpUrl = http.url("/chat/").toString();
        MessageAdapter.imageBaseUrl = http.url("/chat/images/").toString();
        ChatConfig.liveCamStatus = false;
        // Port 0 takes any free port, which is then copied into ChatConfig.port.
        chatServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ChatConfig.host = InetAddress.getLoopbackAddress().getHostAddress();
        ChatConfig.port = chatServer.getLocalPort();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Serves one connection at a time: the inner loop ends only when the app
                    // closes its socket, and closing chatServer in tearDown throws out of accept,
                    // which ends the thread.
                    while (true) {
                        Socket socket = chatServer.accept();
                        toApp = new PrintWriter(socket.getOutputStream(), true);
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        for (String line; (line = in.readLine()) != null; ) {
                            fromApp.add(line);
                        }
                    }
                } catch (Exception closed) {
                    // the test ended
                }
            }
        }).start();
    }

    @After
    public void tearDown() throws Exception {
        chatServer.close();
        http.shutdown();
    }

    /**
     * Idles before waiting so work the app has posted, such as a send, can run, waits up to 10 s
     * (null on timeout), then idles again so callbacks that arrived meanwhile run before the
     * caller checks the screen.
     */
    private String line() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        String line = fromApp.poll(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return line;
    }

    private ActivityController<HomeActivity> chat(String topic) throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("topic", topic)).setup();
        // The first line on a new connection must be join, with the topic after a space when one
        // was given; chat(null) expects the bare word.
        assertEquals(topic == null ? "join" : "join " + topic, line());
        return controller;
    }

    /**
     * Each call opens a new cursor over all messages on the newest row, so getLong(0) reads column
     * 0 of that row, which the tests compare with the id the app sent.
     */
    private static Cursor messages() {
        Cursor cursor = ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).getMessages();
        cursor.moveToLast();
        return cursor;
    }

    private static int last(String column) {
        return messages().getInt(messages().getColumnIndex(column));
    }

    private static void waitForStatus(final int status) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return messages().getCount() > 0 && last("status") == status;
            }
        });
    }

    /** Waits until the row at the position shows the status. */
    private static void waitForRow(final Activity home, final int position, final String status) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status.equals(text(row(home, position, R.id.tv_status)));
            }
        });
    }

    /** A view of a row of the chat list, after a layout pass. */
    private static View row(Activity home, int position, int view) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_chat);
        // An explicit measure and layout at 320×480 makes the list bind holders for the rows that
        // fit, so findViewHolderForAdapterPosition finds the row even if no layout pass ran since
        // the data changed.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void send(Activity home, String text) {
        ((EditText) home.findViewById(R.id.et_message)).setText(text);
        home.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void topicsOpenTheChatAndTheInvite() {
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) topics.findViewById(R.id.rv_topics);
        // Positions 0 to 9 open the chat with the topic in expected (null meaning no topic extra);
        // position 10 starts a share chooser for the invite.
        assertEquals(11, list.getAdapter().getItemCount());
        String[] expected = {null, "Maharashtra", "Delhi", "Punjab", "Goa", "Gujarat", "Karnataka", "Kerala", "Tamilnadu", null};
        for (int i = 0; i < 11; i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 320, 2000);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = shadowOf(topics).getNextStartedActivity();
            if (i == 10) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                Intent invite = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, invite.getAction());
            } else {
                assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(expected[i], started.getStringExtra("topic"));
                // Result 0 from the chat must leave the topic list open; result 21, below, must
                // finish it.
                shadowOf(topics).receiveResult(started, 0, null);
            }
        }
        assertTrue(!topics.isFinishing());
        shadowOf(topics).receiveResult(new Intent(topics, HomeActivity.class), 21, null);
        assertTrue(topics.isFinishing());
    }

    @Test
    public void sendsATextUnlessEmptyOrStartingWithANewline() throws Exception {
        HomeActivity home = chat("Goa").get();
        // Both are refused before anything is stored: the table stays empty and the refused text
        // stays in the field, whereas a real send clears it.
        send(home, "");
        send(home, "\nhi");
        assertEquals(0, messages().getCount());
        assertEquals("\nhi", ((EditText) home.findViewById(R.id.et_message)).getText().toString());

        send(home, "hello");
        // The app writes "message " and then JSON; stripping the prefix leaves an object with the
        // text, type 0 for plain text and the id of the row just stored.
        JSONObject sent = new JSONObject(line().substring("message ".length()));
        assertEquals("hello", sent.getString("text"));
        assertEquals(0, sent.getInt("type"));
        assertEquals(messages().getLong(0), sent.getLong("id"));
        assertEquals(0, last("status"));
        assertEquals("", ((EditText) home.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void receivesATextAcknowledgesItAndShowsStatuses() throws Exception {
        HomeActivity home = chat(null).get();
        // Plays the server: paired first, then a message whose id is a JSON string; the ack
        // carries that id back without quotes.
        toApp.println("paired");
        toApp.println("message {\"text\":\"yo\",\"id\":\"41\",\"type\":0}");
        assertEquals("ack 41", line());
        assertEquals(1, last("incoming"));
        assertEquals("yo", text(row(home, 0, R.id.tv_text)));
        assertEquals("Connected", home.getSupportActionBar().getSubtitle());

        send(home, "hello");
        line();
        long id = messages().getLong(0);
        // sent must move the row to Sent and the stored status to 1, delivery to Delivered and 2;
        // the row is position 1 because the received message sits at 0.
        toApp.println("status {\"messageid\":" + id + ",\"type\":\"sent\"}");
        waitForRow(home, 1, "Sent");
        assertEquals(1, last("status"));
        toApp.println("status {\"messageid\":" + id + ",\"type\":\"delivery\"}");
        waitForRow(home, 1, "Delivered");
        assertEquals(2, last("status"));
    }

    @Test
    public void typingIsSentOncePerWindowAndThePeersTypingShows() throws Exception {
        final HomeActivity home = chat(null).get();
        EditText input = (EditText) home.findViewById(R.id.et_message);
        // Two edits before the looper runs give one typing line; after 2 s of idling a further
        // edit gives one more, and the 300 ms poll below checks that no extra one follows.
        input.setText("h");
        input.setText("he");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("typing", line());
        input.setText("hey");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("typing", line());
        assertNull(fromApp.poll(300, TimeUnit.MILLISECONDS));

        toApp.println("typing");
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "typing...".equals(home.getSupportActionBar().getSubtitle());
            }
        });
    }

    /** Takes a picture through the picker's chooser, as the camera answers it. */
    private static void takePicture(HomeActivity home) {
        home.findViewById(R.id.iv_pick_image).performClick();
        // The chooser's first initial intent must be the camera capture; answering with a Bitmap
        // in data and no Uri makes the picker treat the result as a camera picture.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    @Test
    public void sendsAnImageRetriesAFailedUploadAndMarksCameraImages() throws Exception {
        ActivityController<HomeActivity> controller = chat(null);
        HomeActivity home = controller.get();
        // With a 500 for the upload the image row is still stored, with type 1 and status 1, and
        // its status view offers a retry.
        http.enqueue(new MockResponse().setResponseCode(500));
        takePicture(home);
        waitForRow(home, 0, "Not sent, tap to retry");
        assertEquals(1, last("status"));
        assertEquals(1, last("type"));
        RecordedRequest upload = http.takeRequest();
        assertEquals("/chat/upload", upload.getPath());
        String body = upload.getBody().readUtf8();
        // The multipart body must carry a messageid field and the picture as post_image named
        // xyz.png, whatever file name the picker wrote.
        assertTrue(body.contains("name=\"messageid\"") && body.contains("name=\"post_image\"; filename=\"xyz.png\""));

        long id = messages().getLong(0);
        // The retry's answer names up.jpg, and the chat message carries that name as text with
        // type 1 and the row's id; the row reaches status 2 with no status line from the server.
        http.enqueue(new MockResponse().setBody("{\"messageid\":" + id + ",\"filename\":\"up.jpg\"}"));
        row(home, 0, R.id.tv_status).performClick();
        JSONObject sent = new JSONObject(line().substring("message ".length()));
        assertEquals("up.jpg", sent.getString("text"));
        assertEquals(1, sent.getInt("type"));
        assertEquals(id, sent.getLong("id"));
        waitForStatus(2);
        // The accept thread serves one connection at a time, so the next chat() call only sees its
        // join if this destroy closes the first activity's socket.
        controller.pause().stop().destroy();

        ChatConfig.liveCamStatus = true;
        HomeActivity liveCam = chat(null).get();
        http.enqueue(new MockResponse().setBody("{\"messageid\":9,\"filename\":\"cam.jpg\"}"));
        takePicture(liveCam);
        assertEquals(2, new JSONObject(line().substring("message ".length())).getInt("type"));
    }

    @Test
    public void tappedImagesOpenFullScreenFromTheirSource() throws Exception {
        HomeActivity home = chat(null).get();
        http.enqueue(new MockResponse().setResponseCode(500));
        takePicture(home);
        // The failed upload keeps the picture local at row 0; takeRequest drains that upload, so
        // the last takeRequest sees only the image fetch.
        waitForStatus(1);
        http.takeRequest();
        toApp.println("message {\"text\":\"pic.jpg\",\"id\":\"3\",\"type\":1}");
        line();

        row(home, 0, R.id.iv_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each tap shows a fragment tagged image whose arguments say whether image_name is a local
        // path (fromLocal true, and the file must exist) or a name on the server.
        Bundle local = home.getSupportFragmentManager().findFragmentByTag("image").getArguments();
        assertTrue(local.getBoolean("fromLocal") && new File(local.getString("image_name")).exists());
        row(home, 1, R.id.iv_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle received = home.getSupportFragmentManager().findFragmentByTag("image").getArguments();
        assertEquals("pic.jpg", received.getString("image_name"));
        assertTrue(!received.getBoolean("fromLocal"));
        // The received image's file is fetched under MessageAdapter.imageBaseUrl, which setUp
        // points at /chat/images/ on the mock server.
        assertEquals("/chat/images/pic.jpg", http.takeRequest(10, TimeUnit.SECONDS).getPath());
    }

    private static String title(AlertDialog dialog) {
        return text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle));
    }

    @Test
    public void nextAsksForANewPartnerAndLeaveEndsWithResult21() throws Exception {
        HomeActivity home = chat(null).get();
        shadowOf(home).clickMenuItem(R.id.menu_next);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Next Stranger?", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("next", line());

        home.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave?", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals(21, shadowOf(home).getResultCode());
    }
}
