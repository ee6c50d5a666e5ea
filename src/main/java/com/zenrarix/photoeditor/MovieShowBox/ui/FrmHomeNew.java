/*
 * Main screen with a navigation drawer whose text entries switch the content area between movie
 * lists, TV show lists, favorites and downloads. onClick maps a tapped view id to a section index:
 * 0 to 4 for movies, 10 to 13 for TV shows, 20 for favorites and 21 for download. showSection
 * turns that index into a highlighted entry, a replaced fragment in content_frame, an action bar
 * title and a delayed drawer close. onCreate must bind the drawer, its text views and the toolbar
 * before calling showSection, which uses those fields directly. The first section is favorites
 * when any are stored, otherwise the movie update list.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.helpers.AdHelper;
import com.zenrarix.photoeditor.helpers.AdViewLoader;
import com.zenrarix.photoeditor.helpers.AnalyticsHelper;
import com.zenrarix.photoeditor.MovieShowBox.model.FavoritesStore;
import com.zenrarix.photoeditor.MovieShowBox.model.Movie;
import com.zenrarix.photoeditor.MovieShowBox.data.DataManager;
import com.zenrarix.photoeditor.MovieShowBox.data.LoaderListener;
import com.zenrarix.photoeditor.MovieShowBox.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Acts as the click listener for every drawer entry; the connection-failure callback only logs.
 */
public class FrmHomeNew extends FrmBase implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Drawer container and its left panel; showSection, onClick and the home button all open or
     * close leftDrawer through drawerLayout.
     */
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    ScrollView leftDrawer;
    UIApplication app;
    private TextView txtMovie,txtMovieNew,txtMovie3d,txtMovieRating
            ,txtMoviePopular,txtMovieUpdate,txtTvShow,txtTvShowNew
            ,txtTvShowRating,txtTvShowPopular,txtTvShowUpdate
            ,txtFavorites,txtDownload;
    /**
     * Obtained from DataManager.getInstance in onCreate.
     */
    private DataManager dataManager;

    /**
     * Created once with the activity and reused on every switch to sections 20 and 21, while the
     * list sections get a new fragment each time.
     */
    Fragment favoritesFragment = new FavoritesFragment();
    Fragment downloadFragment = new DownloadFragment();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Uses the same placeholder drawable while loading, for an empty URI and on failure, caches in
     * memory and on disk, and decodes as RGB_565, which takes two bytes per pixel instead of four.
     */
    DisplayImageOptions displayOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumboo).
                    showImageForEmptyUri(R.drawable.thumboo).showImageOnFail(R.drawable.thumboo).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Only logs the result string.
     */
    protected LoaderListener loaderListener = new LoaderListener() {

        @Override
        public void onResult(String result) {
            Logger.log("FrmHome", "loaderToUIListener .. result == " + result);
        }
    };

	/**
	 * An index without a case highlights nothing, commits an empty transaction and still closes
	 * the drawer, while the title keeps its previous value. For example, index 3 yields a
	 * MovieListFragment for rating and the title Movie: Rating.
	 */
	private void showSection(int index){
		
		highlightMenu(index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (index){
		    case 0:
		        AnalyticsHelper.track(getApplicationContext());
		        // replace removes whatever fragment content_frame holds, and no back stack entry
		        // is added, so earlier sections are not kept.
		        ft.replace(R.id.content_frame,new MovieListFragment("updated"));
                getSupportActionBar().setTitle("Movie: Update");
                break;
		    case 1:
		        AnalyticsHelper.track(getApplicationContext());
		        ft.replace(R.id.content_frame,new MovieListFragment("popular"));
                getSupportActionBar().setTitle("Movie: Popular");
		        break;
		    case 2:
		        AnalyticsHelper.track(getApplicationContext());
		        ft.replace(R.id.content_frame,new MovieListFragment("new"));
                getSupportActionBar().setTitle("Movie: New");
		        break;
		    case 3:
		        AnalyticsHelper.track(getApplicationContext());
		        ft.replace(R.id.content_frame,new MovieListFragment("rating"));
                getSupportActionBar().setTitle("Movie: Rating");
		        break;
		    case 4:
		        AnalyticsHelper.track(getApplicationContext());
		        ft.replace(R.id.content_frame,new MovieListFragment("3d"));
                getSupportActionBar().setTitle("Movie: 3D");
		        break;
			case 10:
                AnalyticsHelper.track(getApplicationContext());
		        ft.replace(R.id.content_frame,new TvShowListFragment("updated"));
                getSupportActionBar().setTitle("TvShows: Update");
				break;
            case 11:
                AnalyticsHelper.track(getApplicationContext());
                ft.replace(R.id.content_frame,new TvShowListFragment("popular"));
                getSupportActionBar().setTitle("TvShows: Popular");
                break;
            case 12:
                AnalyticsHelper.track(getApplicationContext());
                ft.replace(R.id.content_frame,new TvShowListFragment("new"));
                getSupportActionBar().setTitle("TvShows: New");
                break;
            case 13:
                AnalyticsHelper.track(getApplicationContext());
                ft.replace(R.id.content_frame,new TvShowListFragment("rating"));
                getSupportActionBar().setTitle("TvShows: Rating");
                break;

            case 20:
                AnalyticsHelper.track(getApplicationContext());
                ft.replace(R.id.content_frame,favoritesFragment);
                getSupportActionBar().setTitle("Favorites");
                break;
            case 21:
                AnalyticsHelper.track(getApplicationContext());
                getSupportActionBar().setTitle("Download");
                ft.replace(R.id.content_frame,downloadFragment);
                break;

		}
		// commit schedules the transaction on the main thread rather than running it at once.
		ft.commit();
        // The Handler binds to the calling thread's looper, the main thread here, and the drawer
        // closes 150 ms after the switch; onClick additionally closes it right away.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(leftDrawer);
            }
        }, 150);
	}

    /**
     * Resets all thirteen entries to opaque light gray, then paints only the entry for index in
     * the accent color. The txtMovie and txtTvShow headers have no case, so they stay gray even
     * when their own tap selected section 0 or 10.
     */
    public void highlightMenu(int index){
        txtMovie.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtMoviePopular.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtMovieUpdate.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtMovieNew.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtMovieRating.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtMovie3d.setTextColor(Color.parseColor("#FFF2F2F2"));

        txtTvShow.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtTvShowPopular.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtTvShowUpdate.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtTvShowNew.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtTvShowRating.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtFavorites.setTextColor(Color.parseColor("#FFF2F2F2"));
        txtDownload.setTextColor(Color.parseColor("#FFF2F2F2"));
        switch (index) {

            case 0:
                txtMovieUpdate.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                txtMoviePopular.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 2:
                txtMovieNew.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 3:
                txtMovieRating.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 4:
                txtMovie3d.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 10:
                txtTvShowUpdate.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 11:
                txtTvShowPopular.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 12:
                txtTvShowNew.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 13:
                txtTvShowRating.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 20:
                txtFavorites.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 21:
                txtDownload.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    /**
     * Finishes without calling super, so Back closes the activity even while the drawer is open.
     */
    public void onBackPressed(){
        finish();
    }

    @Override
    public void onClick(View v) {

        // -1 marks an id with no section, which makes the click do nothing.
        int index = -1;
        Logger.log("FrmHome", "onTaouch v.getId()==" + v.getId());

        switch (v.getId()) {

        // Each header shares the index of its update entry: txtmovie gives 0 and txttvshow gives
        // 10.
        case R.id.txtmovie:
        case R.id.txtmovie_update:
        	index=0;
        break;
        case R.id.txtmovie_popular:
            index=1;
             break;
          case R.id.txttvshow_update:
              index=10;
              break;
                case R.id.txttvshow_popular:
                 index=11;
                 break;
          case R.id.txtmovie_new:
            index=2;
        break;
        case R.id.txtmovie_rating:
             index=3;
        break;
             case R.id.txtmovie_3d:
               index=4;
            break;
                case R.id.txttvshow:
                 index=10;
                 break;
                        case R.id.txttvshow_new:
                         index=12;
                         break;
                                case R.id.txttvshow_rating:
                                 index=13;
                                 break;
            case R.id.txtfavorites:
                index=20;
                break;
            case R.id.txtdownload:
                index=21;
                break;
        }


        // The drawer is asked to close here and again by the delayed runnable in showSection.
        if (index != -1) {
            showSection(index);
            drawerLayout.closeDrawer(leftDrawer);
        }
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs; no recovery is tried.
        Log.d("FrmHome", "onConnectionFailed:" + result);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("FrmHome", "onCreate");
        setContentView(R.layout.drawer_main_new007);
        // initLayout runs right after setContentView and before the ad calls that take adLayout.
        initLayout();

        AdHelper.init(getApplicationContext(),adLayout);
        AdViewLoader.load(getApplicationContext(),adLayout);
        AnalyticsHelper.track(getApplicationContext());
        // The toolbar becomes the action bar before the drawer toggle is built, since the toggle
        // takes tb and showSection sets titles on getSupportActionBar.
        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        if (dataManager != null) {
            dataManager.release();
        }
        // Shared instance fetched with this activity as context.
        dataManager = DataManager.getInstance(this);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Logger.log("FrmHome", "mDrawerLayout ==" + drawerLayout);
        leftDrawer = (ScrollView) findViewById(R.id.left_drawer);
        // Shadow drawn at the start edge, where the left drawer slides in.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadowoo,
                GravityCompat.START);

        txtMovie = (TextView)findViewById(R.id.txtmovie);
        txtMovieUpdate = (TextView)findViewById(R.id.txtmovie_update);
        txtMoviePopular = (TextView)findViewById(R.id.txtmovie_popular);
        txtMovieNew = (TextView)findViewById(R.id.txtmovie_new);
        txtMovieRating = (TextView)findViewById(R.id.txtmovie_rating);
        txtMovie3d = (TextView)findViewById(R.id.txtmovie_3d);

        txtTvShow = (TextView)findViewById(R.id.txttvshow);
        txtTvShowUpdate = (TextView)findViewById(R.id.txttvshow_update);
        txtTvShowPopular = (TextView)findViewById(R.id.txttvshow_popular);
        txtTvShowNew = (TextView)findViewById(R.id.txttvshow_new);
        txtTvShowRating = (TextView)findViewById(R.id.txttvshow_rating);
        txtFavorites = (TextView)findViewById(R.id.txtfavorites);
        txtDownload = (TextView)findViewById(R.id.txtdownload);
        // The download entry is hidden but still gets the click listener below, so it responds
        // only if it is made visible again.
        txtDownload.setVisibility(View.GONE);


        txtMovie.setOnClickListener(this);
        txtMovieUpdate.setOnClickListener(this);
        txtMoviePopular.setOnClickListener(this);
        txtMovieNew.setOnClickListener(this);
        txtMovieRating.setOnClickListener(this);
        txtMovie3d.setOnClickListener(this);

        txtTvShow.setOnClickListener(this);
        txtTvShowUpdate.setOnClickListener(this);
        txtTvShowPopular.setOnClickListener(this);
        txtTvShowNew.setOnClickListener(this);
        txtTvShowRating.setOnClickListener(this);
        txtFavorites.setOnClickListener(this);
        txtDownload.setOnClickListener(this);


        // The toggle draws the drawer icon in the toolbar and, as the drawer listener, keeps that
        // icon in step with opening and closing; syncState aligns it with the current drawer state
        // now and again in onPostCreate.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, tb, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.syncState();

        // A null list is treated like an empty one, so the movie update section is shown.
        ArrayList<Movie> favorites = FavoritesStore
                .getFavorites(this);
        if (favorites != null && favorites.size() > 0) {
            showSection(20);
        } else {
            showSection(0);
        }


        app = (UIApplication) getApplication();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the start drawer. The item is still passed to super, and
            // super's result is returned.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(leftDrawer);
            } else {
                drawerLayout.openDrawer(leftDrawer);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
