package com.zalvania.map.network.request;

/**
 * Values for a file download: the full URL of the file in source.
 */
public class FileDownloadParams {
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
