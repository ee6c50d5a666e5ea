/*
 * A frameless dialog that shows one chat image full screen. The image name and a fromLocal flag
 * arrive through the arguments Bundle from newInstance and are read back in onCreate. When
 * fromLocal is true, the name is treated as a local file path. Otherwise it is appended to
 * MessageAdapter.imageBaseUrl, and the download is disk-cached by Glide. A placeholder is shown
 * while loading in both cases.
 */
package com.zenrarix.photoeditor.chat.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.chat.adapter.MessageAdapter;

import java.io.File;

public class FullScreenImageFragment extends DialogFragment {
    /**
     * Argument key for the image name: a local path when fromLocal is true, otherwise a name
     * relative to the image base URL.
     */
    private static final String ARG_PARAM1 = "image_name";

    private String imageName;
    private ImageFragmentCallback callback;
    private boolean fromLocal;
    public FullScreenImageFragment() {
        super();
        fromLocal = false;
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they are restored if the
     * system recreates the dialog.
     */
    public static FullScreenImageFragment newInstance(String imageName, boolean fromLocal) {
        FullScreenImageFragment fragment = new FullScreenImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, imageName);
        args.putBoolean("fromLocal", fromLocal);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog's frame and title, so the custom theme controls how the
        // image fills the screen.
        setStyle(STYLE_NO_FRAME, R.style.MyCustomTheme);
        if (getArguments() != null) {
            imageName = getArguments().getString(ARG_PARAM1);
            fromLocal = getArguments().getBoolean("fromLocal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_full_screen_image007, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        // fromLocal is false unless the arguments set it, so by default the image is fetched from
        // the network.
        if(fromLocal) {
            Glide.with(getActivity()).load(new File(imageName)).placeholder(R.drawable.placehodera).into(imageView);
        }else{
            // DiskCacheStrategy.ALL keeps the downloaded data on disk, so reopening the same image
            // does not download it again.
            Glide.with(getActivity()).load(MessageAdapter.imageBaseUrl
                    + imageName).placeholder(R.drawable.placehodera).diskCacheStrategy(DiskCacheStrategy.ALL).listener
                    (new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false from both callbacks lets Glide carry on with its
                            // default handling: it sets the image when loading succeeds and
                            // applies its error handling when it fails.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        }
    }

    public interface ImageFragmentCallback {

    }
}
