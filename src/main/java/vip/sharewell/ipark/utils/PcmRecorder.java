/*
 * Captures microphone audio as 16 kHz, 16-bit mono PCM through AudioRecord with the
 * voice-recognition source, and hands each chunk it reads to a PcmRecordListener. The single
 * instance starts a background thread when it is built. That thread polls about every millisecond
 * and reads only while the volatile mIsRecording flag is set, holding mReadLock while it does.
 * startRecording builds and starts the AudioRecord and makes sure the thread is alive.
 * stopRecording clears the flag, then stops and releases the recorder under the same lock, so a
 * read and a teardown never overlap.
 */
package vip.sharewell.ipark.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class PcmRecorder
{
    private static final String TAG = "PcmRecorder";
    private static final short DEFAULT_BIT_SAMPLES = 16;
    private static final int RECORD_BUFFER_TIMES_FOR_FRAME = 10;
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int DEFAULT_TIMER_INTERVAL = 40;
    public static final int START_RECORDING_ERROR = -30001;
    public static int START_RECORDING_SUCCESS = 0;
    /**
     * Created lazily by getInstance; it stays null if the constructor throws.
     */
    public static PcmRecorder instance = null;

    /**
     * startRecordHanle sets this to 1 before each initialization, so the mono branch of
     * readRecordData is the one taken.
     */
    private static int DEFAULT_CHANNELS = 1;
    private byte[] mBuffer = null;
    private AudioRecord mRecorder = null;
    private PcmRecordListener mRecordListener = null;
    private Object mReadLock = new Object();

    private volatile boolean mIsRecording = false;
    /**
     * Started once in the constructor; its loop has no exit, so later starts reuse it unless it
     * has died.
     */
    private Thread recordWorkingThread;

    byte tempBuffer[] = new byte[3200];

    private PcmRecorder() throws Exception
    {
        Log.d(TAG, "initWorkThread");
        initWorkThread();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. If construction fails,
     * the exception is printed and null is returned.
     */
    public synchronized static PcmRecorder getInstance(Context ctx)
    {
        if (instance == null)
        {
            try
            {
                instance = new PcmRecorder();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return instance;
    }

    private void initWorkThread()
    {
        if (recordWorkingThread == null)
        {
            recordWorkingThread = getRecordWorkingThread();
            recordWorkingThread.start();
        }
    }

    private Thread getRecordWorkingThread()
    {
        Log.d(TAG, "creat a new getRecordWorkingThread");
        return new Thread(TAG)
        {
            public void run()
            {
                Log.d(TAG, "startReadThread OK=" + this.getId());
                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                // An interrupt during the sleep is caught and printed, and the loop goes on.
                while (true)
                {
                    if (mIsRecording)
                    {
                        // Read under the lock so stopRecording cannot stop or release the
                        // recorder during a read.
                        synchronized (mReadLock)
                        {
                            readRecordData();
                        }
                    }
                    try
                    {
                        Thread.sleep(1);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * With the defaults the buffer works out as 16000 * 40 / 1000 = 640 samples per 40 ms frame,
     * times 10 frames, times 16 bits, times 1 channel, divided by 8, giving 12800 bytes. A
     * timeInterval of 60 fails the multiple-of-40 check and throws.
     */
    private void initAudioRecord(int channels, short bitSamples, int sampleRate, int timeInterval)
            throws Exception
    {
        if (timeInterval % DEFAULT_TIMER_INTERVAL != 0)
        {
            Log.e(TAG, "parameter error, timeInterval must be multiple of " + DEFAULT_TIMER_INTERVAL);
            throw new Exception();
        }
        int RECORD_BUFFER_SIZE = (sampleRate * timeInterval / 1000)
                * RECORD_BUFFER_TIMES_FOR_FRAME * bitSamples * channels
                / 8;
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO
                : AudioFormat.CHANNEL_IN_STEREO;
        int bitSampleConfig = bitSamples == 16 ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT;
        int deviceBufMinSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig,bitSampleConfig);
        // The device minimum wins when it is larger, and the read buffer below scales with it.
        if (RECORD_BUFFER_SIZE < deviceBufMinSize)
        {
            Log.w("PCM recorder",
                    "Increasing buffer size to " + Integer.toString(deviceBufMinSize));
            RECORD_BUFFER_SIZE = deviceBufMinSize;
        }
        Log.d(TAG,"AudioRecord BufferSize = " +deviceBufMinSize);
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
                channelConfig, bitSampleConfig, RECORD_BUFFER_SIZE);

        // On a failed initialization mRecorder is left null instead of throwing; startRecordHanle
        // checks for this.
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED)
        {
            Log.e(TAG, "create AudioRecord error " + mRecorder.getState());
            mRecorder.release();
            mRecorder = null;
        }
        // A quarter of the AudioRecord buffer: 12800 / 4 = 3200 bytes, which is 1600 samples or
        // 100 ms of 16 kHz mono audio per read.
        mBuffer = new byte[RECORD_BUFFER_SIZE / 2 / 2];
        Log.d(TAG, "create AudioRecord ok buffer size=" + mBuffer.length);
    }

    /*
     * Reads one buffer of recorded data and passes it to the listener.
     */
    private int readRecordData()
    {
        // Returns 0 when there is no recorder or it is not recording, and AudioRecord's negative
        // error code when the read fails; otherwise it returns the number of bytes read.
        int count = 0;
        try
        {
            if (mRecorder != null)
            {
                if (mRecorder.getRecordingState() != android.media.AudioRecord.RECORDSTATE_RECORDING)
                {
                    Log.d(TAG, "RECORDSTATE_RECORDING error");
                    return count;
                }
                count = mRecorder.read(mBuffer, 0, mBuffer.length);
                if (count < 0)
                {
                    Log.d(TAG, "readRecordData count error");
                }
                else
                {
                    if(DEFAULT_CHANNELS==1){
                        // The listener gets the shared mBuffer, which the next read overwrites,
                        // together with the byte count.
                        if ((count > 0) && (mRecordListener != null))
                        {
                            mRecordListener.onRecordData(mBuffer, count,tempBuffer);

                            if (count > 0)
                            {
                                byte pcm[] = new byte[count];
                                System.arraycopy(mBuffer, 0, pcm, 0, count);
                            }
                        }
                        else
                            Log.d(TAG, "count = " +count);
                    }else{
                        // split interleaved 16-bit stereo samples into left and right channels
                        byte[] tmpl = new byte[count/2];
                        byte[] tmpr = new byte[count/2];
                        int indl = 0;
                        int indr = 0;
                        // Bytes 0-1 of each 4-byte frame go to the left array and bytes 2-3 to the
                        // right one; for count = 8, left gets bytes 0, 1, 4, 5.
                        for(int i = 0;i<count;i++){
                            if(i%4<2){
                                tmpl[indl] = mBuffer[i];
                                indl++;
                            }else{
                                tmpr[indr] = mBuffer[i];
                                indr++;
                            }
                        }
                        if ((count > 0) && (mRecordListener != null))
                        {
                            mRecordListener.onRecordData(tmpr, count/2,tmpl);

                            if (count > 0)
                            {
                                byte pcm[] = new byte[count/2];
                                System.arraycopy(tmpl, 0, pcm, 0, count/2);
                            }
                        }
                        else
                            Log.d(TAG, "count = " +count);

                    }

                }
            }
            else
            {
                Log.d(TAG, "readRecordData null");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Sets the flag first, then replaces the worker thread if it is missing or has died.
     */
    private void startReadThread()
    {
        mIsRecording = true;
        if (recordWorkingThread == null)
        {
            initWorkThread();
        }
        else
        {
            if (!recordWorkingThread.isAlive())
            {
                try
                {
                    recordWorkingThread.interrupt();
                    recordWorkingThread = null;
                }
                catch (Exception e)
                {
                }
                initWorkThread();
            }
        }
    }

    public void setRecordListener(PcmRecordListener listener)
    {
        mRecordListener = listener;
    }

    public PcmRecordListener getRecordListener()
    {
        return mRecordListener;
    }

    public void removeRecordListener()
    {
        mRecordListener = null;
    }

    /**
     * When a recorder already exists, this does nothing and reports success, so calling start
     * twice is harmless. Runs under mReadLock so that it cannot overlap a read or a stop.
     */
    private int startRecordHanle()
    {
        synchronized (mReadLock)
        {
            if (mRecorder == null)
            {
                try
                {
                    DEFAULT_CHANNELS=1;
                }
                catch (Exception ev)
                {
                    DEFAULT_CHANNELS=1;
                }
                try {
                    initAudioRecord(DEFAULT_CHANNELS, DEFAULT_BIT_SAMPLES, DEFAULT_SAMPLE_RATE, DEFAULT_TIMER_INTERVAL);
                    if (mRecorder == null)
                    {
                        return START_RECORDING_ERROR;
                    }
                }catch (Exception ev){
                    ev.printStackTrace();
                    return START_RECORDING_ERROR;
                }

                // The flag is set before capture starts, so the worker begins reading on its next
                // poll.
                mIsRecording = true;
                mRecorder.startRecording();
                startReadThread();
            }

        }
        return START_RECORDING_SUCCESS;
    }

    public int startRecording()
    {
        Log.d(TAG, "startRecording __1__begin_");
        return startRecordHanle();
    }

    public void stopRecording()
    {

        if (mRecorder != null)
        {
            // Cleared before taking the lock so the worker stops starting new reads; the lock then
            // waits for any read still in progress.
            mIsRecording = false;

            synchronized (mReadLock)
            {
                try
                {
                    if (mRecorder != null)
                    {
                        mRecorder.stop();
                    }
                    release();
                    // Sleeps while still holding mReadLock, which delays the next start by 100 ms.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "stopRecording end");
        }
    }

    /**
     * Clears the flag and frees the native recorder; setting mRecorder to null lets the next
     * startRecording build a fresh one.
     */
    private void release()
    {
        mIsRecording = false;

        if ((mRecorder != null) && (mRecorder.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING))
        {

            stopRecording();
        }
        Log.d(TAG, "release begin");
        if (mRecorder != null)
        {
            mRecorder.release();
            mRecorder = null;
        }
        Log.d(TAG, "release ok");
    }

    /**
     * Without a recorder this reports the configured default of 16000.
     */
    public int getSampleRate()
    {
        if (mRecorder == null)
            return DEFAULT_SAMPLE_RATE;
        return mRecorder.getSampleRate();
    }

    /**
     * Reports the AudioRecord's actual state, not the mIsRecording flag.
     */
    public boolean isRecording()
    {
        return (mRecorder != null)
                && (mRecorder.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING);
    }

    /**
     * True for null, empty or all-zero buffers; it returns false at the first nonzero byte.
     */
    private boolean isZeroData(byte[] buf)
    {
        if ((buf != null) && (buf.length > 0))
        {
            for (byte b : buf)
            {
                if (0 != b)
                {
                    return false;
                }
            }
        }

        return true;
    }
}
