/*
 * Builds the app's start screen, which shows or hides feature buttons and loads a horizontal list
 * of other apps from a server. In onCreate, string flags read from SplashActivity's static fields
 * and the device model decide which buttons and sections are visible, and each button starts its
 * own screen. When a network is present, AppFetchTask downloads a JSON list in the background,
 * sorts and filters it into appItems, and then hands that list to an adapter on the main thread.
 * The static AdHelper layouts set in onCreate are later used by onPause and onResume to stop and
 * start the clock animation. Leaving the screen takes two back presses within two seconds.
 */
package com.zenrarix.photoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarix.photoeditor.MovieShowBox.ui.FrmSplash;
import com.zenrarix.photoeditor.chat.view.InitActivity;
import com.zenrarix.photoeditor.helpers.AdConfig;
import com.zenrarix.photoeditor.helpers.AdHelper;
import com.zenrarix.photoeditor.helpers.AdViewLoader;
import com.zenrarix.photoeditor.helpers.AnalyticsHelper;
import com.zenrarix.photoeditor.helpers.AppGridAdapter;
import com.zenrarix.photoeditor.helpers.AppItem;
import com.zenrarix.photoeditor.helpers.BaseActivity;
import com.zenrarix.photoeditor.helpers.HorizontalListView;
import com.zenrarix.photoeditor.helpers.PP_Activity;
import com.zenrarix.photoeditor.helpers.SplashActivity;
import com.zenrarix.photoeditor.sixpack.PhotoMedia_MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_Start_Activity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout startButton, rateButton, playerButton, tubeButton, chatButton,
                        showboxButton, fbLikerButton, down1Button, down2Button;
    private LinearLayout mainSection, mainThird, mainFour;
    private ImageView rateIcon;
    private TextView rateText, ppText, moreAppText;
    private Animation swingAnimation;

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later, so a second
     * press exits only while this is still true.
     */
    boolean exitPending = false;

    HorizontalListView appList;
    /**
     * Filled by AppFetchTask on its background thread and only handed to an adapter in
     * onPostExecute, so list positions match the indexes AppClickListener reads.
     */
    ArrayList<AppItem> appItems;
    AppGridAdapter appAdapter;
    /**
     * Read once when the activity is created and passed to the task as args[0].
     */
    private String serverUrl = AdConfig.appsUrl;

    /**
     * Returns true whenever the system reports any active network, whether or not it is connected;
     * with no active network the app list is never fetched.
     */
    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 0 s shows the toast, and a press at 1.5 s exits. A press at 2.5
        // s instead shows the toast again, because the flag has already been reset.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Created on the main thread inside the back-press callback, so the reset runs on the
            // main looper together with the other UI callbacks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_start_activity007);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar();
        initBaseViews();

        AdHelper.loadAd(getApplicationContext(), adHost);
        AdHelper.loadNativeAd(getApplicationContext(), adHost, R.id.native_adView);
        AdViewLoader.load(getApplicationContext(), adHost);
        AnalyticsHelper.track(getApplicationContext());

        appList = (HorizontalListView) findViewById(R.id.hl_second);
        appItems = new ArrayList<AppItem>();

        // The listener is attached before any data arrives; until onPostExecute sets an adapter,
        // the list has no items to click.
        appList.setOnItemClickListener(new AppClickListener());

        // Without a network the task never runs, so no adapter is set and no failure toast
        // appears; the list simply stays empty.
        if (isNetworkAvailable()) {
            AppFetchTask appTask = new AppFetchTask();
            appTask.execute(serverUrl);
        }

        // These static fields must be assigned here, before the tube block below may hide them and
        // before onResume starts the animation on clockLayout.
        AdHelper.mainGrid = (LinearLayout) findViewById(R.id.ll_main_grid);
        AdHelper.clockLayout = (LinearLayout) findViewById(R.id.ll_clock);

        swingAnimation = AnimationUtils.loadAnimation(this, R.anim.swinging);

        startButton = (LinearLayout) findViewById(R.id.ll_btn_start);
        rateButton = (LinearLayout) findViewById(R.id.ll_btn_rate);
        rateIcon = (ImageView) findViewById(R.id.iv_rate);
        rateText = (TextView) findViewById(R.id.tv_rate);
        ppText = (TextView) findViewById(R.id.tv_pp);
        moreAppText = (TextView) findViewById(R.id.tv_moreapp);
        mainSection = (LinearLayout) findViewById(R.id.ll_main_sec);
        playerButton = (LinearLayout) findViewById(R.id.ll_btn_player);
        tubeButton = (LinearLayout) findViewById(R.id.ll_btn_tube);
        chatButton = (LinearLayout) findViewById(R.id.ll_btn_chat);
        mainThird = (LinearLayout) findViewById(R.id.ll_main_third);
        showboxButton = (LinearLayout) findViewById(R.id.ll_btn_showbox);
        mainFour = (LinearLayout) findViewById(R.id.ll_main_four);
        fbLikerButton = (LinearLayout) findViewById(R.id.ll_btn_fbliker);
        down1Button = (LinearLayout) findViewById(R.id.ll_btn_down1);
        down2Button = (LinearLayout) findViewById(R.id.ll_btn_down2);

        // Each feature is switched on by a flag; on Nexus devices it stays hidden
        if(SplashActivity.tinyMusicFlag.equals("true")){
            if(SplashActivity.deviceModel.contains("Nexus")) {
                // When the flag is on, the label and icon depend on the model check. The click
                // handler, however, chooses its action by the flag alone.
                rateText.setText("Rate");
                rateIcon.setImageResource(R.drawable.rate_usa);
            }
            else {
                rateText.setText("Tiny Download");
                rateIcon.setImageResource(R.drawable.ic_main_tinya);
            }
        }
        else {
            // When the flag is off, only the icon is changed, and the label keeps whatever text
            // the layout gives it.
            rateIcon.setImageResource(R.drawable.rate_usa);
        }

        if(SplashActivity.playerFlag.equals("true")){
            // The SDK check runs first and the model check then overrides it. With SDK 19 on a
            // non-matching model, the button stays hidden but mainSection is shown. With SDK 23 on
            // a matching model, both are hidden.
            if(Build.VERSION.SDK_INT < 21){
                playerButton.setVisibility(View.GONE);
            }
            else {
                playerButton.setVisibility(View.VISIBLE);
            }
            if(SplashActivity.deviceModel.contains("Nexus")){
                playerButton.setVisibility(View.GONE);
                mainSection.setVisibility(View.GONE);
            }
            else {
                if(Build.VERSION.SDK_INT >= 21) {
                    playerButton.setVisibility(View.VISIBLE);
                }
                mainSection.setVisibility(View.VISIBLE);
            }
        }

        // mainSection is shared by the player, tube and chat blocks. Each block that runs sets it
        // again, but all of them test the same model string, so they agree. A block whose flag is
        // off leaves visibility at the layout default.
        if(SplashActivity.tubeFlag.equals("true")){
            if(SplashActivity.deviceModel.contains("Nexus")){
                mainSection.setVisibility(View.GONE);
                tubeButton.setVisibility(View.GONE);
            }
            else {
                // Showing the tube button also hides the ad grid and the clock layout.
                AdHelper.mainGrid.setVisibility(View.GONE);
                AdHelper.clockLayout.setVisibility(View.GONE);
                mainSection.setVisibility(View.VISIBLE);
                tubeButton.setVisibility(View.VISIBLE);
            }
        }

        if(SplashActivity.chatFlag.equals("true")){
            if(SplashActivity.deviceModel.contains("Nexus")){
                chatButton.setVisibility(View.GONE);
                mainSection.setVisibility(View.GONE);
            }
            else {
                mainSection.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.VISIBLE);
            }
        }

        if(SplashActivity.showboxFlag.equals("true")){
            if(SplashActivity.deviceModel.contains("Nexus")){
                showboxButton.setVisibility(View.GONE);
                mainThird.setVisibility(View.GONE);
            }
            else {
                mainThird.setVisibility(View.VISIBLE);
                showboxButton.setVisibility(View.VISIBLE);
            }
        }

        // mainFour holds the fbLiker, down1 and down2 buttons, so any one of their flags being on
        // makes the section visible on a non-matching model.
        if(SplashActivity.fbLikerFlag.equals("true")){
            if(SplashActivity.deviceModel.contains("Nexus")){
                fbLikerButton.setVisibility(View.GONE);
                mainFour.setVisibility(View.GONE);
            }
            else {
                mainFour.setVisibility(View.VISIBLE);
                fbLikerButton.setVisibility(View.VISIBLE);
            }
        }

        if(SplashActivity.down1Flag.equals("true")){
            if(SplashActivity.deviceModel.contains("Nexus")){
                down1Button.setVisibility(View.GONE);
                mainFour.setVisibility(View.GONE);
            }
            else {
                mainFour.setVisibility(View.VISIBLE);
                down1Button.setVisibility(View.VISIBLE);
            }
        }

        if(SplashActivity.down2Flag.equals("true")){
            if(SplashActivity.deviceModel.contains("Nexus")){
                down2Button.setVisibility(View.GONE);
                mainFour.setVisibility(View.GONE);
            }
            else {
                mainFour.setVisibility(View.VISIBLE);
                down2Button.setVisibility(View.VISIBLE);
            }
        }

        ppText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(New_Start_Activity.this, PP_Activity.class));
            }
        });

        moreAppText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the developer's store page built from SplashActivity.developerId. Unlike
                // the rate handler, this call is not wrapped in a catch for
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + SplashActivity.developerId)));
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, PhotoMedia_MainActivity.class));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(SplashActivity.tinyMusicFlag.equals("true")){
                    AnalyticsHelper.track(getApplicationContext());
                    startActivity(new Intent(New_Start_Activity.this, com.zenrarix.photoeditor.TinyMusic.MainActivity.class));
                }
                else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
                    } catch (ActivityNotFoundException anfe) {

                    }
                }
            }
        });

        playerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, com.zenrarix.photoeditor.main.MainActivity.class));
            }
        });

        tubeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, MainActivityNewDown.class));
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, InitActivity.class));
            }
        });

        showboxButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, FrmSplash.class));
            }
        });

        fbLikerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, com.zenrarix.photoeditor.MachineLiker.MainActivity.class));
            }
        });

        down1Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, MainActivity.class));
            }
        });

        down2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsHelper.track(getApplicationContext());
                startActivity(new Intent(New_Start_Activity.this, MainActivity_you.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_pp007, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two item checks are independent. The result always comes from the superclass, so
        // handled items still return whatever super returns.
        if(item.getItemId() == R.id.action_pp){
            startActivity(new Intent(New_Start_Activity.this, PP_Activity.class));
        }
        if(item.getItemId() == R.id.action_ad){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + SplashActivity.developerId)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Paired with onResume: the animation is cleared here and restarted there, so it runs only
        // while the screen is in the foreground.
        AdHelper.clockLayout.clearAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the swing animation on the shared static clock layout each time the screen
        // comes back to the foreground.
        AdHelper.clockLayout.startAnimation(swingAnimation);
    }

    /**
     * Opens the store link of the clicked entry by its position in appItems. Any exception, such
     * as a bad index, a null link or no app to handle the link, is swallowed.
     */
    class AppClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appItems.get(position).getStoreLink())));
            }catch (Exception e){

            }
        }
    }

    // Orders the app entries by ascending "at_arrange_id"
    public class ArrangeIdComparator implements Comparator {

        /**
         * Raw Comparator, so any element that is not a JSONObject throws ClassCastException here.
         */
        @Override
        public int compare(Object app1, Object app2) {
            return compareApps((JSONObject) app1, (JSONObject) app2);
        }

        public int compareApps(JSONObject app1, JSONObject app2) {
            return compareArrangeIds(app1, app2);
        }

        /**
         * Returns 1, -1 or 0 by comparing the integer "at_arrange_id" values; for ids 3 and 1 it
         * returns 1. If either key is missing or not an int, the caught JSONException leaves 0, so
         * the pair counts as equal.
         */
        public int compareArrangeIds(JSONObject app1, JSONObject app2) {
            int returnVal = 0;
            try {
                if (app1.getInt("at_arrange_id") > app2.getInt("at_arrange_id")) {
                    returnVal = 1;
                } else if (app1.getInt("at_arrange_id") < app2.getInt("at_arrange_id")) {
                    returnVal = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return returnVal;
        }
    }

    /**
     * The Boolean result is true only when the server answers 200 and every entry parses without
     * an exception.
     */
    class AppFetchTask extends AsyncTask<String, JSONObject, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // The client is shut down in the finally block on every path, whether the request
            // succeeds, fails or throws.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet getMethod = new HttpGet(args[0]);
                HttpResponse httpResponse = httpClient.execute(getMethod);
                // Any status other than 200 skips parsing and falls through to return false.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String server_response = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jsonResult = new JSONObject(server_response);
                    // Expects a top-level object with an "attend" array. An entry missing any of
                    // the at_* fields throws JSONException partway through, which leaves the
                    // entries already added in appItems and returns false.
                    JSONArray appJSONList = jsonResult.getJSONArray("attend");
                    JSONArray sortedList = new JSONArray();
                    List<JSONObject> jsons = new ArrayList<>();

                    for (int i = 0; i < appJSONList.length(); i++) {
                        JSONObject mst = appJSONList.getJSONObject(i);
                        jsons.add(mst);
                    }

                    // Collections.sort is stable, so entries with equal arrange ids keep the order
                    // in which the server sent them.
                    Collections.sort(jsons, new ArrangeIdComparator());

                    for(int j = 0; j < appJSONList.length(); j++) {
                        sortedList.put(jsons.get(j));

                        // sortedList receives jsons in order, so index j returns the object that
                        // was just appended.
                        JSONObject appNewJSONObject = sortedList.getJSONObject(j);
                        AppItem appObj = new AppItem();
                        appObj.setAppName(appNewJSONObject.getString("at_app_name"));
                        appObj.setStoreLink(appNewJSONObject.getString("at_store_link"));
                        appObj.setArrangeId(appNewJSONObject.getString("at_arrange_id"));
                        appObj.setAccountNo(appNewJSONObject.getString("at_account_no"));
                        appObj.setAttachment(appNewJSONObject.getString("at_attachment"));
                        // Read back as a string, so the filter below compares text; an integer id
                        // of 1 is read as "1".
                        String idlist = appObj.getArrangeId();

                        // Only entries with arrange id "1" are listed, one app excluded by name
                        if (!appObj.getAppName().equals("Rangoli & Mehndi Designs")) {
                            if (idlist.equals("1")) {
                                appItems.add(appObj);
                            }
                        }
                    }

                    return true;
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (JSONException e3) {
                e3.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The adapter is built even on failure, so the list shows whatever was added before
            // the error, possibly nothing.
            appAdapter = new AppGridAdapter(getApplicationContext(), R.layout.start_griditem007, appItems);

            appList.setAdapter(appAdapter);

            if (!result) {
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
