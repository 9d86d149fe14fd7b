package listener;

/**
 * The answer to an upsell prompt: true skips the rewarded ad (premium), false asks for one; from
 * names the page that asked.
 */
public interface InAppPromptListener {
    void onResult(boolean isSkipState, String from);
}
