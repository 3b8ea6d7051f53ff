package com.dorvivel.Home.Exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo with its title and caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    // Kept in the arguments, which the fragment manager saves, so a restored page keeps it.
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private PhotoSource photoSource;
    private View captionsView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, PhotoSource photoSource) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.photoSource = photoSource;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionsView = view.findViewById(R.id.photo_captions);
        showCaptions(false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A page restored by the fragment manager is not handed a source: it makes its own.
        if (photoSource == null) {
            photoSource = PhotoSource.create(getActivity());
        }
        photoSource.load(args.getString(ARG_ASSET_PATH), photo);
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionsView = null;
    }

    /**
     * Shows or hides the title and caption, with a fade when animate is true. A value set before
     * the page's view exists applies when the view is made.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        showCaptions(animate);
    }

    private void showCaptions(boolean animate) {
        if (captionsView == null) {
            return;
        }
        boolean visible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (animate && captionsView.getVisibility() != visibility) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionsView.startAnimation(fade);
        }
        captionsView.setVisibility(visibility);
    }
}
