package com.mivorio.dev623844.app694054;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys. The arguments survive recreation, so the page keeps its state there.
     */
    private static final String FILE = "file";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String file, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(FILE, file);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // A plain field, not an argument: a fragment the pager recreates comes back without it.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Not attached here; the pager adds the returned view.
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The viewer's context menu (wallpaper, share) opens on a long press of the photo.
        registerForContextMenu(photo);
        // A page that the pager restores after recreation is not made by newInstance.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());
        String file = args.getString(FILE);
        // Tagged before the task starts: the task shows its result only while the tag still equals
        // this path.
        photo.setTag(file);
        // A cache hit shows at once. A miss returns null, and the task sets the image when it
        // finishes.
        BitmapDrawable drawable = imageCache.getDrawable(file, new ImageLoadTask(photo, file));
        if (drawable != null)
            photo.setImageDrawable(drawable);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that, without a view, setCaptionsVisible only updates the arguments.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set; a page without its view yet
     * takes the state when the view is made.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Stored first, so a view made later, even after recreation, takes the latest state.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionPanel == null)
            return;
        int visibility = visible ? View.VISIBLE : View.GONE;
        // No fade when the panel already has the wanted visibility.
        if (animate && captionPanel.getVisibility() != visibility) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
            fade.setDuration(200);
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visibility);
    }
}
