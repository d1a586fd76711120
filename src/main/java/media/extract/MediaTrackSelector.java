/*
 * Scans a MediaExtractor's tracks and records the index and format of the first video and the
 * first audio track, chosen by MIME prefix. selectTracks stops as soon as both are found and
 * throws if either kind is missing, so a returned TrackSelection has both indices set.
 */
package media.extract;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaTrackSelector {

    /**
     * Result holder that only selectTracks can create, through the private constructor.
     */
    public static class TrackSelection {
        public int audioTrackIndex;
        public MediaFormat audioFormat;
        public int videoTrackIndex;
        public MediaFormat videoFormat;

        private TrackSelection() {
        }
    }

    public static TrackSelection selectTracks(MediaExtractor extractor) {
        TrackSelection selection = new TrackSelection();
        // -1 marks "not found" because valid track indices start at 0.
        selection.videoTrackIndex = -1;
        selection.audioTrackIndex = -1;
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString("mime");
            if (selection.videoTrackIndex < 0 && mime.startsWith("video/")) {
                selection.videoTrackIndex = i;
                selection.videoFormat = format;
            } else if (selection.audioTrackIndex < 0 && mime.startsWith("audio/")) {
                selection.audioTrackIndex = i;
                selection.audioFormat = format;
            }
            // Returns early once both kinds are found, skipping the remaining tracks.
            if (selection.videoTrackIndex >= 0 && selection.audioTrackIndex >= 0) {
                return selection;
            }
        }
        if (selection.videoTrackIndex < 0 || selection.audioTrackIndex < 0) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }
        return selection;
    }
}
