package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.annotation.NotThreadSafe;
import org.apache.http.client.cache.InputLimit;
import org.apache.http.client.cache.Resource;
import org.apache.http.client.cache.ResourceFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Reads a response entity into a cache resource, up to a byte limit.
 */
@NotThreadSafe
public class CachedHttpResponse {
    public final ResourceFactory resourceFactory;
    public final long maxBytes;
    public final HttpRequest request;
    public final HttpResponse response;
    public Resource resource;
    public boolean consumed;
    public InputLimit inputLimit;
    public InputStream contentStream;

    /**
     * @param resourceFactory The current ResourceFactory to create resources.
     * @param maxBytes        The byte limit for the resource.
     * @param request         The originating request.
     * @param response        The original response.
     */
    public CachedHttpResponse(
            final ResourceFactory resourceFactory,
            final long maxBytes,
            final HttpRequest request,
            final HttpResponse response) {
        this.resourceFactory = resourceFactory;
        this.maxBytes = maxBytes;
        this.request = request;
        this.response = response;
    }

    /**
     * Consume the entity, and generate a resource.  Must be called exactly
     * once.
     * @throws IOException when consuming the entity fails.
     */
    public final void consumeEntity() throws IOException {
        // A second call throws. consumed is set before the entity check, so a response without an
        // entity also counts as consumed.
        ensureNotConsumed();
        consumed = true;
        inputLimit = new InputLimit(maxBytes);
        final HttpEntity entity = response.getEntity();

        // With no entity, resource and contentStream both stay null, and buildResponse wraps those
        // nulls.
        if (entity == null) {
            return;
        }
        final String requestUri = request.getRequestLine().getUri();
        contentStream = entity.getContent();
        try {
            resource = resourceFactory.generate(
                    requestUri,
                    contentStream,
                    inputLimit);
        } finally {
            // Also runs when generate throws. The stream is closed only if the body fit within
            // maxBytes; past the limit it stays open, because buildResponse hands contentStream on
            // to the cached entity.
            if (!inputLimit.isReached()) {
                contentStream.close();
            }
        }
    }

    /**
     * Ensure that consumeEntity() got called before a specific
     * operation.
     */
    public final void ensureConsumed() {
        if (consumed) {
            return;
        }
        throw new IllegalStateException("Response has not been consumed");
    }

    /**
     * Ensure that consumeEntity() was not called before a specific
     * operation.
     */
    public final void ensureNotConsumed() {
        if (!consumed) {
            return;
        }
        throw new IllegalStateException("Response has already been consumed");
    }

    /**
     * Create an HttpResponse to cache.
     * @return the HttpResponse to cache.
     */
    public HttpResponse buildResponse() {
        ensureConsumed();
        final BasicHttpResponse cacheResponse =
                new BasicHttpResponse(response.getStatusLine());
        cacheResponse.setHeaders(response.getAllHeaders());
        // The cached entity is built from the stored resource together with the original stream.
        AbstractHttpEntity cacheEntity =
                new CachedHttpEntity(resource, contentStream);
        final HttpEntity entity = response.getEntity();
        // Type, encoding and chunking are copied only when the original response has an entity.
        if (entity != null) {
            cacheEntity.setContentType(entity.getContentType());
            cacheEntity.setContentEncoding(entity.getContentEncoding());
            cacheEntity.setChunked(entity.isChunked());
        }
        cacheResponse.setEntity(cacheEntity);
        return cacheResponse;
    }

    /**
     * Access the generated resource.
     * @return {@link Resource}
     */
    public Resource getResource() {
        ensureConsumed();
        return resource;
    }

    /**
     * Has the cache limit been reached when generating the resource?
     * @return {@code true} iff the cache limit has been reached.
     */
    public boolean isLimitReached() {
        ensureConsumed();
        // inputLimit is created in consumeEntity before any early return, so it is never null once
        // ensureConsumed passes.
        return inputLimit.isReached();
    }

    /**
     * Consume the entity, when it has not been done earlier.
     * @throws IOException when consuming the entity.
     */
    public void consumeIfNeeded() throws IOException {
        // Unlike consumeEntity, this may be called any number of times.
        if (!consumed) {
            consumeEntity();
        }
    }
}
