/*
 * Parses OkHttp media types once, when the class loads, and exposes two of them, JPEG image and
 * AMR audio, as constants.
 */
package app.upload.image;

import okhttp3.MediaType;

public class MimeTypes {
  public static final MediaType IMAGE_JPEG;
  public static final MediaType AUDIO_AMR;

  static {
    MediaType.parse("text/plain; charset=utf-8");
    MediaType.parse("application/json");
    IMAGE_JPEG = MediaType.parse("image/jpeg");
    MediaType.parse("video/mp4");
    AUDIO_AMR = MediaType.parse("audio/AMR");
  }
}
