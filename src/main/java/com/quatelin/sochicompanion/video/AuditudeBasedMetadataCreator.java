package com.quatelin.sochicompanion.video;

import android.text.TextUtils;

import com.adobe.mediacore.metadata.DefaultMetadataKeys;
import com.adobe.mediacore.metadata.Metadata;

/**
 * Metadata that has the player take its ads from Auditude: the ad domain under the Auditude key, which
 * selects the Auditude resolver, and the zone, media and section the ads are asked for.
 */
public class AuditudeBasedMetadataCreator implements MetadataCreator {

	private static final String DOMAIN = "domain";
	private static final String ZONE_ID = "zoneId";
	private static final String MEDIA_ID = "mediaId";
	private static final String DEFAULT_MEDIA_ID = "defaultMediaId";
	private static final String PATH = "path";

	private final String path;
	private final String mediaId;
	private final String domain;
	private final String zoneId;
	private final String defaultMediaId;

	/**
	 * @param path the section of the site the video is shown in
	 * @param mediaId the asset the ads are for; defaultMediaId stands in when it is empty
	 */
	public AuditudeBasedMetadataCreator(String path, String mediaId, String domain, String zoneId, String defaultMediaId) {
		this.path = path;
		this.mediaId = mediaId;
		this.domain = domain;
		this.zoneId = zoneId;
		this.defaultMediaId = defaultMediaId;
	}

	@Override
	public Metadata createMetadata() {
		Metadata metadata = new Metadata();
		metadata.setValue(DefaultMetadataKeys.AUDITUDE_METADATA_KEY.getValue(), domain);
		metadata.setValue(DOMAIN, domain);
		metadata.setValue(ZONE_ID, zoneId);
		metadata.setValue(MEDIA_ID, TextUtils.isEmpty(mediaId) ? defaultMediaId : mediaId);
		metadata.setValue(DEFAULT_MEDIA_ID, defaultMediaId);
		metadata.setValue(PATH, path);
		return metadata;
	}
}
