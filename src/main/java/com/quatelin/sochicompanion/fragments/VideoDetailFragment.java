/*
 * Shows a video card's detail text and hosts a child video player fragment that moves between a
 * normal container and a fullscreen container. onAttach creates the FullscreenHelper for the
 * device type and registers this fragment, plus the nearest parent fragment that implements
 * FullscreenAction, as its actions. onCreate needs that helper, so onAttach must run before it.
 * onCreateView fills in the text, adds the player only on first creation, and then calls
 * makeFullscreen so the player ends up in the container that matches the helper's state.
 * makeFullscreen is also the callback the helper uses to switch modes.
 */
package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Video;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.util.Omniture;
import com.quatelin.sochicompanion.video.ToastVideoPlayerErrorListener;
import com.quatelin.sochicompanion.video.VideoPlayerErrorListener;
import com.quatelin.sochicompanion.video.fullscreen.AbstractSwitchingFullscreenHelper;
import com.quatelin.sochicompanion.video.fullscreen.FullscreenHelper;

public class VideoDetailFragment extends DetailFragment implements FullscreenHelper.FullscreenAction, FullscreenHelper.Provider,
        VideoPlayerErrorListener.Provider {
    private CustomTypefaceRepository typefaces;
    private Typeface bold;
    private Typeface book;
    private View rootView;
    private FullscreenHelper fullscreenHelper;
    private Event event;
    private DeviceType deviceType;
    private SochiTimelineRequirements timelineRequirements;

    public VideoDetailFragment() {
        // Start with an empty arguments bundle so getArguments() is never null
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        timelineRequirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(activity);
        // This local deviceType is used only to create the helper; the field of the same name is
        // set in onCreate.
        DeviceType deviceType = timelineRequirements.getDeviceType();
        fullscreenHelper = AbstractSwitchingFullscreenHelper.createFullscreenHelper(activity, deviceType);
        fullscreenHelper.addFullscreenAction(this);

        // The nearest parent fragment that implements FullscreenAction, if there is one, is also
        // told about mode changes.
        FullscreenHelper.FullscreenAction parentFullscreenAction = ParentImplementationFinder.findImplementingParentFragment(
                FullscreenHelper.FullscreenAction.class, this);
        if (parentFullscreenAction != null) {
            fullscreenHelper.addFullscreenAction(parentFullscreenAction);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SochiTimelineRequirements sochiTimelineRequirements  = SochiTimelineRequirementsFetcher
                .getSochiTimelineRequirements(getActivity());
        typefaces = sochiTimelineRequirements.getCustomTypefaceRepository();
        deviceType = sochiTimelineRequirements.getDeviceType();
        book = typefaces.get("gotham_book");
        bold = typefaces.get("gotham_bold");
        // Saved state is handed to the helper here, so isFullscreen reflects the restored mode by
        // the time onCreateView runs.
        fullscreenHelper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Ln.w("onCreateView, this: %s", this);
        rootView = inflater.inflate(R.layout.fragment_detail_video, container, false);
        assert rootView != null;

        event = getEvent();
        Video videoCard = (Video) event.card;
        View sponsorHeader = rootView.findViewById(R.id.sponsor_header);
        // Visible only on a phone when the video is sponsored; on other devices it is hidden even
        // for sponsored videos.
        sponsorHeader.setVisibility(calculateSponsorHeaderVisibility(videoCard));
        TextView vidTxt = (TextView) rootView.findViewById(R.id.video_detail_text);
        TextView title = (TextView) rootView.findViewById(R.id.video_detail_title);
        TextView time = (TextView) rootView.findViewById(R.id.video_detail_time);

        title.setTypeface(bold);
        vidTxt.setTypeface(book);
        time.setTypeface(bold);

        time.setText(event.getOccursAtForDisplayFormatted());
        vidTxt.setText(videoCard.title);

        // This must run after rootView is assigned, because makeFullscreen looks up both
        // containers in it.
        addOrMoveVideoPlayerUiFragment(videoCard, savedInstanceState);

        Omniture.log(event);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fullscreenHelper.onSaveInstanceState(outState);
    }

    private int calculateSponsorHeaderVisibility(Video videoCard) {
        // Returns GONE rather than INVISIBLE, so a hidden header takes no space in the layout.
        return deviceType == DeviceType.PHONE && videoCard.sponsored ? View.VISIBLE : View.GONE;
    }

    private void addOrMoveVideoPlayerUiFragment(Video video, Bundle savedInstanceState) {
        boolean fullscreen = fullscreenHelper.isFullscreen();
        // When there is saved state, the child fragment manager restores the player itself, so
        // adding it again would create a second player.
        if (savedInstanceState == null) {
            Ln.w("No savedInstanceState, so adding fragment, fullscreen: %b", fullscreen);

            // First creation: add the video player fragment to the container for the current fullscreen state
            VideoPlayerUiFragment vidPlayerUiFragment = new VideoPlayerUiFragment();
            Bundle args = new Bundle();
            // Pass our arguments on to the video player fragment
            args.putAll(getArguments());
            vidPlayerUiFragment.setArguments(args);
            DeviceSpecificImage preview = video.imageFor(deviceType);
            // The preview image comes from imageFor(deviceType), and its width and height are
            // passed on as well.
            vidPlayerUiFragment.setVideoDetails(video.url, preview.url, null, null, video.title,
                    Long.toString(video.id), true);
            vidPlayerUiFragment.setPreviewImageSize(preview.width, preview.height);
            // The player goes into the fullscreen or normal container depending on the helper's
            // state at creation time.
            getChildFragmentManager().beginTransaction().add(getVideoPlayerUiContainerId(fullscreen),
                    vidPlayerUiFragment, "video_player_ui").commit();
        }

        // This also runs after a restore, so a restored player is moved into the container for the
        // current mode and the visibility of both containers is set again.
        makeFullscreen(fullscreen);
    }

    /**
     * Moves the child fragment, if one is found, from srcContainerId into targetContainerId under
     * the same "video_player_ui" tag; if that container is empty, nothing happens.
     */
    private void moveFragmentIfFound(FragmentManager fragmentManager, int srcContainerId, int targetContainerId) {
        Fragment fragmentFound = fragmentManager.findFragmentById(srcContainerId);
        if (fragmentFound != null) {
            Ln.w("Fragment found at old location, moving it");
            fragmentManager.beginTransaction().remove(fragmentFound).commit();
            // Run the removal now so the fragment can be added to the other container
            fragmentManager.executePendingTransactions();

            // The same fragment instance is added again, so the player object is kept instead of
            // being recreated.
            fragmentManager.beginTransaction().add(targetContainerId, fragmentFound, "video_player_ui").commit();
        }
    }

    private int getVideoPlayerUiContainerId(boolean fullscreen) {
        return fullscreen ? R.id.video_player_ui_container_fullscreen : R.id.video_player_ui_container;
    }

    @Override
    public FullscreenHelper getFullscreenHelper() {
        return fullscreenHelper;
    }

    @Override
    public void makeFullscreen(boolean fullscreen) {
        // For fullscreen true, the player is moved from the normal container into the fullscreen
        // one, which is then shown while the normal one is made INVISIBLE; false does the reverse.
        FragmentManager fragmentManager = getChildFragmentManager();
        int desiredContainerId = getVideoPlayerUiContainerId(fullscreen);
        int otherContainerId = getVideoPlayerUiContainerId(!fullscreen);

        moveFragmentIfFound(fragmentManager, otherContainerId, desiredContainerId);

        rootView.findViewById(desiredContainerId).setVisibility(View.VISIBLE);
        rootView.findViewById(otherContainerId).setVisibility(View.INVISIBLE);

    }

    @Override
    public VideoPlayerErrorListener getVideoPlayerErrorListener() {
        // Each call builds a new listener that shows the video_play_error text.
        return new ToastVideoPlayerErrorListener(getActivity(), getString(R.string.video_play_error));
    }
}
