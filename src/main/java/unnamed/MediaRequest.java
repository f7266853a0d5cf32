package unnamed;

import java.util.Map;

/**
 * A media source waiting to be loaded, with the speed it starts at.
 */
public final class MediaRequest {
    public final Map headers;
    public final String url;
    public final float speed;

    public MediaRequest(Map headers, String url, float speed) {
        this.headers = headers;
        this.url = url;
        this.speed = speed;
    }
}
