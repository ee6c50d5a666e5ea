/*
 * Movie detail screen: onCreate builds a Movie from the intent extras, checks it against
 * FavoritesStore and pages between an information fragment and a videos fragment through a
 * ViewPager tied to a TabLayout. A menu item added in onCreateOptionsMenu shows the favorite state
 * by its icon and, when tapped, adds the movie to or removes it from FavoritesStore.
 * FavoritesStore is opened in onCreate and onRestart and closed in onStop, and the DataManager
 * made in onCreate is released in onStop.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.helpers.AdHelper;
import com.zenrarix.photoeditor.helpers.AdViewLoader;
import com.zenrarix.photoeditor.helpers.AnalyticsHelper;
import com.zenrarix.photoeditor.helpers.BaseActivity;
import com.zenrarix.photoeditor.MovieShowBox.model.FavoritesStore;
import com.zenrarix.photoeditor.MovieShowBox.model.Movie;
import com.zenrarix.photoeditor.MovieShowBox.data.DataManager;
import com.zenrarix.photoeditor.MovieShowBox.util.Logger;

public class FrmMovieDetail extends BaseActivity implements ActionBar.TabListener {
	private DataManager dataManager;
	public Movie movie;
	/**
	 * Set true by refreshFavorite on a store hit and flipped by the favorite menu item; only that
	 * item sets it back to false.
	 */
	protected boolean isFavorite = false;

	private ViewPager pager;
	private MovieDetailPagerAdapter pagerAdapter;

	public MovieVideosFragment videosFragment;
	public MovieInfoFragment infoFragment;
	private UIApplication app;

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the tab is selected, switch to the
        // corresponding page in the ViewPager.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Builds both page fragments in its constructor and stores them in the activity's public
     * fields, so each new adapter replaces videosFragment and infoFragment.
     */
    class MovieDetailPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Page order follows this array: position 0 is information and position 1 is videos.
		 * getItem matches on these exact strings, so a renamed title without a matching branch
		 * makes getItem return null.
		 */
		private final String[] tabTitles = new String[] { "INFOMATION",
				"VIDEOS" };

		public MovieDetailPagerAdapter(FragmentManager fm) {

			super(fm);
			Logger.log("FrmMovieDetail", "instane  ImageMovieDetail");
			videosFragment = new MovieVideosFragment();

			infoFragment = new MovieInfoFragment();

		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			// The modulo keeps any position inside the array; for example, position 3 with two
			// titles maps to 1, VIDEOS.
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public Fragment getItem(int position) {
			String title = tabTitles[position % tabTitles.length];
			if (title.equals("VIDEOS")) {

				return videosFragment;

			} else if (title.equals("INFOMATION")) {

				return infoFragment;

			}
			return null;
		}

	}


	public Movie getMovie() {
		return movie;
	}

	MenuItem favoriteItem;

	/**
	 * On a hit the stored status overrides the one from the intent. On a miss isFavorite is left
	 * as it was, so this method never clears the flag.
	 */
	public void refreshFavorite() {
		Movie m = FavoritesStore.find(movie);
		if (m != null) {
			isFavorite = true;
			movie.status = m.status;
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("FrmMovieDetail", "onConfigurationChanged");
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_movie_detail007);
        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Hiển thị nút mũi tên back lại, để ng dùng bấm có thể back

            getSupportActionBar().setHomeButtonEnabled(true); //Hiển thị nút ngôi nhà để ng dùng bấm về trang chủ

        }

        initLayout();

        AdHelper.init(getApplicationContext(),adLayout);
        AdViewLoader.load(getApplicationContext(),adLayout);
        AnalyticsHelper.track(getApplicationContext());

        app = (UIApplication) getApplication();

		Bundle extras = getIntent().getExtras();
		// A Movie always exists even without extras; its fields then keep the defaults of Movie.
		movie = new Movie();
		if (extras != null) {
			movie.id = extras.getString("ID");
			movie.name = extras.getString("Name");
			movie.image = extras.getString("Image");
			movie.server = extras.getString("Server");
			movie.status = extras.getString("Status");
		}

		refreshFavorite();
		FavoritesStore.open(this);
		dataManager = new DataManager(this);
		// The adapter is set before setupWithViewPager, so the tabs take their text from
		// getPageTitle.
		pagerAdapter = new MovieDetailPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item has no id; onOptionsItemSelected recognizes it by comparing its title with the
        // same string resource. The dark icon marks a favorite and the light one a non-favorite,
        // matching the toggle there.
        favoriteItem = menu.add(R.string.favority);
        refreshFavorite();
        if (isFavorite) {
        	favoriteItem.setIcon(R.drawable.rating_darkoo);
        } else {
        	favoriteItem.setIcon(R.drawable.rating_lightoo);
        }
        // Forces the item into the toolbar rather than the overflow menu.
        MenuItemCompat.setShowAsAction(favoriteItem,
        		MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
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
		// Stays true only for the home button; every other item returns super's result.
		boolean handled = true;

		if (item.getItemId() == android.R.id.home) {

                finish();
		} else {
			String title = item.getTitle().toString();

			// A title equal to the movie name also finishes, and then still reaches super.
			if (title.equals(movie.name)) {
				finish();
			} else if (title.equals(getString(R.string.favority))) {
				// Store, icon and flag change together, so the next tap reverses this one.
				if (isFavorite) {

					FavoritesStore.remove(movie);

					favoriteItem.setIcon(R.drawable.rating_lightoo);

					isFavorite = false;
				} else {

					FavoritesStore.add(movie);

					favoriteItem.setIcon(R.drawable.rating_darkoo);

					isFavorite = true;
				}
			}

			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reopens the store that onStop closed, so it is open again when the activity returns from
		// being stopped.
		FavoritesStore.open(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with FavoritesStore.open in onCreate and onRestart, and the new DataManager
		// created in onCreate.
		FavoritesStore.close(this);
		dataManager.release();

	}
}
