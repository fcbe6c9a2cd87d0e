// Stand-in for the InMobi SDK's InMobiAdRequestStatus (an ad service, not rebuilt).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String statusCode;

    public InMobiAdRequestStatus(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
