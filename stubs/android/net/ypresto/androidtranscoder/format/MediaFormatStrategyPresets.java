// Stand-in for net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets (android-transcoder,
// not served here): the preset that asks for 720p video at a given bit rate.
package net.ypresto.androidtranscoder.format;

public final class MediaFormatStrategyPresets {

    private MediaFormatStrategyPresets() {
    }

    public static MediaFormatStrategy createAndroid720pStrategy(final int bitrate) {
        // Keeps the bit rate only for toString, where the library's strategy builds a 720p output
        // format.
        return new MediaFormatStrategy() {
            @Override
            public String toString() {
                return "720p@" + bitrate;
            }
        };
    }
}
