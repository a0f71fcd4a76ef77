package com.quatelin.sochicompanion.ads;

import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AdBreakPolicy;
import com.adobe.mediacore.timeline.advertising.AdBreakPolicySelector;
import com.adobe.mediacore.timeline.advertising.PlacementInformation;

/**
 * Adobe ad break detector that removes pre roll ads on live content.
 */
public class CustomAdBreakPolicyDetector implements AdBreakPolicySelector {

    private MediaPlayerItem mediaPlayerItem;

    public CustomAdBreakPolicyDetector(MediaPlayerItem mediaPlayerItem) {
        this.mediaPlayerItem = mediaPlayerItem;
    }

    /**
     * Only pre-roll on live items is removed. Mid-roll and post-roll breaks, and any break on
     * non-live items, are kept. isLive is checked on each call.
     */
    @Override
    public AdBreakPolicy selectPolicyFor(AdBreak adBreak, PlacementInformation placementInformation) {
        // Ignore pre roll ads on live channels.
        return placementInformation.getType().equals(PlacementInformation.Type.PRE_ROLL) && mediaPlayerItem.isLive() ?
                AdBreakPolicy.REMOVE :
                AdBreakPolicy.KEEP;
    }
}
