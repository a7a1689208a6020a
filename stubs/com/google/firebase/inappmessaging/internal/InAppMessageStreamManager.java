// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.internal.InAppMessageStreamManager): picks the campaigns to show for an event.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InAppMessageStreamManager {
    /** Campaigns already shown. */
    final Set<String> impressedCampaigns = new HashSet<>();

    /** The offered campaigns not yet shown, for the event. */
    public static Object unimpressedCampaigns(InAppMessageStreamManager manager, String event,
            InAppMessageStreamManager$$ExternalSyntheticLambda5 isImpressed, InAppMessageStreamManager$$ExternalSyntheticLambda7 isRateLimited,
            InAppMessageStreamManager$$ExternalSyntheticLambda11 isTestDevice, FetchEligibleCampaignsResponse response) {
        List<String> campaigns = new ArrayList<>();
        for (String campaignId : response.getCampaignIds()) {
            if (!manager.impressedCampaigns.contains(campaignId)) {
                campaigns.add(campaignId);
            }
        }
        return campaigns;
    }
}
