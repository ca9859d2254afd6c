package app.upload.image;

import http.ContentType;

/**
 * Shared content types, parsed once when the class is loaded.
 */
public class MimeTypes {
  public static final ContentType IMAGE_JPEG;
  public static final ContentType AUDIO_AMR;

  static {
    ContentType.parse("text/plain; charset=utf-8");
    ContentType.parse("application/json");
    IMAGE_JPEG = ContentType.parse("image/jpeg");
    ContentType.parse("video/mp4");
    AUDIO_AMR = ContentType.parse("audio/AMR");
  }
}
