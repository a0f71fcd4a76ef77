package com.quatelin.sochicompanion.ads;

import com.adobe.mediacore.PlacementOpportunityDetector;

/**
 * Finds the places for ads in a video: the spans that the cue tags of its stream mark. The player
 * reads those tags as it loads the stream, so this detector adds no places of its own.
 */
public class AdOpportunityPlacementDetector implements PlacementOpportunityDetector {
}
