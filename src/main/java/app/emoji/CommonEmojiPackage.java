/*
 * Supplies the bracket-style emoji set. load decodes one PNG asset per entry of a resource string
 * array and fills both the ordered emojis list and the key-to-emoji emojiMap. Every text method
 * matches EMOJI_PATTERN and keeps only matches that are keys in emojiMap: convertToSpannable puts
 * image spans over them, countEmojis counts them, and findEmojiRanges reports their offsets. load
 * must run before the text methods, or every match is discarded because emojiMap is empty.
 */
package app.emoji;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.LogFacade;
import app.span.VerticalImageSpan;
import app.util7.AppContext;
import app.util7.ResourceUtils;
import app.util7.ScreenUtils;

import sg.bigo.fire.R;

public class CommonEmojiPackage extends EmojiPackage {
    private static final String TAG = "CommonEmojiPackage";

    /**
     * Matches one to four CJK ideographs, U+4E00 to U+9FA5, between square brackets; case folding
     * has no effect on these characters.
     */
    public static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[\\u4e00-\\u9fa5]{1,4}\\]",
            Pattern.CASE_INSENSITIVE);

    /**
     * load only appends to this list, so a second call would add every emoji again.
     */
    public List<Emoji> emojis = new ArrayList<>();
    public Map<String, Emoji> emojiMap = new HashMap<>();

    public List<Emoji> getEmojis() {
        return emojis;
    }

    @Override
    public Emoji findEmoji(String key) {
        return emojiMap.get(key);
    }

    @Override
    public void load() {
        // Each entry serves as both key and description of one emoji, and its index decides which
        // asset file is read.
        String[] emojiKeys = ResourceUtils.getResources().getStringArray(R.array.a);

        float denstity = ScreenUtils.getDensity();

        int COLUMN = 10;
        // Keys are laid out in rows of ten. For example, 25 keys give 25/10+1 = 3 rows of 10, 10
        // and 5, while 20 keys give 3 rows whose last has 0 columns and is skipped.
        int maxFaceRow = (emojiKeys.length / COLUMN) + 1;
        LogFacade.verbose(TAG, "maxRow = " + maxFaceRow);
        for (int i = 0; i < maxFaceRow; i++) {
            int maxFaceColumn = Math.min(emojiKeys.length - (i * COLUMN), COLUMN);
            for (int j = 0; j < maxFaceColumn; j++) {
                InputStream im = null;
                try {
                    AssetManager am = AppContext.getAppContext().getAssets();
                    // The file name joins the row and column digits, so row 1 column 3 reads
                    // emoji/common/13.png, the asset for key index 13.
                    im = am.open("emoji/common/" + i + j + ".png");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // Densities from 1 up to 2 decode at full size, and densities below 1 at half
                    // width and height; at 2 or more the default sample size is kept.
                    if (denstity < 2 && denstity >= 1) {
                        options.inSampleSize = 1;
                    } else if (denstity < 1) {
                        options.inSampleSize = 2;
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(im, null, options);

                    Emoji emoji = new Emoji(emojiKeys[i * COLUMN + j], bitmap, emojiKeys[i * COLUMN + j]);
                    emojis.add(emoji);

                    emojiMap.put(emojiKeys[i * COLUMN + j], emoji);
                } catch (IOException e) {
                    LogFacade.error(TAG, "loadFaces() e : " + e.getMessage());
                } finally {
                    try {
                        if (im != null) {
                            im.close();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        LogFacade.verbose(TAG, "load() size = " + emojis.size());
    }

    /**
     * @param text    不能为null
     * @param isLarge 是否放大
     */
    @Override
    public SpannableString convertToSpannable(SpannableString text, boolean isLarge) {
        // TextUtils.isEmpty is also true for null, so null or empty input gets a new empty
        // SpannableString instead of the argument.
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = EMOJI_PATTERN.matcher(text);
            while (matcher.find()) {
                String group = matcher.group();
                LogFacade.verbose(TAG, "convertToEmojiSpannableString: group = " + group);

                // Icons are 20 dp square, or 42 dp when isLarge; at density 3 that is 60 or 126
                // pixels.
                int size = 20;
                if (isLarge) {
                    size = 42;
                }
                if (emojiMap.containsKey(group)) {
                    int start = matcher.start();
                    int end = start + group.length();
                    Drawable drawable = new BitmapDrawable(emojiMap.get(group).bitmap);

                    drawable.setBounds(0, 0, (int) (size * ScreenUtils.getDensity()),
                            (int) (size * ScreenUtils.getDensity()));

                    VerticalImageSpan span_icon = new VerticalImageSpan(drawable, 2);
                    // Spans are set on the argument itself, so the returned object is the one
                    // passed in.
                    text.setSpan(span_icon, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return text;
        }
        return new SpannableString("");
    }

    @Override
    public String normalize(String text) {
        // Returns the text unchanged, so keys of this set survive normalization as they are.
        return text;
    }

    @Override
    public int countEmojis(String text) {
        int count = 0;
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = EMOJI_PATTERN.matcher(text);
            while (matcher.find()) {
                String group = matcher.group();
                LogFacade.verbose(TAG, "convertToEmojiSpannableString: group = " + group);

                if (emojiMap.containsKey(group)) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public List<Pair<Integer, Integer>> findEmojiRanges(String text) {
        // Null or empty text gives null; text with no known key gives an empty list.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        List<Pair<Integer, Integer>> emojis = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = EMOJI_PATTERN.matcher(text);
            while (matcher.find()) {
                String group = matcher.group();

                if (!emojiMap.containsKey(group)) {
                    continue;
                }

                int start = matcher.start();
                // Each pair is half-open: start is the opening bracket and end is one past the
                // closing bracket.
                int end = start + group.length();
                emojis.add(new Pair<>(start, end));
            }
        }

        return emojis;
    }
}
