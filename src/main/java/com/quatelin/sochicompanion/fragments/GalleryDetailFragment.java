/*
 * Shows a gallery card's detail. onAttach loads the typefaces and device type, and onCreateView
 * sets the title, a formatted photo count and the cover image. It then lays the gallery's
 * device-specific images out two per inflated row, and tapping a thumbnail opens GalleryActivity
 * with the full image list at that thumbnail's position. The view is logged with Omniture before
 * the images load, and the ad is loaded last.
 */
package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.base.GalleryActivity;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Gallery;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.util.Omniture;
import com.quatelin.sochicompanion.views.RatioFromWidthImageView;
import com.quatelin.sochicompanion.views.ViewHelpers;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class GalleryDetailFragment extends DetailFragment {

    private Typeface bold;
    private Typeface book;
    private DeviceType deviceType;
    private CustomTypefaceRepository typefaces;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so bold, book and deviceType are set when the views
        // are built.
        SochiTimelineRequirements sochiTimelineRequirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(activity);
        typefaces = sochiTimelineRequirements.getCustomTypefaceRepository();
        book = typefaces.get("gotham_book");
        bold = typefaces.get("gotham_bold");
        deviceType = sochiTimelineRequirements.getDeviceType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_gallery, container, false);
        assert(v != null);

        TextView name = (TextView) v.findViewById(R.id.gallery_detail_text);
        TextView title = (TextView) v.findViewById(R.id.gallery_detail_title);
        LinearLayout grid = (LinearLayout) v.findViewById(R.id.gallery_detail_grid);
        RatioFromWidthImageView image = (RatioFromWidthImageView) v.findViewById(R.id.gallery_detail_photo);
        TextView photoCount = (TextView) v.findViewById(R.id.gallery_detail_photocount);
        title.setTypeface(bold);
        name.setTypeface(book);
        photoCount.setTypeface(bold);

        final Event event = getEvent();
        // newInstance picks this class for GALLERY events. A card of another class would make this
        // cast throw ClassCastException.
        final Gallery gallery = (Gallery) event.card;
        name.setText(gallery.title);

        Omniture.log(event);

        // ViewHelpers builds the photo count text from the resources and the gallery.
        String numPhotos = ViewHelpers.formatPhotoCount(getResources(), gallery);
        photoCount.setText(numPhotos);

        DeviceSpecificImage imageObj = event.card.imageFor(deviceType);
        // With no image for this device type, the cover view is left empty, but the grid below is
        // still filled.
        if (imageObj != null) {
            image.setPlaceholderDimensions(imageObj.width, imageObj.height);
            Picasso.with(getActivity())
                    .load(imageObj.url)
                    .placeholder(R.color.grey5)
                    .into(image);
        }

        LinearLayout currentRow = null;
        final List<DeviceSpecificImage> galleryImages = gallery.galleryImagesFor(deviceType);
        for (int i = 0; i < galleryImages.size(); i++) {
            // The click listener captures this final copy of the index, because an anonymous class
            // cannot refer to the changing loop variable i.
            final int finalI = i;
            final ImageView currentImage;

            // Even indexes inflate a new row and use its left slot. Odd indexes use the right slot
            // of the row inflated on the previous pass.
            if (i%2 == 0) {
                currentRow = (LinearLayout) inflater.inflate(R.layout.gallery_images_row, null, false);
                currentImage = (ImageView) currentRow.findViewById(R.id.row_image_0);
            } else {
                currentImage = (ImageView) currentRow.findViewById(R.id.row_image_1);
            }

            currentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    // The list is fetched again at click time and must be Serializable for the
                    // cast. position tells GalleryActivity which image to show first; tapping the
                    // third thumbnail passes 2.
                    intent.putExtra("images", (Serializable) gallery.galleryImagesFor(deviceType));
                    intent.putExtra("position", finalI);
                    intent.putExtra("event", event);
                    startActivity(intent);
                }
            });
            Picasso.with(getActivity())
                    .load(galleryImages.get(i).url)
                    .placeholder(R.color.grey5)
                    .into(currentImage);
            // A row joins the grid after its right slot is filled, or at the last picture. So 5
            // pictures give rows [0,1], [2,3] and [4], with the last right slot left empty.
            if (i%2 == 1 || i == gallery.pictures.size()-1) {
                grid.addView(currentRow);
            }
        }

        // The ad is loaded after the grid is built, using the ad_holder lookup in
        // DetailFragment.loadAd.
        loadAd(v);

        return v;
    }



}
