/*
 * Shows one gallery picture with an optional title and caption. newInstance stores the
 * DeviceSpecificImage as a serializable argument, and onCreateView reads it back, inflates the
 * layout and styles the text with typefaces from the shared timeline requirements. It hides each
 * text view whose source text is empty, then has Picasso load the picture's URL into the image
 * view.
 */
package com.quatelin.sochicompanion.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.squareup.picasso.Picasso;

public class GalleryImageFragment extends Fragment {
	/**
	 * Build the fragment through this factory: onCreateView reads the picture from the arguments,
	 * so a fragment built without them fails there.
	 */
	public static Fragment newInstance(DeviceSpecificImage picture) {
		Fragment galleryItemFragment = new GalleryImageFragment();
		Bundle args = new Bundle();
		args.putSerializable(PICTURE, picture);
		galleryItemFragment.setArguments(args);
		return galleryItemFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DeviceSpecificImage picture = (DeviceSpecificImage) getArguments().getSerializable(PICTURE);
		View v = inflater.inflate(R.layout.fragment_gallery_picture, container, false);
        TextView title = (TextView)v.findViewById(R.id.fragment_gallery_item_title);
        TextView text = (TextView)v.findViewById(R.id.fragment_gallery_item_text);
        SochiTimelineRequirements sochiTimelineRequirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(getActivity());
        CustomTypefaceRepository customTypefaceRepository = sochiTimelineRequirements.getCustomTypefaceRepository();
        Typeface book = customTypefaceRepository.get("gotham_book");
        Typeface bold = customTypefaceRepository.get("gotham_bold");

        // TextUtils.isEmpty treats null and "" alike, so a missing title removes the title view
        // entirely rather than leaving a blank line.
        if (!TextUtils.isEmpty(picture.title)) {
            title.setTypeface(bold);
            title.setText(picture.title);
        } else {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(picture.description)) {
            text.setTypeface(book);
            // The credit is appended only when there is a description, so a credit with no
            // description is never shown. For example, description "Ice rink" and credit "Staff"
            // give "Ice rink (Image Credit: Staff)".
            if (!TextUtils.isEmpty(picture.imageCredit)) {
                text.setText(picture.description + " (Image Credit: " + picture.imageCredit + ")");
            } else {
                text.setText(picture.description);
            }
        } else {
            text.setVisibility(View.GONE);
        }
		Picasso.with(getActivity()).load(picture.url).into(((ImageView) v.findViewById(R.id.fragment_gallery_item_picture)));
        return v;
	}

	/**
	 * Argument key shared by newInstance, which writes the picture, and onCreateView, which reads
	 * it.
	 */
	private static final String PICTURE = "picture";
}
