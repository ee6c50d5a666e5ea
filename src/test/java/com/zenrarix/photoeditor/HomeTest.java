/*
 * Robolectric tests of the launcher and home screen: the splash's flag copying, visibility driven
 * by flags and device model, the apps strip fed by a local MockWebServer, exit on double Back,
 * navigation from buttons and the menu, and the notification receiver. setUp starts the server and
 * repoints AdConfig.appsUrl before each test, so the home screen fetches from it, and tests
 * enqueue a response before building a screen. The home helper writes SplashActivity's static
 * flags directly, so each home screen is built without running the launcher.
 */
package com.zenrarix.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.zenrarix.photoeditor.MovieShowBox.ui.FrmSplash;
import com.zenrarix.photoeditor.chat.view.InitActivity;
import com.zenrarix.photoeditor.helpers.AdConfig;
import com.zenrarix.photoeditor.helpers.HorizontalListView;
import com.zenrarix.photoeditor.helpers.PP_Activity;
import com.zenrarix.photoeditor.helpers.SplashActivity;
import com.zenrarix.photoeditor.sixpack.PhotoMedia_MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and its own queue
     * of responses.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // AdConfig.appsUrl is static and outlives a test, so each setUp points it at this run's
        // server and port.
        AdConfig.appsUrl = server.url("/apps").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a home screen from a flags string such as "true,false": the first value goes to
     * tinyMusicFlag and the second to every other feature flag. setup() runs create, start and
     * resume, so the screen reads the flags and the model during this call.
     */
    private New_Start_Activity home(String flags, String model) {
        String[] values = flags.split(",");
        SplashActivity.tinyMusicFlag = values[0];
        SplashActivity.playerFlag = SplashActivity.tubeFlag = SplashActivity.chatFlag = values[1];
        SplashActivity.showboxFlag = SplashActivity.fbLikerFlag = values[1];
        SplashActivity.down1Flag = SplashActivity.down2Flag = values[1];
        SplashActivity.deviceModel = model;
        return Robolectric.buildActivity(New_Start_Activity.class).setup().get();
    }

    @Test
    public void launcherOpensHomeWithTheSettingsFlags() {
        // The model is set before the splash's onCreate reads Build.MODEL.
        ShadowBuild.setModel("Nexus 5");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(splash.getString(R.string.chatFlag), SplashActivity.chatFlag);
        assertEquals(splash.getString(R.string.tubeFlag), SplashActivity.tubeFlag);
        assertEquals(splash.getString(R.string.developerId), SplashActivity.developerId);
        assertEquals("Nexus 5", SplashActivity.deviceModel);
        // The started intent must target the home screen, and the splash must already be
        // finishing.
        assertEquals(New_Start_Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void flagsShowFeaturesExceptOnNexus() {
        // With all flags true on a model other than the one below, every feature button and
        // ll_main_sec are shown, the grid is hidden and the rate label reads Tiny Download.
        New_Start_Activity shown = home("true,true", "Pixel");
        for (int id : new int[] {R.id.ll_btn_player, R.id.ll_btn_tube, R.id.ll_btn_chat, R.id.ll_btn_showbox,
                R.id.ll_btn_fbliker, R.id.ll_btn_down1, R.id.ll_btn_down2, R.id.ll_main_sec}) {
            assertEquals(View.VISIBLE, shown.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, shown.findViewById(R.id.ll_main_grid).getVisibility());
        assertEquals("Tiny Download", ((TextView) shown.findViewById(R.id.tv_rate)).getText().toString());

        // With the same flags on the second model, the test expects player, chat, showbox and
        // ll_main_four hidden, the plain Rate label and the grid shown, so the model overrides the
        // flags for these entries.
        New_Start_Activity nexus = home("true,true", "Nexus 5");
        for (int id : new int[] {R.id.ll_btn_player, R.id.ll_btn_chat, R.id.ll_btn_showbox, R.id.ll_main_four}) {
            assertEquals(View.GONE, nexus.findViewById(id).getVisibility());
        }
        assertEquals("Rate", ((TextView) nexus.findViewById(R.id.tv_rate)).getText().toString());
        assertEquals(View.VISIBLE, nexus.findViewById(R.id.ll_main_grid).getVisibility());
    }

    @Test
    public void appStripListsSortedFilteredAppsAndOpensTheirLinks() throws Exception {
        // Six entries with arrange ids 3, 1, 1, 2, 0 and 1. The test expects only Later and Also,
        // so only entries with id 1 remain, in response order, and the third entry is left out by
        // its name despite its id of 1.
        server.enqueue(new MockResponse().setBody("{\"attend\":["
                + app("Third", 3) + "," + app("Later", 1) + "," + app("Rangoli & Mehndi Designs", 1) + ","
                + app("Second", 2) + "," + app("First", 0) + "," + app("Also", 1) + "]}"));
        final New_Start_Activity activity = home("false,false", "Pixel");
        final HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hl_second);
        // The strip's adapter appears only after the response has been handled, so the asserts
        // wait for it.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return strip.getAdapter() != null;
            }
        });

        Adapter apps = strip.getAdapter();
        assertEquals(2, apps.getCount());
        assertEquals("Later", ((TextView) apps.getView(0, null, strip)).getText().toString());
        assertEquals("Also", ((TextView) apps.getView(1, null, strip)).getText().toString());
        // Position 1 is Also. The click must start a view intent for the store link that app()
        // built for it, with no error toast.
        strip.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=Also", opened.getDataString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A 500 answer for a second home screen must produce the fetch-failure toast instead of a
        // list.
        server.enqueue(new MockResponse().setResponseCode(500));
        home("false,false", "Pixel");
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Unable to fetch data from server".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Builds one JSON entry. The arrange id is written as a bare number, and the store link ends
     * in the app name, so app("Also", 1) links to details?id=Also.
     */
    private static String app(String name, int arrangeId) {
        return "{\"at_app_name\":\"" + name + "\",\"at_store_link\":\"market://details?id=" + name
                + "\",\"at_arrange_id\":" + arrangeId + ",\"at_account_no\":\"1\",\"at_attachment\":\"a.png\"}";
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        New_Start_Activity activity = home("false,false", "Pixel");
        // The first press only shows the warning toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Idling for 2.1 s passes the two-second window, so the next press warns again instead of
        // exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The third press comes within the window of the second, so the screen finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsLinksAndMenuOpenTheirScreens() {
        New_Start_Activity activity = home("true,true", "Pixel");
        // Each row pairs a clickable view id with the activity class it must start. A bare
        // MainActivity resolves to this test's own package, not to main or TinyMusic.
        Object[][] targets = {
                {R.id.ll_btn_start, PhotoMedia_MainActivity.class},
                {R.id.ll_btn_rate, com.zenrarix.photoeditor.TinyMusic.MainActivity.class},
                {R.id.ll_btn_player, com.zenrarix.photoeditor.main.MainActivity.class},
                {R.id.ll_btn_tube, MainActivityNewDown.class},
                {R.id.ll_btn_chat, InitActivity.class},
                {R.id.ll_btn_showbox, FrmSplash.class},
                {R.id.ll_btn_fbliker, com.zenrarix.photoeditor.MachineLiker.MainActivity.class},
                {R.id.ll_btn_down1, MainActivity.class},
                {R.id.ll_btn_down2, MainActivity_you.class},
                {R.id.tv_pp, PP_Activity.class}};
        for (Object[] target : targets) {
            activity.findViewById((Integer) target[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start caused by its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) target[1]).getName(), started.getComponent().getClassName());
        }
        // The more-apps link and the ad menu item both open the developer's store page, built from
        // developerId.
        String developerPage = "https://play.google.com/store/apps/developer?id=" + SplashActivity.developerId;
        activity.findViewById(R.id.tv_moreapp).performClick();
        assertEquals(developerPage, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_pp);
        assertEquals(PP_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_ad);
        assertEquals(developerPage, shadowOf(activity).getNextStartedActivity().getDataString());

        // With tinyMusicFlag false, the rate button opens the store page for the app's own package
        // instead of the TinyMusic screen.
        New_Start_Activity rate = home("false,false", "Pixel");
        rate.findViewById(R.id.ll_btn_rate).performClick();
        assertEquals("market://details?id=com.zenrarix.photoeditor", shadowOf(rate).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationOpensTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // Sends the broadcast straight to NotificationPublisher, with notification id 7 in its id
        // extra.
        app.sendBroadcast(new Intent(app, NotificationPublisher.class).putExtra(NotificationPublisher.notificationIdKey, 7));
        // Idling the main looper lets the receiver run before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("New Features Added", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification relaunches through SplashActivity, whose onCreate reloads the
        // flags.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
