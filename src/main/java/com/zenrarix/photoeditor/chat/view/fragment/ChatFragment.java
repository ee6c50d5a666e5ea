/*
 * Runs a one-to-one chat screen on top of a local ChatDatabase: every sent, received or updated
 * message is written there first, then the list is refreshed by re-querying getMessages and
 * swapping the cursor into MessageAdapter. Text goes out at once through the host ChatConnection
 * as JSON with text, id and type. Images are picked with EasyImage, stored as a pending row, then
 * compressed and posted as multipart data in ImageUploadTask. Only after that does the server's
 * message id and file name go through the host. Incoming messages and status updates arrive as
 * JSON strings from the host, may be handled off the UI thread, and touch views only through
 * runOnUiThread. Both handlers need onAttach to have set host and onViewCreated to have built
 * messageAdapter and messageList.
 */
package com.zenrarix.photoeditor.chat.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.chat.ChatConfig;
import com.zenrarix.photoeditor.chat.adapter.MessageAdapter;
import com.zenrarix.photoeditor.chat.callback.ChatConnection;
import com.zenrarix.photoeditor.chat.callback.ChatHost;
import com.zenrarix.photoeditor.chat.db.ChatDatabase;
import com.zenrarix.photoeditor.helpers.AdConfig;

import id.zelory.compressor.Compressor;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.EasyImage.ImageSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements MessageAdapter.RetryListener {
    private static final String TAG = ChatFragment.class.getSimpleName();
    private EditText messageInput;
    private Button sendButton;
    private ImageView pickImageButton;
    /**
     * The activity this fragment is attached to, cast in onAttach. All outgoing text, image
     * messages, acknowledgements and typing signals go through it.
     */
    ChatConnection host;
    private RecyclerView messageList;
    private Cursor messages;
    private MessageAdapter messageAdapter;
    /**
     * Typing throttle flag: false while a typing notification is already scheduled.
     */
    private boolean canNotifyTyping = true;
    private Handler handler;
    private boolean developerMode;
    private boolean liveCamStatus;
    /**
     * Fires 2 seconds after the first keystroke of a burst; it re-opens the throttle and sends a
     * single typing signal. With continuous typing from t=0 to t=5 s, signals go out at about 2 s
     * and 4 s rather than once per character.
     */
    Runnable resetTypingTask = new Runnable() {
        @Override
        public void run() {
            canNotifyTyping = true;
            host.sendTyping();
        }
    };
    /**
     * Static, so it is shared by every instance. uploadImage re-reads it from ChatConfig on each
     * call.
     */
    private static String uploadUrl;
    private AdView adView;

    /**
     * The two flags are stored in the arguments Bundle so they survive fragment recreation.
     * onCreate reads them back, and they default to false when no arguments are set.
     */
    public static ChatFragment newInstance(boolean liveCamStatus, boolean developerMode) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putBoolean("live_cam_status", liveCamStatus);
        args.putBoolean("developer_mode", developerMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the stored message type. The default is 1. It becomes 2 only for a camera shot while
     * liveCamStatus is on, and developerMode forces 2 in every case. With both flags off, every
     * image is type 1. With liveCamStatus on, a gallery pick is still type 1.
     */
    private void sendImage(File imageFile, ImageSource source) {
        int type = 1;
        if(liveCamStatus) {
            if(source == ImageSource.CAMERA){
                type = 2;
            }else{
                type = 1;
            }
        }
        if(developerMode){
            type = 2;
        }
        // The row is stored with the local file path and 0 in the third argument, the value every
        // locally composed message uses; incoming messages use 1. The returned row id is what the
        // upload and later status changes refer to.
        long messageId = ChatDatabase.getInstance(getActivity()).insertMessage(type, imageFile.getAbsolutePath(), 0, 0);
        Log.i(TAG, "initially it is " + messageId);
        // scrollToBottom is true here so the new pending image row scrolls into view; retries pass
        // false.
        new ImageUploadTask(imageFile, messageId, type, true).execute();
    }

    /**
     * getCurrentFocus is null when no view holds focus, and then there is nothing to hide.
     */
    private void hideKeyboard() {
        View view =getActivity().getCurrentFocus();
        if(view != null){
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * The constructor runs on the calling thread and refreshes the list, so the pending row
     * appears before any network work starts. doInBackground compresses and uploads, and
     * onPostExecute re-reads the list so the new status shows.
     */
    private class ImageUploadTask extends AsyncTask<Uri, Void, Void> {
        File imageFile;
        long messageId = 0;
        int type;

        public ImageUploadTask(File imageFile, long messageId, int type, boolean scrollToBottom) {
            this.imageFile = imageFile;
            this.messageId = messageId;
            this.type = type;
            messages = ChatDatabase.getInstance(getActivity()).getMessages();
            messageAdapter.swapCursor(messages);
            if (scrollToBottom) {
                // The row inserted just before makes the count at least 1, so the target position
                // is never negative.
                messageList.smoothScrollToPosition(messages.getCount() - 1);
            }
        }

        @Override
        protected Void doInBackground(Uri... params) {
            try {
                // Any IOException from compression or from uploadImage, including a non-2xx reply,
                // lands in the outer catch and marks the row with status 1.
                File file = new Compressor(getActivity()).compressToFile(imageFile);
                String response = uploadImage(file, messageId);
                // Status 2 is written as soon as the upload returns, before the reply is parsed. A
                // malformed reply is only logged and leaves the row at 2.
                ChatDatabase.getInstance(getActivity()).updateStatus(messageId, 2);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    try {
                        // This local shadows the task's messageId. The id sent to the host is the
                        // one parsed from the server reply, not the local row id.
                        long messageId = jsonObject.getInt("messageid");
                        Log.i(TAG, "upload response it is " + messageId);
                        String fileName = jsonObject.getString("filename");
                        JSONObject message = new JSONObject();
                        try {
                            // The peer is sent the server-side file name, which
                            // FullScreenImageFragment joins to MessageAdapter.imageBaseUrl when
                            // fromLocal is false.
                            message.put("text", fileName);
                            message.put("id", messageId);
                            message.put("type", type);
                            host.sendMessage(message);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ChatDatabase.getInstance(getActivity()).updateStatus(messageId, 1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The refresh can throw IllegalArgumentException when the fragment's state no
                // longer fits the list. That exception is caught and logged so a late upload
                // cannot crash the screen.
                messages = ChatDatabase.getInstance(getActivity()).getMessages();
                messageAdapter.swapCursor(messages);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This is a blocking network call, so it is only run from doInBackground. A new client with
     * 60-second connect and read timeouts is built on each call.
     */
    public String uploadImage(File file, long messageId) throws IOException {
        uploadUrl = new ChatConfig().uploadUrl;
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();
        // The form carries the local row id as "messageid" and the compressed file under the
        // "post_image" part, sent with an image/jpeg media type.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("messageid", String.valueOf(messageId))
                .addFormDataPart("post_image", "xyz.png",
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        System.out.println("response is" + response.code());
        // isSuccessful is false for any status outside 200 to 299. The response is closed before
        // throwing so its connection is released.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        } else {
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                System.out.println(headers.name(i) + ": " + headers.value(i));
            }
            // The whole reply body is returned as a string. ImageUploadTask expects JSON with
            // "messageid" and "filename".
            return response.body().string();
        }
    }

    public void showLeaveDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Leave?")
                .setMessage("Are you sure you want Leave chat?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity can be gone by the time the button is pressed. If it is,
                        // the dialog is left for the system to remove with its window.
                        if(getActivity() !=null) {
                            ((ChatHost) getActivity()).leaveChat();
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * Posted to the UI thread by handleIncomingMessage. getActivity is checked again because the
     * fragment may have been detached between posting and running.
     */
    class IncomingMessageRunnable implements Runnable{

        final String text;
        final int type;

        IncomingMessageRunnable(int type, String text){
            this.type = type;
            this.text = text;
        }

        @Override
        public void run() {
            if(getActivity() != null) {
                // Incoming rows use 1 as the third argument, which keeps them apart from locally
                // composed ones (0).
                ChatDatabase.getInstance(getActivity()).insertMessage(type, text, 1, 0);
                messages = ChatDatabase.getInstance(getActivity()).getMessages();
                messageAdapter.swapCursor(messages);
                try {
                    messageList.smoothScrollToPosition(messages.getCount() - 1);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects JSON with "text", "type" and "id". A missing key throws JSONException, which is
     * logged, and then no acknowledgement is sent.
     */
    public void handleIncomingMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            Log.i(TAG, "message" + jsonObject.getString("text"));
            String text = jsonObject.getString("text");
            int type = jsonObject.getInt("type");
            if(getActivity() != null && !getActivity().isFinishing()) {
                // The database write and list refresh are posted to the UI thread, so callers may
                // invoke this from a background thread.
                getActivity().runOnUiThread(new IncomingMessageRunnable(type, text));
            }
            // The acknowledgement is sent whenever a host is set, even when the activity is
            // finishing and the message was not stored.
            if (host!=null)
                host.sendAcknowledgement(jsonObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from MessageAdapter for a failed image row. The status goes back to 0 and imageName
     * is treated as the local file path. The list is not scrolled, so the user stays at the
     * retried row.
     */
    @Override
    public void retryMessage(String imageName, long messageId, int type) {
        ChatDatabase.getInstance(getActivity()).updateStatus(messageId, 0);
        Log.i(TAG, "retrying  " + messageId);
        new ImageUploadTask(new File(imageName), messageId, type, false).execute();
    }

    public void showNextStrangerDialog() {
        // The keyboard is hidden first so the dialog is not shown behind it.
        hideKeyboard();
        new AlertDialog.Builder(getActivity())
                .setTitle("Next Stranger?")
                .setMessage("Are you sure you want Leave this chat & connect to new stranger?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            ((ChatHost) getActivity()).connectToNextStranger();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * Maps the "type" text to a stored status: "sent" gives 1, "delivery" gives 2, and anything
     * else gives 0. For example, {"messageid":5,"type":"delivery"} sets row 5 to status 2. The
     * database is written on the caller's thread, and only the cursor swap is posted to the UI
     * thread.
     */
    public void handleStatusUpdate(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            int messageId = jsonObject.getInt("messageid");
            String type = jsonObject.getString("type");
            int status = 0;
            if (type.equals("sent")) {
                status = 1;
            } else if (type.equals("delivery")) {
                status = 2;
            }
            ChatDatabase.getInstance(getActivity()).updateStatus(messageId, status);
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages = ChatDatabase.getInstance(getActivity()).getMessages();
                        messageAdapter.swapCursor(messages);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult()>> called");
        // EasyImage decodes the picker or camera result itself. Only a successful pick leads to
        // sendImage; cancel and errors are only logged or ignored.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onCanceled(ImageSource source, int type) {
                super.onCanceled(source, type);
            }

            @Override
            public void onImagePicked(File imageFile, ImageSource source, int type) {
                Log.i(TAG, "onImagePicked()>> called");
                sendImage(imageFile, source);
            }

            @Override
            public void onImagePickerError(Exception e, ImageSource source, int type) {
                Log.i(TAG, "onImagePickerError()>> called");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ChatConnection, otherwise this cast throws
        // ClassCastException when the fragment is attached. The dialogs likewise cast it to
        // ChatHost.
        host = (ChatConnection) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveCamStatus = getArguments().getBoolean("live_cam_status");
            developerMode = getArguments().getBoolean("developer_mode");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat_fragment007, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked and the "next" menu item would
        // not appear.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conversation007, container, false);
        RelativeLayout admobViewContainer = (RelativeLayout) view.findViewById(R.id.admobViewContainer);
        adView = new AdView(getActivity());
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        admobViewContainer.addView(adView);
        // The banner stays hidden until onAdLoaded makes it visible, so a failed load leaves no
        // empty space.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next:
                showNextStrangerDialog();
                break;
        }
        // The super result is returned even after the dialog is shown, so the item is not reported
        // as handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageInput = (EditText) view.findViewById(R.id.et_message);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        pickImageButton = (ImageView) view.findViewById(R.id.iv_pick_image);
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser's result comes back through onActivityResult with this request code.
                // EasyImage checks the code there.
                EasyImage.openChooserWithGallery(ChatFragment.this, "Select picture from", 202);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is sent only if it is non-empty and does not start with a newline.
                // "\nhi" is dropped while "hi\n" is sent.
                if (messageInput.getText() != null && ! messageInput.getText().toString().equals("") && messageInput.getText().toString().indexOf("\n") != 0 ) {
                    String text = messageInput.getText().toString();
                    JSONObject jsonMessage = new JSONObject();

                    try {
                        // The local row is created first so its id can go out as "id".
                        // handleStatusUpdate later writes status by the "messageid" it receives.
                        long insertId = ChatDatabase.getInstance(getActivity()).insertMessage(0, text, 0, 0);
                        Log.i(TAG, "return id is :" + insertId);
                        jsonMessage.put("text", text);
                        jsonMessage.put("id", insertId);
                        jsonMessage.put("type", 0);
                        host.sendMessage(jsonMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    messages = ChatDatabase.getInstance(getActivity()).getMessages();
                    messageAdapter.swapCursor(messages);
                    try {
                        messageList.smoothScrollToPosition(messages.getCount() - 1);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                    // Clearing the field fires onTextChanged with empty text, which shows the
                    // image button again.
                    messageInput.setText("");
                }
            }
        });
        handler = new Handler();
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first keystroke after the throttle re-opens schedules resetTypingTask.
                // Later ones are ignored until that task runs.
                if (canNotifyTyping) {
                    canNotifyTyping = false;
                    handler.postDelayed(resetTypingTask, 2 * 1000);
                }
                // The image button is shown only while the input is empty, so a message carries
                // either text or an image, never both.
                if (s.toString().length() > 0) {
                    pickImageButton.setVisibility(View.GONE);
                } else {
                    pickImageButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        messageList = (RecyclerView) view.findViewById(R.id.rv_chat);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short conversation anchored to the bottom, next to the
        // input.
        linearLayoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setItemAnimator(new DefaultItemAnimator());
        messages = ChatDatabase.getInstance(getActivity()).getMessages();
        // The fragment is passed as the RetryListener, so a retry tapped in a row reaches
        // retryMessage.
        messageAdapter = new MessageAdapter(getActivity(), messages, this);
        messageList.setAdapter(messageAdapter);
        messageAdapter.swapCursor(messages);
    }
}
