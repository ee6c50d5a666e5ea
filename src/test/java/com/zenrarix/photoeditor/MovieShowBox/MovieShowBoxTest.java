/*
 * Robolectric tests of the movie browser: the splash, the home list and its drawer, navigation
 * from list to detail, the detail's tabs and videos, favorites that outlive their screens, and the
 * category screen for search and channel results. The dispatcher answers every list request with
 * one movie named after the request path and query, so each assertion on a listed name checks
 * exactly which URL the screen fetched. DataManager.serverUrl is repointed for each test, and
 * tests fill FavoritesStore through open, add and close.
 */
package com.zenrarix.photoeditor.MovieShowBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrarix.photoeditor.MovieShowBox.data.DataManager;
import com.zenrarix.photoeditor.MovieShowBox.model.FavoritesStore;
import com.zenrarix.photoeditor.MovieShowBox.model.Movie;
import com.zenrarix.photoeditor.MovieShowBox.ui.FrmCategory;
import com.zenrarix.photoeditor.MovieShowBox.ui.FrmHomeNew;
import com.zenrarix.photoeditor.MovieShowBox.ui.FrmMovieDetail;
import com.zenrarix.photoeditor.MovieShowBox.ui.FrmSplash;
import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.TestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The movie browser against a local server that names each movie after the query it answers. */
@RunWith(RobolectricTestRunner.class)
public class MovieShowBoxTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The dispatcher answers by path rather than from a queue, so any number of requests in
        // any order gets a reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Any path under /fail/ gets a 500, which drives the error toast.
                if (path.startsWith("/fail/")) {
                    return new MockResponse().setResponseCode(500);
                }
                // The poster path returns a short binary body for the detail's image view.
                if (path.equals("/poster.png")) {
                    return new MockResponse().setBody(new Buffer().write(new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
                }
                // The videos endpoint returns one Trailer entry whose url the detail opens.
                if (path.startsWith("/showbox/videos")) {
                    return new MockResponse().setBody("{\"videos\":[{\"title\":\"Trailer\",\"url\":\"https://video.example.com/m1.mp4\"}]}");
                }
                // Everything else returns one movie, m1, whose name is the full request path with
                // its query, for example /showbox/movies?type=updated.
                return new MockResponse().setBody("{\"movies\":[{\"id\":\"m1\",\"name\":\"" + path
                        + "\",\"image\":\"i.png\",\"server\":\"S1\",\"status\":\"HD\"}]}");
            }
        });
        server.start();
        // The asserted paths show that screens append endpoints such as movies?type=popular to
        // this base, so the trailing slash is needed.
        DataManager.serverUrl = server.url("/showbox/").toString();
        FavoritesStore.getFavorites(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Saved movies are named "Saved " plus the id, which tells favorites lists apart from server
     * lists, whose names are paths.
     */
    private static Movie movie(String id) {
        Movie movie = new Movie();
        movie.id = id;
        movie.name = "Saved " + id;
        return movie;
    }

    /** The first movie name of the list in the container, once the server answered. */
    private static String listed(final AppCompatActivity activity, final int container) throws Exception {
        // Lists load in the background, so this waits until the fragment's ListView has an
        // adapter. The fragment's root view must be a ListView, or the cast fails.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(container).getView();
                return list.getAdapter() != null;
            }
        });
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(container).getView();
        // Reads only item 0, since each server list holds exactly one movie.
        return ((Movie) list.getAdapter().getItem(0)).name;
    }

    private static String title(AppCompatActivity activity) {
        // Throws if the screen has no support action bar or its title is null.
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void splashOpensHome() {
        // The splash must forward to FrmHomeNew at once and finish.
        FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
        assertEquals(FrmHomeNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeOpensOnUpdateUnlessAFavoriteIsSaved() throws Exception {
        // With no favorites saved, home opens on the updated-movies list.
        FrmHomeNew home = Robolectric.buildActivity(FrmHomeNew.class).setup().get();
        assertEquals("Movie: Update", title(home));
        assertEquals("/showbox/movies?type=updated", listed(home, R.id.content_frame));

        // Opening, adding and closing saves m9, so the next home screen starts on Favorites
        // instead.
        FavoritesStore.open(app);
        FavoritesStore.add(movie("m9"));
        FavoritesStore.close(app);
        home = Robolectric.buildActivity(FrmHomeNew.class).setup().get();
        assertEquals("Favorites", title(home));
        assertEquals("Saved m9", listed(home, R.id.content_frame));
    }

    @Test
    public void drawerEntriesShowTheirListsAndTheToggleOpensAndClosesIt() throws Exception {
        FrmHomeNew home = Robolectric.buildActivity(FrmHomeNew.class).setup().get();
        // Columns: the drawer entry to click, the entry expected in accent colour, the expected
        // title, and the request suffix after /showbox/. The section headers txtmovie and
        // txttvshow select their Update entries.
        Object[][] entries = {
                {R.id.txtmovie_popular, R.id.txtmovie_popular, "Movie: Popular", "movies?type=popular"},
                {R.id.txtmovie_new, R.id.txtmovie_new, "Movie: New", "movies?type=new"},
                {R.id.txtmovie_rating, R.id.txtmovie_rating, "Movie: Rating", "movies?type=rating"},
                {R.id.txtmovie_3d, R.id.txtmovie_3d, "Movie: 3D", "movies?type=3d"},
                {R.id.txtmovie, R.id.txtmovie_update, "Movie: Update", "movies?type=updated"},
                {R.id.txttvshow, R.id.txttvshow_update, "TvShows: Update", "tvshows?type=updated"},
                {R.id.txttvshow_popular, R.id.txttvshow_popular, "TvShows: Popular", "tvshows?type=popular"},
                {R.id.txttvshow_new, R.id.txttvshow_new, "TvShows: New", "tvshows?type=new"},
                {R.id.txttvshow_rating, R.id.txttvshow_rating, "TvShows: Rating", "tvshows?type=rating"}};
        int accent = home.getResources().getColor(R.color.colorAccent);
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            // Idling lets the click's fragment change and title update run before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(accent, ((TextView) home.findViewById((Integer) entry[1])).getCurrentTextColor());
            assertEquals(entry[2], title(home));
            assertEquals("/showbox/" + entry[3], listed(home, R.id.content_frame));
        }
        // Only the current entry stays in accent; the Update entry selected earlier has lost it.
        assertFalse(accent == ((TextView) home.findViewById(R.id.txtmovie_update)).getCurrentTextColor());
        FavoritesStore.open(app);
        // The favorites list below shows this movie even though the store was not closed after the
        // add.
        FavoritesStore.add(movie("m7"));
        home.findViewById(R.id.txtfavorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favorites", title(home));
        assertEquals("Saved m7", listed(home, R.id.content_frame));
        // The download entry stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.txtdownload).getVisibility());

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Settling first makes the drawer start from a finished, closed state.
        settle(drawer);
        // The home button toggles the drawer: the first press opens it and the second closes it.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        // With the drawer closed, Back finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Runs 50 steps of 20 ms, one second in all, and calls computeScroll on each step so the
     * drawer's slide reaches its end.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void listClickOpensTheDetailAndAServerErrorShowsAToast() throws Exception {
        FrmHomeNew home = Robolectric.buildActivity(FrmHomeNew.class).setup().get();
        listed(home, R.id.content_frame);
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // The detail intent carries the clicked movie's id, name, image, server and status as
        // extras, including the name derived from the path.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(FrmMovieDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("m1", detail.getStringExtra("ID"));
        assertEquals("/showbox/movies?type=updated", detail.getStringExtra("Name"));
        assertEquals("i.png", detail.getStringExtra("Image"));
        assertEquals("S1", detail.getStringExtra("Server"));
        assertEquals("HD", detail.getStringExtra("Status"));

        // Every request now goes to /fail/ and gets a 500, so a fresh home screen must show the
        // fetch-failure toast.
        DataManager.serverUrl = server.url("/fail/").toString();
        Robolectric.buildActivity(FrmHomeNew.class).setup();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Unable to fetch data from server".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private ActivityController<FrmMovieDetail> detail(String id) {
        // Opens the detail with fixed extras and a poster URL on the mock server, and setup() runs
        // its lifecycle through resume.
        Intent intent = new Intent(app, FrmMovieDetail.class).putExtra("ID", id).putExtra("Name", "Road")
                .putExtra("Image", server.url("/poster.png").toString()).putExtra("Server", "S2").putExtra("Status", "CAM");
        return Robolectric.buildActivity(FrmMovieDetail.class, intent).setup();
    }

    @Test
    public void detailShowsInfoAndVideosPages() throws Exception {
        final FrmMovieDetail detail = detail("m1").get();
        assertEquals("Road", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("CAM", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("S2", ((TextView) detail.findViewById(R.id.tv_server)).getText().toString());
        // The poster and the videos load in the background, so the test waits for both before
        // checking the tabs.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) detail.findViewById(R.id.iv_poster)).getDrawable() != null
                        && ((ListView) detail.videosFragment.getView()).getAdapter() != null;
            }
        });

        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        assertEquals("INFOMATION", tabs.getTabAt(0).getText().toString());
        // Selecting tab 1 must move the pager to its second page, which holds the videos list.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        ListView videos = (ListView) detail.videosFragment.getView();
        // The adapter's items are plain title strings.
        assertEquals("Trailer", videos.getAdapter().getItem(0));
        // Clicking the video must open a view intent on its url.
        videos.performItemClick(null, 0, 0);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://video.example.com/m1.mp4", opened.getDataString());
    }

    @Test
    public void favoriteToggleIsSavedAndOutlivesTheScreen() throws Exception {
        ActivityController<FrmMovieDetail> controller = detail("m2");
        FrmMovieDetail detail = controller.get();
        // Idling lets the toolbar menu be built before its first item is read; m2 starts unsaved,
        // with the rating_lightoo icon.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem favorite = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().getItem(0);
        assertEquals(R.drawable.rating_lightoo, shadowOf(favorite.getIcon()).getCreatedFromResId());
        // Each selection toggles the state: the first saves with the dark icon, the second removes
        // with the light icon, and the third saves again before the screen is destroyed.
        detail.onOptionsItemSelected(favorite);
        assertEquals(R.drawable.rating_darkoo, shadowOf(favorite.getIcon()).getCreatedFromResId());
        assertEquals("Road", FavoritesStore.getFavorites(app).get(0).name);
        detail.onOptionsItemSelected(favorite);
        assertEquals(R.drawable.rating_lightoo, shadowOf(favorite.getIcon()).getCreatedFromResId());
        assertTrue(FavoritesStore.getFavorites(app).isEmpty());
        detail.onOptionsItemSelected(favorite);
        // The screen is destroyed with m2 saved, so the next part checks that the saved state
        // outlives it.
        controller.pause().stop().destroy();

        controller = detail("m2");
        FrmMovieDetail again = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        favorite = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().getItem(0);
        // A new detail for m2 reads the saved state and starts with the dark icon.
        assertEquals(R.drawable.rating_darkoo, shadowOf(favorite.getIcon()).getCreatedFromResId());
        FrmHomeNew home = Robolectric.buildActivity(FrmHomeNew.class).setup().get();
        // Home now opens on Favorites and lists the saved movie under the name the detail passed.
        assertEquals("Road", listed(home, R.id.content_frame));
        // Cycles the lifecycle through a stop and restart before toggling, so the toggle is
        // checked after the screen comes back.
        controller.pause().stop().restart().start().resume();
        again.onOptionsItemSelected(favorite);
        assertTrue(FavoritesStore.getFavorites(app).isEmpty());
        // The home menu id finishes the detail.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
    }

    @Test
    public void categoryShowsSearchResultsOrChannelMovies() throws Exception {
        // Search extras make the screen fetch search?key= with the key URL-encoded, so the space
        // becomes %20.
        Intent search = new Intent(app, FrmCategory.class).putExtra("Search", true).putExtra("Key", "long road")
                .putExtra("Name", "Results");
        FrmCategory found = Robolectric.buildActivity(FrmCategory.class, search).setup().get();
        assertEquals("/showbox/search?key=long%20road", listed(found, R.id.container));
        assertEquals("Results", title(found));

        // Channel extras make the screen fetch channel?id= with the channel id; in both cases the
        // title comes from the Name extra.
        Intent channel = new Intent(app, FrmCategory.class).putExtra("ID", "c2").putExtra("Name", "Channel Two")
                .putExtra("Icon", "c2.png");
        FrmCategory channelMovies = Robolectric.buildActivity(FrmCategory.class, channel).setup().get();
        assertEquals("/showbox/channel?id=c2", listed(channelMovies, R.id.container));
        assertEquals("Channel Two", title(channelMovies));

        // With no extras, no list fragment is added, and the home button still finishes the
        // screen.
        FrmCategory empty = Robolectric.buildActivity(FrmCategory.class).setup().get();
        assertEquals(null, empty.getSupportFragmentManager().findFragmentById(R.id.container));
        empty.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(empty.isFinishing());
    }
}
