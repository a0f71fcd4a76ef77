package com.quatelin.sochicompanion.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Trivia card with possible answers and device-specific after images.
 * 
 */
public class Trivium extends Card {

	/**
	 * Device-specific after preview image maps and support fields.
	 */
	@SerializedName("after_image_tablet_url")
	protected String afterImageTabletUrl;
	/**
	 * Device-specific after preview image maps and support fields.
	 */
	@SerializedName("after_image_tablet_width")
	protected int afterImageTabletWidth;
	/**
	 * Device-specific after preview image maps and support fields.
	 */
	@SerializedName("after_image_tablet_height")
	protected int afterImageTabletHeight;
	/**
	 * Device-specific after preview image maps and support fields.
	 */
	@SerializedName("after_image_phone_url")
	protected String afterImagePhoneUrl;
	/**
	 * Device-specific after preview image maps and support fields.
	 */
	@SerializedName("after_image_phone_width")
	protected int afterImagePhoneWidth;
	/**
	 * Device-specific after preview image maps and support fields.
	 */
	@SerializedName("after_image_phone_height")
	protected int afterImagePhoneHeight;

	/**
	 * Device-specific preview image credit (same for all device types, so no need to access it via
	 * {@link #afterImageFor(DeviceType)}).
	 */
	@SerializedName("after_image_credit")
	protected String afterImageCredit;

	public List<String> answers;

	/**
	 * Map for after images by device type.
	 */
	@Nullable
	protected Map<DeviceType, DeviceSpecificImage> afterImages = null;

	/**
	 * Throws until initImagesPostDeserialization has run. After that it returns null for a device
	 * type whose after image URL was left out.
	 */
	public DeviceSpecificImage afterImageFor(DeviceType deviceType) {
		if (afterImages == null) {
			throw new IllegalStateException(
					"Card was not initialized properly post-deserialization (call initImagesPostDeserialization)");
		} else {
			return afterImages.get(deviceType);
		}
	}

	/**
	 * Initialize collections that hold images for the card.
	 * 
	 * @param hostname
	 *          Hostname that should be added to non-absolute image URLs.
	 */
	@Override
	public void initImagesPostDeserialization(String hostname) {
		// Base card images are initialized first, with the same hostname.
		super.initImagesPostDeserialization(hostname);

		// initialize all after images and make their URLs absolute
		Map<DeviceType, DeviceSpecificImage> afterImages = new HashMap<DeviceType, DeviceSpecificImage>();

		// Only URLs passing urlNonEmpty are made absolute and mapped. The map may therefore hold
		// one, both or neither device type.
		if (urlNonEmpty(afterImagePhoneUrl)) {
			// The field is overwritten with its absolute form, so later reads see the
			// hostname-prefixed URL.
			afterImagePhoneUrl = absoluteUrl(hostname, afterImagePhoneUrl);

			addImage(afterImages, DeviceType.PHONE, afterImagePhoneUrl, afterImagePhoneWidth,
					afterImagePhoneHeight, afterImageCredit);
		}

		if (urlNonEmpty(afterImageTabletUrl)) {
			afterImageTabletUrl = absoluteUrl(hostname, afterImageTabletUrl);

			addImage(afterImages, DeviceType.TABLET, afterImageTabletUrl, afterImageTabletWidth,
					afterImageTabletHeight, afterImageCredit);
		}

		// Assigned only after the map is complete. Any earlier map is replaced rather than merged.
		this.afterImages = afterImages;
	}
}
