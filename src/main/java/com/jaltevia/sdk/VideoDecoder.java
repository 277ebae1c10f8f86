/*
 * Decodes a looping H.264 video on a background thread and hands each frame to a consumer as JPEG
 * bytes with its timestamp. start builds the extractor and a software decoder, then launches run,
 * which alternately feeds samples and drains output until end of stream or stop. Native code
 * converts each decoded buffer, and the result goes into a two-slot blocking queue, so decoding
 * stalls until the consumer polls getFrameData. goForward sets a flag that the decoder thread
 * reads and clears under the object's monitor, then passes to the extractor with the next sample.
 * getFrameTime reports the current frame's time in milliseconds, or -1 once decoding has ended and
 * the queue is empty.
 */
package com.jaltevia.sdk;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.jaltevia.sdk.internal.NativeIf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoDecoder implements Runnable {
    private static final String TAG = "VideoDecoder";
    /**
     * Capacity of the frame queue: at most two converted frames wait ahead of the consumer.
     */
    private final static int CACHED_VIDEO_FRAMES = 2;

    /**
     * Volatile so that run and getFrameTime see stop clearing it. run keeps looping only while
     * this equals its own thread.
     */
    private volatile Thread mThread;

    private MediaCodec mDecoder;
    /**
     * Set once the extractor runs out of samples; after that, no further input is queued.
     */
    private boolean mIsEndOfStream;
    
    private LoopingVideoExtractor mExtractor;
    
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;

    public static class DecodedFrame
    {
        public byte[] data;
        public long time;
    }
    
    private LinkedBlockingQueue<DecodedFrame> mFramesQueue = new LinkedBlockingQueue<DecodedFrame>(CACHED_VIDEO_FRAMES);
    
    /**
     * Last frame handed out by getFrameData. It is returned again when the queue is empty, and
     * getFrameTime reads its time.
     */
    private DecodedFrame mCurrentPicture;
    
    private FPSMeasure fpsDecode = new FPSMeasure("DECODER FPS");
    private boolean mGoForwardFlag = false;
    
    /**
     * Returns false if the extractor yields no format or no codec is created. An IOException from
     * codec creation is rethrown unchecked.
     */
    public synchronized boolean start(String strFileName, String strLayout)
    {
    	mExtractor = new LoopingVideoExtractor();
    	MediaFormat format = mExtractor.init(strFileName, strLayout);
    	if (null == format)
    	{
    		AppLog.v(TAG, "extractor.init failed");
    		return false;
    	}
    	
        try
        {
            // Picks a specific codec by name rather than choosing by MIME type.
            mDecoder = MediaCodec.createByCodecName("OMX.google.h264.decoder");
        }
        catch (IOException e)
        {
            throw sneakyThrow(e);
        }
        if (null == mDecoder)
        {
            AppLog.v(TAG, "createByCodecName failed somehow");
            return false;
        }
        
        // Passing no surface keeps the output in ByteBuffers that run reads and converts.
        mDecoder.configure(format, null, null, 0);
        mDecoder.start();
        
        mThread = new Thread(this);
        mThread.start();
        
        return true;
    }
    
    /**
     * Clearing mThread before interrupting ends the run loop, which checks identity each pass; the
     * interrupt also unblocks a waiting put. The join runs outside the monitor, which the decoder
     * thread takes in getAndClearGoForward.
     */
    public void stop()
    {
        Thread t;
        synchronized (this)
        {
            t = mThread;
            mThread = null;
        }
        if (t != null)
        {
            t.interrupt();
            Utils.joinNoExc(t);
        }
    }


    private void processInputBuffers()
    {
        if (!mIsEndOfStream)
        {
            // Read and cleared once per pass, so each request affects only the sample read below.
            boolean goForward = getAndClearGoForward();
            if (goForward && mExtractor.isInSkippableLoop())
            {
            	// fast forward input video
            	// but to follow nice and smooth, resetting decoder buffer also need
            	mDecoder.flush();
            }
            // Waits up to 10 ms for a free input slot. A negative index means none is free, and
            // input is tried again on the next pass.
            int index = mDecoder.dequeueInputBuffer(10000);
            if (index >= 0)
            {
                // fill inputBuffers[inputBufferIndex] with valid data
                ByteBuffer buffer = mInputBuffers[index];

                // A negative size means the extractor has no more data, so an empty end-of-stream
                // buffer is queued.
                int sampleSize = mExtractor.readSampleData(buffer, goForward);
                if (sampleSize < 0)
                {
                    mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mIsEndOfStream = true;
                }
                else
                {
                    mDecoder.queueInputBuffer(index, 0, sampleSize, mExtractor.getSampleTime(), 0);

                    mExtractor.advance();
                }
                
            }
        }
    }

	@Override
	public void run() 
	{
		AppLog.v(TAG, "+run()");
		
		// start with the end of stream state cleared
		mIsEndOfStream = false;
		
        // A zero timeout polls output without waiting; the input dequeue supplies the only wait in
        // the loop.
        final int kTimeOutUs = 0;

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        mInputBuffers = mDecoder.getInputBuffers();
        mOutputBuffers = mDecoder.getOutputBuffers();
        // Null until the first format change; output buffers that arrive before it are released
        // without being converted.
        MediaFormat outFormat = null;

        while (Thread.currentThread() == mThread)
        {
    		
            // feed the decoder
            processInputBuffers();

            // test for available frame
            int index = mDecoder.dequeueOutputBuffer(info, kTimeOutUs);

            switch (index)
            {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                	outFormat = mDecoder.getOutputFormat();
                    AppLog.v(TAG,"dequeueOutputBuffer - New format " + outFormat );
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    AppLog.v(TAG,"dequeueOutputBuffer - INFO_OUTPUT_BUFFERS_CHANGED");
                    mOutputBuffers = mDecoder.getOutputBuffers();
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    AppLog.v(TAG, "dequeueOutputBuffer - Timeout");
                    break;
                default:
                    ByteBuffer buffer = mOutputBuffers[index];

                    // The end-of-stream buffer is neither converted nor released; the check after
                    // the switch then ends the loop.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        break;
                    }

                    // Narrows the buffer to the valid bytes, so the heap-buffer copy takes exactly
                    // info.size bytes.
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    
                    
                    if (null != outFormat)
                    {
	                    DecodedFrame frameData = new DecodedFrame();
	                    frameData.data = convertDecodedBufferData(mOutputBuffers[index], outFormat);
	                    frameData.time = info.presentationTimeUs;
	                    try
	                    {
	                    	// Blocks while both slots are full; the interrupt sent by stop wakes
	                    	// it.
	                    	mFramesQueue.put(frameData);
	                    } 
	                    catch (InterruptedException e)
	                    {
	                    	AppLog.v(TAG, "Blocked put to queue interrupted!");
	                    	// Leaving the switch here skips the release below. After stop, the
	                    	// loop test then fails and the codec is shut down.
	                    	break;
	                    }
                    }

                    mDecoder.releaseOutputBuffer(index, true);
                    break;
            }

            // All decoded frames have been rendered, we can stop playing now
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            {
            	AppLog.v(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                break;
            }
            
            fpsDecode.check();
            
        }

        // Reached on both end of stream and stop, so the decoder thread always releases the codec
        // and the extractor itself.
        mDecoder.stop();
        mDecoder.release();
        mExtractor.release();
        
        AppLog.v(TAG, "-run()");
	}


	private byte[] convertDecodedBufferData(ByteBuffer byteBuffer, MediaFormat outFormat)
	{
        // Frame size is taken from the output format, not the input, and passed to the native
        // converter with the data.
        int w = outFormat.getInteger(MediaFormat.KEY_WIDTH);
        int h = outFormat.getInteger(MediaFormat.KEY_HEIGHT);
    	byte[] outBytes = null;
        if (byteBuffer.isDirect())
        {
        	// Direct buffers go to native code without a Java-side copy.
        	outBytes = NativeIf.YUV420PConvertToJPEGByteBuffer(w, h, byteBuffer);
        }
        else
        {
        	// Non-direct buffers are copied from the position to the limit set above.
        	final byte[] data = new byte[byteBuffer.remaining()];
        	byteBuffer.get(data);

        	outBytes = NativeIf.YUV420PConvertToJPEG(w, h, data);
        }

        return outBytes;
	}

	/**
	 * Logs each codec's role, name and supported MIME types.
	 */
	public static void printSystemCodecs()
    {
        int codecCount = MediaCodecList.getCodecCount();
        AppLog.v(TAG, "==== CODECS COUNT=" + codecCount);

        for (int k = 0; k < codecCount; k++)
        {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(k);
            AppLog.v(TAG, String.format("%s - '%s'", info.isEncoder() ? "Encoder" : "Decoder", info.getName()));

            String[] types = info.getSupportedTypes();
            for (int i = 0; i < types.length; ++i)
            {
                AppLog.v(TAG, String.format("--Type '%s'", types[i])); 
            }
        }
    }


	/**
	 * Synchronized with goForward, so a request cannot be lost between the read and the clear.
	 */
	private synchronized boolean getAndClearGoForward() 
	{
		boolean res = mGoForwardFlag;
		mGoForwardFlag = false;

		return res;
	}
	
	public synchronized void goForward() 
	{
		mGoForwardFlag = true;
	}
	
	/**
	 * Never blocks. On an empty queue it logs an overrun and returns the previous frame again,
	 * which is null before the first frame arrives.
	 */
	public DecodedFrame getFrameData()
	{
		DecodedFrame retValue = mFramesQueue.poll();
		
		if (retValue == null)
		{
			AppLog.v(TAG, "Picture update overrun!");
			retValue = mCurrentPicture;
		}
		else
		{
			mCurrentPicture = retValue;
		}
		
		return retValue;
	}
	
	public long getFrameTime()
	{
		// if thread stopped it means we'll never get 
		// any new frames and queue is empty
		Thread thread = mThread;
		if ((thread == null || !thread.isAlive()) && mFramesQueue.size() == 0)
		{
			return -1;
		}
		else if (mCurrentPicture != null)
		{
        	// Converts microseconds to milliseconds, e.g. 2,500,000 becomes 2500.
        	return mCurrentPicture.time / 1000;
		}
		else
		{
			// Returned while decoding runs but no frame has been taken yet.
			return 0;
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Generic types are erased at runtime, so the cast does no check and the checked exception
		// propagates as is. The RuntimeException return type only lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
}
