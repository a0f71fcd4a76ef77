package com.quatelin.sochicompanion.video;

import com.adobe.mediacore.metadata.Metadata;

/**
 * Makes the metadata that goes with each video the player loads: what the player needs to place its
 * ads.
 */
public interface MetadataCreator {

	Metadata createMetadata();
}
