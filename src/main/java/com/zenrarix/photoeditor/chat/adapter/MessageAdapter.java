/*
 * Binds each row of ChatDatabase's message cursor to a RecyclerView row. onBindViewHolder moves
 * the cursor to the row's position and reads the columns by name. It then shows either text or an
 * image, aligns the bubble by direction and, for sent rows, shows the status. swapCursor replaces
 * the data and redraws every row. Tapping an image opens FullScreenImageFragment, and a failed
 * image upload calls RetryListener with the row's text, id and type.
 */
package com.zenrarix.photoeditor.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.chat.view.fragment.FullScreenImageFragment;

import java.io.File;

/**
 * The chat's rows from ChatDatabase's cursor: received ones on the left, sent ones on the right
 * with their status. A tap on an image shows it whole; a sent image whose upload failed
 * (status 1) offers a retry.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    /** Where the server serves uploaded images, a setting. */
    public static String imageBaseUrl = "http://localhost:8090/chat/images/";
    /**
     * Indexed by the status column: 0 Sending, 1 Sent, 2 Delivered. For image rows, status 1 is
     * shown as a failed upload instead.
     */
    private static final String[] STATUS = {"Sending", "Sent", "Delivered"};

    private final Context context;
    private Cursor cursor;
    private final RetryListener retryListener;

    public interface RetryListener {
        void retryMessage(String imageName, long messageId, int type);
    }

    public MessageAdapter(Context context, Cursor cursor, RetryListener retryListener) {
        this.context = context;
        this.cursor = cursor;
        this.retryListener = retryListener;
    }

    /**
     * The old cursor is not closed here, so closing it is left to the caller.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Without a cursor the list is empty.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        // One cursor is moved on every bind, so the values read below must be copied out before
        // the next bind.
        cursor.moveToPosition(position);
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));
        final int type = cursor.getInt(cursor.getColumnIndex("type"));
        final String text = cursor.getString(cursor.getColumnIndex("text"));
        // incoming is stored as 1 or 0; any value other than 1 counts as sent.
        final boolean incoming = cursor.getInt(cursor.getColumnIndex("incoming")) == 1;
        int status = cursor.getInt(cursor.getColumnIndex("status"));

        ((LinearLayout) holder.itemView).setGravity(incoming ? Gravity.START : Gravity.END);
        // Each row shows either its text or its image: type 0 is text, and any other type is an
        // image.
        holder.text.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        holder.text.setText(text);
        holder.image.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        if (type != 0) {
            // A received image's text column holds the uploaded file name, resolved against
            // imageBaseUrl; a sent image's holds a local file path, loaded from disk.
            if (incoming) {
                Glide.with(context).load(imageBaseUrl + text).placeholder(R.drawable.placehodera).into(holder.image);
            } else {
                Glide.with(context).load(new File(text)).placeholder(R.drawable.placehodera).into(holder.image);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets the same text value, plus whether the message was sent from
                    // this device.
                    FullScreenImageFragment.newInstance(text, !incoming)
                            .show(((FragmentActivity) context).getSupportFragmentManager(), "image");
                }
            });
        }

        // Only image rows can fail; a text row with status 1 shows "Sent".
        final boolean failed = type != 0 && status == 1;
        // Received rows never show a status.
        holder.status.setVisibility(incoming ? View.GONE : View.VISIBLE);
        holder.status.setText(failed ? "Not sent, tap to retry" : STATUS[status]);
        // Setting null removes a retry listener left by an earlier row, because holders are
        // recycled between positions.
        holder.status.setOnClickListener(!failed ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryListener.retryMessage(text, id, type);
            }
        });
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;
        final TextView status;

        MessageHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_text);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
