package app.usage;

/** Loads the usage of the chosen period. */
public interface UsageView {
    void loadUsage(int period);
}
