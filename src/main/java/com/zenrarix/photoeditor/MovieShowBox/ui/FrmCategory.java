/*
 * Screen that shows one category list, chosen by the launching intent's extras. A search request
 * puts a SearchFragment built from the Key and Name extras into the container. Otherwise the
 * extras are rebuilt into a Channel and shown through a ChannelFragment. onCreate also makes the
 * toolbar the action bar with an up button, loads ads and tracks a view, and the up button tracks
 * again and finishes.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.helpers.AdHelper;
import com.zenrarix.photoeditor.helpers.AdViewLoader;
import com.zenrarix.photoeditor.helpers.AnalyticsHelper;
import com.zenrarix.photoeditor.helpers.BaseActivity;
import com.zenrarix.photoeditor.MovieShowBox.model.Channel;
import com.zenrarix.photoeditor.MovieShowBox.util.Logger;

public class FrmCategory extends BaseActivity  {
	/**
	 * True when the Search extra is set; selects which fragment onCreate builds.
	 */
	private boolean searching;
	private Channel channel;
	private String TAG="FrmCategory";
	SearchFragment searchFragment;
	ChannelFragment channelFragment;
	private UIApplication app;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_category_fragment007);

        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Hiển thị nút mũi tên back lại, để ng dùng bấm có thể back
            getSupportActionBar().setHomeButtonEnabled(true); //Hiển thị nút ngôi nhà để ng dùng bấm về trang chủ
        }

        // initLayout runs before the ad calls, which take the inherited adLayout field.
        initLayout();
        AdHelper.init(getApplicationContext(),adLayout);
        AdViewLoader.load(getApplicationContext(),adLayout);
        AnalyticsHelper.track(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        app = (UIApplication) getApplication();

		// With no extras, nothing is added and the container stays empty.
		if (extras != null) {

			// A missing Search key reads as false, so such intents take the channel branch.
			searching = extras.getBoolean("Search");
			if (searching) {
				Logger.log(TAG, "get Searching");
				searchFragment = new SearchFragment(extras.getString("Key"),
						extras.getString("Name"));
				// On recreation the fragment manager restores the fragment added before, so adding
				// again would stack a second copy; the new instance built above is then left
				// unattached.
				if (savedInstanceState == null) {
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.container, searchFragment).commit();
				}

			} else {
				Logger.log(TAG, "get chanel");
				// Missing ID, Name or Icon extras leave the matching Channel field null.
				channel = new Channel();
				channel.id = extras.getString("ID");
				channel.name = extras.getString("Name");
				channel.icon = extras.getString("Icon");
				channelFragment = new ChannelFragment(channel);
				if (savedInstanceState == null) {
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.container, channelFragment).commit();
				}

			}

		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsHelper.track(getApplicationContext());
                finish();
                break;
            default:
                break;
        }

        // Returns true for every item, so super never sees menu selections.
        return true;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
