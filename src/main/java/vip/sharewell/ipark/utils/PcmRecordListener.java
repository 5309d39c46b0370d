package vip.sharewell.ipark.utils;

/**
 * Receives each buffer that PcmRecorder reads from the microphone.
 */
public interface PcmRecordListener {
    /**
     * @param data       录音数据（双声道时为右声道）
     * @param length     data 中有效的字节数
     * @param extraData  单声道时为备用缓冲区，双声道时为左声道
     */
    void onRecordData(byte[] data, int length, byte[] extraData);
}
