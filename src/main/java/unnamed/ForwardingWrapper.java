/*
 * Request handler that only passes its config to BaseRequestHandler.
 */
package unnamed;

public class ForwardingWrapper extends BaseRequestHandler {
    public ForwardingWrapper(RequestConfig config) {
        super(config);
    }
}
