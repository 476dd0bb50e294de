/*
 * Forwards only the request config to BaseRequestHandler; the registry is ignored.
 */
package unnamed;

public class ConfigurableAdapter extends BaseRequestHandler {
    public ConfigurableAdapter(RequestConfig requestConfig, ItemRegistry registry) {
        super(requestConfig);
    }
}
