// Stand-in for Firebase In-App Messaging (com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse): the campaigns the server offers.
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import java.util.List;

public final class FetchEligibleCampaignsResponse {
    private final List<String> campaignIds;

    public FetchEligibleCampaignsResponse(List<String> campaignIds) {
        this.campaignIds = campaignIds;
    }

    public List<String> getCampaignIds() {
        return campaignIds;
    }
}
