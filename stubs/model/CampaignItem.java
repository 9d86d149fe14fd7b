/* Part of the ad SDK stand-in: one campaign as the SDK's campaign service describes it. */
package model;

public class CampaignItem {
    /** URL, DEEPLINK or ADS. */
    public String campaignType;
    /** For ADS: BANNER, N_L, N_M or N_S. */
    public String adType;
    /** "text" for a card, anything else for an image. */
    public String viewType;
    public boolean floating;
    public int priority;
    public String title;
    public String titleColor;
    public String description;
    public String descriptionColor;
    public String backgroundColor;
    public String imageUrl;
    public String buttonText;
    public String buttonColor;
    public String buttonTextColor;
    public String url;
    public String deeplink;
}
