package unnamed;

/**
 * Where screen and button events go (GoogleAnalyticsLogger sends them to Firebase Analytics).
 */
public interface AnalyticsSink {

	void sendScreen(String name);

	void sendEvent(String category, String action, String label);
}
