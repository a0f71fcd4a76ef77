/*
 * Builds the detail screen for an athlete card. onCreate pulls the device type and two typefaces
 * from the shared timeline requirements. onCreateView then inflates the layout, reads the Athlete
 * from the event argument, and fills the header, first gallery photo, biography, a two-column
 * video grid and the vital-stat lines. Sections with no data are hidden rather than left blank.
 * Tapping the photo opens GalleryActivity at the first image, and tapping a video thumbnail finds
 * its list index from a view tag and starts a fullscreen player.
 */
package com.quatelin.sochicompanion.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.base.FullscreenVideoActivity;
import com.quatelin.sochicompanion.base.GalleryActivity;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.Athlete;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Video;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.text.CustomTypefaceSpan;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.util.Omniture;
import com.quatelin.sochicompanion.views.RatioFromWidthImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

public class AthleteDetailFragment extends DetailFragment {

    private TextView name;
    private TextView title;
    private TextView time;
    private RatioFromWidthImageView mainPhoto;
    private TextView imageCredit;

    private TextView photosTitle;
    private ImageView photosMain;
    private TextView seeSlideShow;

    private LinearLayout videoGrid;
    private TextView videosTitle;


    private TextView vitalStatsTitle;
    private TextView competingSports;
    private TextView height;
    private TextView weight;
    private TextView hometown;
    private TextView residence;
    private TextView experience;

    private TextView biography;
    private TextView biographyTitle;

    /**
     * Set in onCreateView before any setup method runs. athlete is the event's card cast to
     * Athlete, so the event given to this fragment must carry an Athlete card or the cast throws
     * ClassCastException.
     */
    private Event event;
    private Athlete athlete;
    /**
     * These are loaded in onCreate, which runs before onCreateView, so setupViews and
     * boldAndReplace can rely on the typefaces and device type being set.
     */
    private CustomTypefaceRepository typefaces;
    private Typeface book;
    private Typeface bold;
    private DeviceType deviceType;

    private SochiTimelineRequirements timelineRequirements;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timelineRequirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(getActivity());
        typefaces = timelineRequirements.getCustomTypefaceRepository();
        deviceType = timelineRequirements.getDeviceType();

        book = typefaces.get("gotham_book");
        bold = typefaces.get("gotham_bold");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_athlete, container, false);

        // The event must be read before setupViews, which uses both event and athlete for the
        // header text and main image.
        event = getEvent();
        athlete = (Athlete) event.card;

        // setupViews binds every view field, and each setup call after it dereferences those
        // fields, so it has to run first.
        setupViews(v);
        setupPhotos();
        setupBiography();
        setupVideos(inflater);
        setupStats(athlete, competingSports, height, weight, hometown, residence, experience);
        loadAd(v);
        Omniture.log(event);
        return v;
    }

    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the video's position in athlete.videos, set in setupVideos. A view
            // without the tag is ignored.
            Integer videoIndex = (Integer) v.getTag(R.id.tag_index);
            if (videoIndex != null) {
                watchVideo(videoIndex);
            }
        }
    };

    private void setupVideos(LayoutInflater inflater) {
        // A single video hides the whole section just as no videos do, so the grid only appears
        // with two or more videos.
        if (athlete.videos == null || athlete.videos.size() <= 1) {
            videoGrid.setVisibility(View.GONE);
            videosTitle.setVisibility(View.GONE);
        } else {
            LinearLayout currentRow = null;
            for (int i = 0; i < athlete.videos.size(); i++) {
                ImageView currentImage;
                // Even indexes start a new inflated row and fill its left slot. Odd indexes fill
                // the right slot of the row started on the previous pass.
                if (i % 2 == 0) {
                    currentRow = (LinearLayout) inflater.inflate(R.layout.athlete_video_row, null, false);
                    currentImage = (ImageView) currentRow.findViewById(R.id.row_video_0);
                } else {
                    currentImage = (ImageView) currentRow.findViewById(R.id.row_video_1);
                }
                currentImage.setTag(R.id.tag_index, i);
                currentImage.setOnClickListener(videoClickListener);

                Picasso.with(getActivity())
                        .load(athlete.videos.get(i).imageFor(deviceType).url)
                        .placeholder(R.color.grey5)
                        .into(currentImage);
                // A row is attached once its right slot is filled, or at the last video so that an
                // odd count still shows its final half-filled row. With 3 videos, i=1 adds row
                // [0,1] and i=2 adds row [2].
                if (i%2 == 1 || i == athlete.videos.size() - 1) {
                    videoGrid.addView(currentRow);
                }
            }
        }

    }

    private void setupBiography() {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing biography hides
        // both the text and its heading.
        if (!TextUtils.isEmpty(athlete.biography)) {
            biography.setText(athlete.biography);
        } else {
            biography.setVisibility(View.GONE);
            biographyTitle.setVisibility(View.GONE);
        }
    }

    private void setupPhotos() {
        if (athlete.pictures == null || athlete.pictures.size() <= 0) {
            seeSlideShow.setVisibility(View.GONE);
            photosTitle.setVisibility(View.GONE);
        } else {
            // Only the first device-specific gallery image is previewed. Its credit, when not
            // empty, is written to the imageCredit view that setupViews binds from photo_credit.
            DeviceSpecificImage firstPhoto = athlete.galleryImagesFor(deviceType).get(0);
            Picasso.with(getActivity())
                    .load(firstPhoto.url)
                    .placeholder(R.color.grey5)
                    .into(photosMain);
            if (!TextUtils.isEmpty(firstPhoto.imageCredit)) {
                imageCredit.setText(firstPhoto.imageCredit);
            }
            photosMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    // The full image list is passed, and position 0 selects the first image to
                    // match the preview. The list galleryImagesFor returns must be Serializable,
                    // or this cast throws ClassCastException.
                    intent.putExtra("images", (Serializable) athlete.galleryImagesFor(deviceType));
                    intent.putExtra("position", 0);
                    intent.putExtra("event", event);
                    startActivity(intent);
                }
            });
        }
    }

    private void setupViews(View v) {
        name = (TextView) v.findViewById(R.id.athelete_detail_text);
        title = (TextView) v.findViewById(R.id.athelete_detail_title);
        mainPhoto = (RatioFromWidthImageView) v.findViewById(R.id.athelete_detail_photo);
        imageCredit = (TextView) v.findViewById(R.id.photo_credit);
        time = (TextView) v.findViewById(R.id.card_time);

        vitalStatsTitle = (TextView) v.findViewById(R.id.athlete_vital_stats);
        competingSports = (TextView) v.findViewById(R.id.athlete_competing_sports);
        height = (TextView) v.findViewById(R.id.athlete_height);
        weight = (TextView) v.findViewById(R.id.athlete_weight);
        hometown = (TextView) v.findViewById(R.id.athlete_hometown);
        residence = (TextView) v.findViewById(R.id.athlete_residence);
        experience = (TextView) v.findViewById(R.id.athlete_experience);

        biography = (TextView) v.findViewById(R.id.athlete_biography);
        biographyTitle = (TextView) v.findViewById(R.id.athlete_biography_title);

        photosTitle = (TextView) v.findViewById(R.id.athlete_photos_title);
        photosMain = (ImageView) v.findViewById(R.id.athlete_photos_main);
        seeSlideShow = (TextView) v.findViewById(R.id.athlete_see_slideshow);

        videoGrid = (LinearLayout) v.findViewById(R.id.athlete_detail_video_grid);
        videosTitle = (TextView) v.findViewById(R.id.athlete_videos_title);

        // The vital-stats heading comes from an HTML string resource. After parsing, it is passed
        // with Typeface.BOLD and the bold face to CustomTypefaceSpan.replaceStyleWithTypeface, the
        // same treatment boldAndReplace gives each stat line.
        Spanned replacedString = Html.fromHtml(getString(R.string.vital_stats));
        CharSequence withStrongReplaced = CustomTypefaceSpan.replaceStyleWithTypeface(replacedString, Typeface.BOLD, bold);
        vitalStatsTitle.setText(withStrongReplaced);

        time.setText(event.getOccursAtForDisplayFormatted());
        name.setText(athlete.title);

        title.setTypeface(bold);
        name.setTypeface(book);
        time.setTypeface(bold);

        vitalStatsTitle.setTypeface(book);
        competingSports.setTypeface(book);
        height.setTypeface(book);
        weight.setTypeface(book);
        hometown.setTypeface(book);
        residence.setTypeface(book);

        biographyTitle.setTypeface(bold);
        experience.setTypeface(book);
        biography.setTypeface(book);

        photosTitle.setTypeface(bold);
        videosTitle.setTypeface(bold);
        seeSlideShow.setTypeface(book);

        // The header image is skipped when the card has no image for this device type or its URL
        // is empty. Placeholder dimensions are set before Picasso starts loading, so the view
        // already has the image's width and height while the grey placeholder shows.
        DeviceSpecificImage image = event.card.imageFor(deviceType);
        if (image != null && !TextUtils.isEmpty(image.url)) {
            mainPhoto.setPlaceholderDimensions(image.width, image.height);
            Picasso.with(getActivity())
                    .load(image.url)
                    .placeholder(R.color.grey5)
                    .into(mainPhoto);

        }

    }

    private void setupStats(Athlete athlete, TextView competingSports, TextView height, TextView weight, TextView hometown, TextView residence, TextView experience) {
        setupStatView(competingSports, R.string.competing_sports, athlete.sports);
        setupStatView(height, R.string.height, athlete.height);
        setupStatView(weight, R.string.weight, athlete.weight);
        setupStatView(experience, R.string.olympic_experience, athlete.olympicExperience);
        setupStatView(hometown, R.string.hometown, athlete.hometown);
        setupStatView(residence, R.string.residence, athlete.residence);
    }

    /**
     * A null or empty value hides the stat line instead of showing a label with no value.
     */
    private void setupStatView(TextView textView, int stringId, String value) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(boldAndReplace(stringId, value));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private CharSequence boldAndReplace(int stringId, String text) {
        // The value is substituted into the string resource with String.format before HTML
        // parsing, so the resource supplies the label markup and a placeholder for the value.
        Spanned htmlCompeting = Html.fromHtml(String.format(getString(stringId), text));
        return CustomTypefaceSpan.replaceStyleWithTypeface(htmlCompeting, Typeface.BOLD, bold);
    }

    private void watchVideo(int videoIndex) {
        final int videosAvailable = athlete.videos.size();
        // The index is checked against the current list size. An out-of-range index, such as 4
        // with 3 videos, is only logged as a warning.
        if (videoIndex >= 0 && videoIndex < videosAvailable) {
            Video video = athlete.videos.get(videoIndex);
            Omniture.log(athlete, video);
            if (video != null) {
                // The player intent carries the video URL, its device-specific thumbnail URL, and
                // the athlete's sports, name and title.
                Intent videoIntent = FullscreenVideoActivity.createPtcIntentFor(getActivity(),
                        video.url,
                        video.imageFor(deviceType).url,
                        athlete.sports,
                        athlete.name,
                        athlete.title);
                startActivity(videoIntent);
            }
        } else {
            Ln.w("Tried to watch video with index %d, %d videos available", videoIndex, videosAvailable);
        }
    }

}
