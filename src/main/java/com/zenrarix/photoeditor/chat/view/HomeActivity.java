/*
 * Connects to the chat server and relays events between the socket and ChatFragment. onCreate adds
 * the fragment, then the single sender thread opens the socket, sends the join line and starts a
 * reader thread running listen. Every outgoing line also goes through sender, so writes keep their
 * order and never run on the UI thread. close queues the socket close behind those writes and
 * shuts the executor down. listen passes message and status payloads to the fragment and turns
 * typing, paired and left into toolbar subtitles through showState.
 */
package com.zenrarix.photoeditor.chat.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.chat.ChatConfig;
import com.zenrarix.photoeditor.chat.callback.ChatConnection;
import com.zenrarix.photoeditor.chat.callback.ChatHost;
import com.zenrarix.photoeditor.chat.view.fragment.ChatFragment;
import com.zenrarix.photoeditor.helpers.BaseActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts ChatFragment and keeps one connection to the chat server, which pairs it with a stranger
 * of the same topic. Each line on the wire is an event, a space and its payload: "join [topic]",
 * "message {json}", "status {json}", "ack id", "typing", "next", "paired" and "left".
 */
public class HomeActivity extends BaseActivity implements ChatConnection, ChatHost {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * One worker thread runs the connect, every write and the close, strictly in the order they
     * were submitted.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Created on the UI thread, so typingEnded and the delayed restore run there.
     */
    private final Handler handler = new Handler();
    private ChatFragment chatFragment;
    private Socket socket;
    private PrintWriter out;
    /**
     * The last lasting state; typingEnded puts it back after a temporary typing notice.
     */
    private String state = "Waiting for a stranger";

    private final Runnable typingEnded = new Runnable() {
        @Override
        public void run() {
            getSupportActionBar().setSubtitle(state);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupToolbar();
        getSupportActionBar().setSubtitle(state);
        chatFragment = ChatFragment.newInstance(ChatConfig.liveCamStatus, ChatConfig.developerMode);
        // commitNow adds the fragment before onCreate goes on, so chatFragment is attached before
        // the connection starts.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commitNow();
        final String topic = getIntent().getStringExtra("topic");
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // socket and out are set on the sender thread. Sends queued before this task
                    // wait behind it, but sends queued after a failed connect find out null and
                    // are dropped.
                    socket = new Socket(ChatConfig.host, ChatConfig.port);
                    // Autoflush is on, so each println goes out immediately as one line.
                    out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
                    // A plain join is sent when the intent carries no topic.
                    out.println(topic == null ? "join" : "join " + topic);
                    // Reading blocks, so it runs on its own thread instead of holding up the
                    // sender.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listen();
                        }
                    }).start();
                } catch (IOException e) {
                    Log.i(TAG, "no chat server: " + e);
                }
            }
        });
    }

    private void listen() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // readLine returns null when the server closes the stream, which ends the loop and the
            // thread.
            for (String line; (line = in.readLine()) != null; ) {
                // For "ack 42", space is 3, event is "ack" and payload is "42". For "typing",
                // space is -1, so both event and payload are the whole line.
                int space = line.indexOf(' ');
                String event = space < 0 ? line : line.substring(0, space);
                String payload = line.substring(space + 1);
                // Events not listed here, including ack, are ignored.
                if (event.equals("message")) {
                    // The fragment's handlers are called on this reader thread, not on the UI
                    // thread.
                    chatFragment.handleIncomingMessage(payload);
                } else if (event.equals("status")) {
                    chatFragment.handleStatusUpdate(payload);
                } else if (event.equals("typing")) {
                    showState(null);
                } else if (event.equals("paired")) {
                    showState("Connected");
                } else if (event.equals("left")) {
                    showState("Stranger left");
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "connection ended: " + e);
        }
    }

    /** Shows the chat's state in the toolbar; null shows that the stranger types, for 2 s. */
    private void showState(final String newState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the pending restore first restarts the 2 s timer on every typing event
                // and stops an old restore from overwriting a new state.
                handler.removeCallbacks(typingEnded);
                if (newState == null) {
                    getSupportActionBar().setSubtitle("typing...");
                    // Example: typing at 0 s and again at 1.5 s keeps "typing..." until 3.5 s,
                    // then the stored state returns.
                    handler.postDelayed(typingEnded, 2000);
                } else {
                    state = newState;
                    getSupportActionBar().setSubtitle(state);
                }
            }
        });
    }

    private void send(final String line) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // out stays null until the connect succeeds.
                if (out != null) {
                    out.println(line);
                }
            }
        });
    }

    @Override
    public void sendTyping() {
        send("typing");
    }

    @Override
    public void sendAcknowledgement(String id) {
        send("ack " + id);
    }

    @Override
    public void sendMessage(JSONObject message) {
        // JSONObject's string form escapes newlines inside values, so the whole message fits on
        // one line.
        send("message " + message);
    }

    @Override
    public void connectToNextStranger() {
        send("next");
        // The subtitle changes at once, without waiting for the server to answer.
        showState("Waiting for a stranger");
    }

    @Override
    public void leaveChat() {
        // close runs before finish, so onDestroy's later close finds the executor shut down and
        // returns.
        close();
        setResult(21);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly; it opens the fragment's leave dialog, and
        // leaving goes through leaveChat.
        chatFragment.showLeaveDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close();
    }

    /** Closes the connection after the lines already queued. */
    private void close() {
        // The guard makes a second close do nothing, because execute on a shut-down executor
        // throws.
        if (sender.isShutdown()) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        // Closing the socket also makes the reader's blocked readLine throw, which
                        // ends listen.
                        socket.close();
                    }
                } catch (IOException e) {
                    Log.i(TAG, "close: " + e);
                }
            }
        });
        // shutdown still runs the tasks already queued, including this close, but accepts no new
        // ones.
        sender.shutdown();
    }
}
