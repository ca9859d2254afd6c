package imageurl;

/**
 * Hears what happens to the url an image view shows. It declares no events of its own; an
 * implementation with nothing to do, as HelloImageView keeps one, stands for "no listener".
 */
public interface ImageUrlCallback {
}
