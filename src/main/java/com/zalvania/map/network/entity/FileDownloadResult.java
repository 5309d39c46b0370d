package com.zalvania.map.network.entity;

/**
 * A downloaded file's bytes. The no-argument form is the empty result that stands for a skipped
 * download; its data is null.
 */
public class FileDownloadResult {
    private byte[] data;

    public FileDownloadResult() {
    }

    public FileDownloadResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
