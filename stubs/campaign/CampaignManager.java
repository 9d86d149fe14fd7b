/*
 * Part of the ad SDK stand-in: the campaigns the SDK's campaign service would send. There is no
 * such service here, so there are none until some are given.
 */
package campaign;

import java.util.List;

import model.CampaignItem;

public class CampaignManager {

    private static final CampaignManager instance = new CampaignManager();
    private List<CampaignItem> campaigns;

    public static CampaignManager getInstance() {
        return instance;
    }

    public List<CampaignItem> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<CampaignItem> campaigns) {
        this.campaigns = campaigns;
    }
}
