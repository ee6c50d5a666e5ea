/*
 * Shows a two-column grid of topic names and opens the chat home screen for the one tapped.
 * setupTopicList builds a fixed list of eleven Topic entries and hands that same list to
 * TopicAdapter. It sizes rows with a span lookup that reads the activity's topics field. Each
 * row's click listener either starts the invite share flow or starts HomeActivity for a result,
 * passing the topic name as an extra except for All and Other. A result code of 21 from a started
 * activity closes this screen.
 */
package com.zenrarix.photoeditor.chat.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.chat.util.InviteIntents;
import com.zenrarix.photoeditor.helpers.AdHelper;
import com.zenrarix.photoeditor.helpers.BaseActivity;
import com.zenrarix.photoeditor.helpers.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity {

    private static final String TAG = TopicListActivity.class.getSimpleName();
    private RecyclerView topicList;
    private TopicAdapter adapter;
    private ArrayList<Topic> topics;
    private Context context;

    /**
     * This method sets up the topic grid.
     */
    public void setupTopicList(){
        // rv_topics is looked up in the layout inflated by setContentView, so this method must run
        // after onCreate has set the content view.
        topicList = (RecyclerView) findViewById(R.id.rv_topics);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        topicList.setLayoutManager(mGridLayoutManager);
        // Spacing is in pixels. Every item gets it on its left, right and bottom, so two cells
        // side by side are 50 px apart while the outer edges get 25 px.
        int spacing = 25;
        topicList.addItemDecoration(new SpacingDecoration(spacing));

        // The lookup reads the topics field, which is only assigned further down. This works
        // because spans are requested at layout time, after the adapter has been set.
        mGridLayoutManager
                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {

                        // The first item and the last two span both columns. With 11 topics,
                        // positions 0 ("All"), 9 ("Other") and 10 (invite) are full width, and
                        // positions 1 to 8 fill four rows of two.
                        if (position == 0 || position >= topics.size() - 2)
                            return 2;
                        else
                            return 1;
                    }
                });

        // Order matters to the span lookup: whichever two entries come last are laid out full
        // width, so a new topic added after "Other" would push "Other" into a half-width cell.
        topics = new ArrayList<Topic>();
        topics.add(new Topic("All"));
        topics.add(new Topic("Maharashtra"));
        topics.add(new Topic("Delhi"));
        topics.add(new Topic("Punjab"));
        topics.add(new Topic("Goa"));
        topics.add(new Topic("Gujarat"));
        topics.add(new Topic("Karnataka"));
        topics.add(new Topic("Kerala"));
        topics.add(new Topic("Tamilnadu"));
        topics.add(new Topic("Other"));
        // The click listener recognises this entry only because its name contains "Invite".
        // Without that word it would open HomeActivity like a normal topic.
        topics.add(new Topic("Invite Friends & get faster match!"));


        // The adapter keeps a reference to this same list, so the span lookup and getItemCount
        // always agree on the size.
        adapter = new TopicAdapter(topics);
        topicList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 21 is acted on, and it finishes this activity too. Any other code,
        // including a cancel, leaves the grid open.
        switch (resultCode) {
            case 21:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar setup and setupTopicList both look up views in this layout, so it has to be
        // set first.
        setContentView(R.layout.activity_topic007);
        setupToolbar();
        AdHelper.showBanner(getApplicationContext(), adContainer);
        AnalyticsHelper.track(getApplicationContext());
        // The click listener builds its intents from context, so it must be assigned before any
        // row can be tapped. Assigning it before setupTopicList ensures that.
        context = this;
        setupTopicList();
    }



    /**
     * Nested class for the {@link RecyclerView} adapter for topic
     * items.
     */
    private class TopicAdapter extends
            RecyclerView.Adapter {

        private List<Topic> topics;

        public TopicAdapter(List<Topic> topics) {
            this.topics = topics;
        }

        /**
         * The view type argument is ignored, so every row is inflated from the same layout.
         */
        public TopicViewHolder createTopicHolder(ViewGroup viewGroup,
                                                        int i) {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_topic_row007,
                    viewGroup, false);
            return new TopicViewHolder(mView);
        }

        public void bindTopicHolder(TopicViewHolder holder, int position) {
            holder.nameView.setText(topics.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTopicHolder((TopicViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTopicHolder(parent, viewType);
        }

        public class TopicViewHolder extends
                RecyclerView.ViewHolder{

            public TextView nameView;

            public TopicViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_topic_name);
                // Each holder gets its own listener, which reads the row with getAdapterPosition
                // at click time rather than capturing a position at bind time. A recycled holder
                // therefore opens the topic it currently shows.
                itemView.setOnClickListener(new TopicClickListener(TopicAdapter.this));
            }
            class TopicClickListener implements View.OnClickListener{

                private TopicAdapter adapter;

                TopicClickListener(TopicAdapter adapter){
                    this.adapter = adapter;

                }
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.track(getApplicationContext());
                    int clickedPosition = TopicViewHolder.this.getAdapterPosition();
                    Topic topic = adapter.topics.get(clickedPosition);
                    Intent intent = new Intent(context, HomeActivity.class);
                    // This is a substring match, not equality, so any topic whose name contains
                    // "Invite" starts the share flow. If no app can handle the invite intent, the
                    // failure is only logged.
                    if(topic.getName().contains("Invite")){
                        try {
                            startActivity(InviteIntents.createInviteIntent(context));
                        } catch (ActivityNotFoundException e) {
                            Log.i(TAG, e.getMessage());
                        }
                    }else {
                        // "All" and "Other", in any letter case, start HomeActivity with no
                        // "topic" extra. Every other name is passed under "topic", for example
                        // "Goa".
                        if (!(topic.getName().equalsIgnoreCase("All") || topic.getName().equalsIgnoreCase("Other"))) {
                            intent.putExtra("topic", topic.getName());
                        }
                        // The result comes back with request code 100 to onActivityResult, which
                        // looks only at the result code.
                        startActivityForResult(intent, 100);
                    }
                }
            }
        }
    }
    /**
     * Holds one display name. The same string is shown in the cell and sent as the "topic" extra.
     */
    private class Topic{

        String name;

        public Topic(String name){
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * This class is used to set spacing between grid items.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // outRect holds offsets added around each child, not padding inside it, so cells
            // shrink by these amounts within their grid slots.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is being removed.
            // The <= 0 test therefore also gives top spacing to such views, besides position 0.
            if (parent.getChildAdapterPosition(view) <= 0) { // to add top padding only to the first item
                outRect.top = spacing;
            }
        }
    }
}
