/*
 * Checks that PcmRecorder passes microphone PCM to its listener, using a Robolectric
 * ShadowAudioRecord source whose reads give byte i at position i. The recorder thread hands over
 * the first chunk through a latch, and the test checks its length and contents. A second test
 * swaps in an AudioRecord shadow whose constructor throws, and expects startRecording to report
 * the error and leave recording off.
 */
package vip.sharewell.ipark.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PcmRecorderTest {

    @After
    public void tearDown() {
        // The shadow's source is static, so it is cleared to keep this fake microphone out of
        // later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void microphonePcmReachesListener() throws Exception {
        // 麦克风由 Robolectric 的 AudioRecord 影子代替：每次读取给出 0,1,2,... 的字节
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Position p of each read holds (byte) p, so the value shows where a byte sat; for
                // example, (byte) 3199 is 127.
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) i;
                }
                return size;
            }
        });
        // Single-slot arrays carry the result out of the recorder thread; the latch's countDown
        // before the await returns publishes them to the test thread.
        final byte[][] got = new byte[1][];
        final int[] len = new int[1];
        final CountDownLatch latch = new CountDownLatch(1);
        PcmRecorder recorder = PcmRecorder.getInstance(RuntimeEnvironment.getApplication());
        recorder.setRecordListener(new PcmRecordListener() {
            @Override
            public void onRecordData(byte[] data, int length, byte[] extraData) {
                // Only the first chunk is kept, and later callbacks before stopRecording are
                // ignored.
                if (latch.getCount() > 0) {
                    // A copy keeps this chunk's bytes as they were even if the array is written
                    // again.
                    got[0] = data.clone();
                    len[0] = length;
                    latch.countDown();
                }
            }
        });

        assertEquals(PcmRecorder.START_RECORDING_SUCCESS, recorder.startRecording());
        assertTrue(recorder.isRecording());
        // The test fails rather than hangs if no data arrives within 30 seconds.
        assertTrue(latch.await(30, TimeUnit.SECONDS));
        recorder.stopRecording();

        // 16 kHz 单声道 16 位，每次 100 ms = 3200 字节
        assertEquals(3200, len[0]);
        // Index 7 holding 7 shows that the chunk starts at the beginning of a read, not at an
        // offset.
        assertEquals(7, got[0][7]);
        assertEquals((byte) 3199, got[0][3199]);
        assertEquals(false, recorder.isRecording());
    }

    @Test
    @Config(shadows = RefusingAudioRecord.class)
    public void refusedRecorderReportsStartError() {
        PcmRecorder recorder = PcmRecorder.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(PcmRecorder.START_RECORDING_ERROR, recorder.startRecording());
        assertFalse(recorder.isRecording());
    }

    /** 设备不接受录音参数：AudioRecord 的构造抛出 IllegalArgumentException */
    @Implements(AudioRecord.class)
    public static class RefusingAudioRecord {
        @Implementation
        protected void __constructor__(int audioSource, int sampleRateInHz, int channelConfig,
                int audioFormat, int bufferSizeInBytes) {
            throw new IllegalArgumentException("Invalid audio buffer size");
        }
    }
}
