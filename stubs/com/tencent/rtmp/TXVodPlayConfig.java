// Stand-in for the Tencent player SDK's play settings: only the request headers are kept.
package com.tencent.rtmp;

import java.util.Map;

public class TXVodPlayConfig {
    public Map<String, String> headers;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
