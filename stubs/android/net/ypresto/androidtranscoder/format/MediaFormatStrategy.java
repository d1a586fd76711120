// Stand-in for net.ypresto.androidtranscoder.format.MediaFormatStrategy (android-transcoder, not
// served here): the output format a transcode aims at. The copying stand-in
// net.ypresto.androidtranscoder.MediaTranscoder keeps the input format, so nothing reads it yet.
package net.ypresto.androidtranscoder.format;

/**
 * Empty, unlike the library's, which declares the video and audio output-format methods.
 */
public interface MediaFormatStrategy {
}
