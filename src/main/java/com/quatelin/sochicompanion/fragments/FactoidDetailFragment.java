/*
 * Shows a factoid card's detail. onAttach loads the typefaces and device type from the activity's
 * timeline requirements. onCreateView fills the title text, display time and optional photo, then
 * loads the ad and logs the view with Omniture. When the card has no image for this device type,
 * the text container's margins are evened out instead.
 */
package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Factoid;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.util.Omniture;
import com.quatelin.sochicompanion.views.RatioFromWidthImageView;
import com.squareup.picasso.Picasso;

public class FactoidDetailFragment extends DetailFragment {

    private Typeface bold;
    private Typeface book;
    private DeviceType deviceType;
    private CustomTypefaceRepository typefaces;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the typefaces and device type are ready by the
        // time the views are styled.
        SochiTimelineRequirements sochiTimelineRequirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(activity);
        typefaces = sochiTimelineRequirements.getCustomTypefaceRepository();
        book = typefaces.get("gotham_book");
        bold = typefaces.get("gotham_bold");
        deviceType = sochiTimelineRequirements.getDeviceType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_factoid, container, false);

        TextView name = (TextView) v.findViewById(R.id.factoid_detail_text);
        TextView title = (TextView) v.findViewById(R.id.factoid_detail_title);
        RatioFromWidthImageView image = (RatioFromWidthImageView) v.findViewById(R.id.factoid_detail_photo);
        TextView time = (TextView) v.findViewById(R.id.card_time);
        View detailContainer = v.findViewById(R.id.factoid_detail_container);

        title.setTypeface(bold);
        name.setTypeface(book);
        time.setTypeface(bold);

        Event event = getEvent();
        // newInstance picks this class only for FACTOID events; a card of any other class would
        // make this cast throw ClassCastException.
        Factoid factoid = (Factoid) event.card;
        name.setText(factoid.title);

        time.setText(event.getOccursAtForDisplayFormatted());

        // Only a null image takes the else branch. An image object with an empty URL still goes to
        // Picasso.
        DeviceSpecificImage imageObj = event.card.imageFor(deviceType);
        if (imageObj != null) {
            image.setPlaceholderDimensions(imageObj.width, imageObj.height);
            Picasso.with(getActivity())
                    .load(imageObj.url)
                    .placeholder(R.color.grey5)
                    .into(image);
        } else {
            // hackish; make sure detail container top margin matches bottom margin to center it when no image exists
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailContainer.getLayoutParams();
            // The cast above requires the container's parent to be a RelativeLayout.
            // setLayoutParams re-applies the changed params so the new top margin is laid out.
            params.topMargin = params.bottomMargin;
            detailContainer.setLayoutParams(params);
        }

        loadAd(v);
        Omniture.log(event);

        return v;
    }
}
