/*
 * Reads samples from the first video track of a source with MediaExtractor, applying a layout of
 * time segments that may loop. init parses the JSON layout into segments sorted by end time, then
 * selects the track. Each readSampleData call first runs handleLoopLogic, which may seek back to a
 * segment start or jump past its end, and then reads at the resulting position. mPlaybackIndex
 * only moves forward, so segments are used in order, and passing goForwardFlag true is how the
 * caller leaves a loop.
 */
package com.jaltevia.sdk;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;

/*
 *  Looping logic works the following way:
 *    1. Play while time < loopEnd.
 *    2. When time > loopEnd - jump to loopStart and go to step 1
 *
 */
public class LoopingVideoExtractor
{
    private static final String TAG = "LoopingVideoExtractor";

    private MediaExtractor  mExtractor = new MediaExtractor();
    /**
     * Segments sorted by ascending end time; the array is empty until parseLayout succeeds, so the
     * loop logic does nothing before then.
     */
    private PlaybackData[]  mPlaybackData = new PlaybackData[0];
    /**
     * Index of the segment in force; once it reaches the array length, no more seeking happens and
     * samples run straight through.
     */
    private int             mPlaybackIndex = 0;

    /**
     * Set by a forward request inside a type-0 segment so that passing its end advances the index
     * instead of seeking back; cleared whenever the index advances.
     */
    private boolean mPlayTillEndActive = false;

    /*
     * Returns null in case error.
     * Format must be a correct JSON array:
     *   
     [ 
       [ first_frame, last_frame, type],
       [ first_frame, last_frame, type],
     ]

     NOTE: for the type variable - 

      0 - play till end, than move further
      1 - play from first to loop end and jump back to the first frame
      2 - play from first to loop end and don't jump back, going further
     */
    
    public MediaFormat init(String strSource, String strLayout)
    {
        // The layout is parsed before the source is opened, so a bad layout returns null without
        // touching the extractor; otherwise the first track whose MIME type starts with video/ is
        // selected and its format returned.
        if (parseLayout(strLayout))
        {
            try
            {
                mExtractor.setDataSource(strSource);
            }
            catch (Exception e)
            {
                AppLog.v(TAG, "init setDataSource exception " + e.getMessage());
                return null;
            }

            int nTracks = mExtractor.getTrackCount();
            AppLog.v(TAG, "MediaExtractor track count: " + nTracks);
            // loop through tracks
            for (int i = 0; i < nTracks; i++)
            {
                MediaFormat format = mExtractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/"))
                {
                    mExtractor.selectTrack(i);
                    return format;
                }
            }
        }
        else
            AppLog.v(TAG, "init parseLayout failed");

        return null;
    }
    
    public void release()
    {
        mExtractor.release();
    }
    
    private static class PlaybackData
    {
        /**
         * Compared with sample times in milliseconds, so these hold millisecond values.
         */
        public int      frameStart;
        public int      frameEnd;
        /**
         * Type 0 gives playTillEnd true and repeatSegment true, type 1 gives false and true, type
         * 2 gives false and false; any other number acts like type 1.
         */
        public boolean  playTillEnd;
        public boolean  repeatSegment;
        
        @Override
        public String toString()
        {
            return "[" + frameStart + ", " + frameEnd + ", " + playTillEnd + "]";
        }
    }
    
    private int getSampleTimeMS()
    {
        // MediaExtractor reports microseconds, so 2,033,000 becomes 2033 ms.
        return (int)(mExtractor.getSampleTime() / 1000);
    }
    
    /**
     * Example with segment [1000, 2000, 1]: reading at 2033 ms without goForwardFlag seeks to the
     * sync sample at or before 1,000,000 µs; a forward request at 1500 ms advances the index and
     * seeks to the sync sample at or after 2,001,000 µs. Before startMS nothing changes.
     */
    private void handleLoopLogic(boolean goForwardFlag)
    {
        if (mPlaybackIndex < mPlaybackData.length)
        {
            PlaybackData    pd = mPlaybackData[mPlaybackIndex];
            int             curMS = getSampleTimeMS();
            int             startMS = pd.frameStart;
            int             endMS = pd.frameEnd;

            if (curMS < startMS)
            {
                if (goForwardFlag)
                    AppLog.v(TAG, "goForward while not looping!!!!!!!!!!!!!!!!");
            } 
            // looping flag is off
            else if (!goForwardFlag)
            {
                // reset current playback segment if infinite looping or play till end segment
                if (curMS > endMS)
                {
                    // Types 0 and 1 repeat unless a forward request was accepted; type 2, or a
                    // type 0 with a pending forward, moves on to the next segment without seeking.
                    if (!mPlayTillEndActive && pd.repeatSegment)
                    {
                        mExtractor.seekTo(startMS * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    }
                    else
                    {
                        ++mPlaybackIndex;
                        mPlayTillEndActive = false;
                    }
                }
            }
            else
            {
                // A type-0 segment never jumps on request: it marks that playback should run to
                // the end, or advances at once if the end is already passed.
                if (pd.playTillEnd)
                {
                    if (curMS > endMS)
                    {
                        ++mPlaybackIndex;
                        mPlayTillEndActive = false;
                    }
                    else
                        mPlayTillEndActive = true;
                }
                else
                {
                    ++mPlaybackIndex;
                    mExtractor.seekTo((endMS + 1) * 1000L, MediaExtractor.SEEK_TO_NEXT_SYNC);
                }
            }
        }
    }
    
    public boolean isInSkippableLoop()
    {
        if (mPlaybackIndex < mPlaybackData.length)
        {
            PlaybackData    pd = mPlaybackData[mPlaybackIndex];
            int             curMS = getSampleTimeMS();
            int             startMS = pd.frameStart;
            
            // True only once the segment start is reached and the segment is type 1 or 2; type-0
            // segments return false.
            return ((curMS >= startMS) && !mPlayTillEndActive && !pd.playTillEnd);
        }
        
        return false;
    }

    public int readSampleData(ByteBuffer buffer, boolean goForwardFlag)
    {
        handleLoopLogic(goForwardFlag);
        // Loop logic runs first so the bytes read come from the position after any seek.
        return mExtractor.readSampleData(buffer, 0);
    }
    
    public long getSampleTime()
    {
        return mExtractor.getSampleTime();
    }

    public boolean advance()
    {
        return mExtractor.advance();
    }

    private boolean parseLayout(String strLayout)
    {
        try
        {
            JSONArray array = new JSONArray(strLayout);
            AppLog.v(TAG, "setLayout: " + array.toString());

            // A row with fewer than three numbers or a non-number throws into the catch, so init
            // returns null.
            mPlaybackData = new PlaybackData[array.length()];
            for (int i = 0; i < array.length(); ++i)
            {
                JSONArray sub = array.getJSONArray(i);
                PlaybackData    pd = new PlaybackData();
                pd.frameStart = sub.getInt(0);
                pd.frameEnd = sub.getInt(1);
                pd.playTillEnd = sub.getInt(2) == 0;
                pd.repeatSegment = sub.getInt(2) != 2;
                mPlaybackData[i] = pd;
            }

            // Ascending end order matches the one-way index walk in handleLoopLogic; segments with
            // equal ends keep their input order because object sorting is stable.
            Arrays.sort(mPlaybackData, new Comparator<PlaybackData>() 
            {
                @Override
                public int compare(PlaybackData b1, PlaybackData b2) 
                {
                    return b1.frameEnd == b2.frameEnd ? 0 : (b1.frameEnd > b2.frameEnd ? 1 : -1);
                }
            });
            AppLog.v(TAG, "setLayout: sorted layout: " + Arrays.deepToString(mPlaybackData));
            return true;

        }
        catch (Exception e)
        {
            AppLog.v(TAG, "setLayout: JSON conversion error: " + e.getMessage());
            return false;
        }
    }
}
