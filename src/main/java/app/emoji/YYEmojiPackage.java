/*
 * Supplies the fp-code emoji set. load reads face names into the static faceNames grid, decodes
 * one PNG per code into bitmaps, and then lets buildFaces pair each code with its bitmap and name
 * in faces and faceMap. These steps must run in that order, since buildFaces reads what the first
 * two filled. The text methods find FACE_PATTERN matches and act only on codes present in faceMap:
 * adding spans, substituting names, counting, and reporting ranges.
 */
package app.emoji;

import android.content.res.AssetManager;
import android.content.res.Resources;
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

public class YYEmojiPackage extends EmojiPackage {
    private static final String TAG = "YYEmojiPackage";

    /**
     * Allows rows 0 to 8 and columns 0 to 5, such as fp35. Matching ignores case, but FP35 is
     * still skipped because faceMap keys are built lowercase, and fp82 to fp85 are skipped because
     * row 8 has only two faces.
     */
    public static final Pattern FACE_PATTERN = Pattern
        .compile("fp[0-8][0-5]", Pattern.CASE_INSENSITIVE);
    public Map<String, Bitmap> bitmaps = new HashMap<>();
    public List<Emoji> faces = new ArrayList<>();
    public Map<String, Emoji> faceMap = new HashMap<>();

    /**
     * Static and shared by every instance. loadFaceNames replaces each row with a resource array,
     * so a row's real length comes from that array, not from the 6 given here.
     */
    public static String[][] faceNames = new String[9][6];

    @Override
    public void load() {
        loadFaceNames();

        loadBitmaps();

        buildFaces();
    }

    public final void loadBitmaps() {
        float denstity = ScreenUtils.getDensity();

        // Gives 8 × 6 + 2 = 50 faces, fp00 to fp75 plus fp80 and fp81; buildFaces repeats this
        // table, and the two must stay in step.
        int[] rows = new int[]{6, 6, 6, 6, 6, 6, 6, 6, 2};

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < rows[i]; j++) {
                InputStream im = null;
                try {
                    AssetManager am = AppContext.getAppContext().getAssets();
                    im = am.open("emoji/yy/fp" + i + j + ".png");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // Densities from 1 up to 2 decode at half size and densities below 1 at
                    // quarter size; at 2 or more the default sample size is kept.
                    if (denstity < 2 && denstity >= 1) {
                        options.inSampleSize = 2;
                    } else if (denstity < 1) {
                        options.inSampleSize = 4;
                    }
                    // An asset that fails to open leaves no entry for its code, and the exception
                    // is only logged.
                    bitmaps.put("fp" + i + j, BitmapFactory.decodeStream(im, null, options));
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
    }

    public final void buildFaces() {
        // Clearing first lets buildFaces run again without duplicating faces.
        faces.clear();
        faceMap.clear();
        int[] rows = new int[]{6, 6, 6, 6, 6, 6, 6, 6, 2};

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < rows[i]; j++) {
                String key = "fp" + i + j;
                // A code whose bitmap was not loaded still becomes a face, with a null bitmap.
                Emoji emoji = new Emoji(key, bitmaps.get(key), faceNames[i][j]);
                faces.add(emoji);

                faceMap.put(key, emoji);
            }
        }
    }

    public final void loadFaceNames() {
        Resources r = ResourceUtils.getResources();

        faceNames[0] = r.getStringArray(R.array.b);
        faceNames[1] = r.getStringArray(R.array.c);
        faceNames[2] = r.getStringArray(R.array.d);
        faceNames[3] = r.getStringArray(R.array.e);
        faceNames[4] = r.getStringArray(R.array.f);
        faceNames[5] = r.getStringArray(R.array.g);
        faceNames[6] = r.getStringArray(R.array.h);
        faceNames[7] = r.getStringArray(R.array.i);
        faceNames[8] = r.getStringArray(R.array.j);
    }

    /**
     * @param text    不能为null
     * @param isLarge 是否放大
     */
    @Override
    public SpannableString convertToSpannable(SpannableString text, boolean isLarge) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = FACE_PATTERN.matcher(text);
            // Icons are 20 dp squares, or 42 dp when large; at density 2 that is 40 or 84 pixels.
            int size = 20;
            if (isLarge) {
                size = 42;
            }
            while (matcher.find()) {
                String group = matcher.group();
                if (faceMap.containsKey(group)) {
                    LogFacade.verbose(TAG, "convertToEmojiSpannableString: group = " + group);
                    int start = matcher.start();
                    int end = start + group.length();
                    Drawable drawable = new BitmapDrawable(
                        bitmaps.get(group));

                    drawable.setBounds(0, 0, (int) (size * ScreenUtils.getDensity()),
                        (int) (size * ScreenUtils.getDensity()));

                    VerticalImageSpan span_icon = new VerticalImageSpan(drawable, 2);
                    text.setSpan(span_icon, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return text;
        }
        return new SpannableString("");
    }

    @Override
    public String normalize(String text) {
        String temp = text;

        // Matching runs over the original text while replacements go into temp, so match positions
        // are unaffected. String.replace swaps every copy of a code at its first match, so later
        // matches of the same code have nothing left to replace.
        Matcher matcher = FACE_PATTERN.matcher(text);
        while (matcher.find()) {
            String group = matcher.group();

            if (faceMap.containsKey(group)) {
                temp = temp.replace(group, lookupName(group));
            }
        }

        return temp;
    }

    @Override
    public int countEmojis(String text) {
        // There is no null check; EmojiManager screens out null and empty text before calling.
        Matcher matcher = FACE_PATTERN.matcher(text);

        int count = 0;
        while (matcher.find()) {
            String group = matcher.group();

            if (faceMap.containsKey(group)) {
                count++;
            }
        }

        return count;
    }

    @Override
    public List<Pair<Integer, Integer>> findEmojiRanges(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        List<Pair<Integer, Integer>> emojis = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = FACE_PATTERN.matcher(text);
            while (matcher.find()) {
                String group = matcher.group();

                if (!faceMap.containsKey(group)) {
                    continue;
                }

                int start = matcher.start();
                int end = start + group.length();
                emojis.add(new Pair<>(start, end));
            }
        }

        return emojis;
    }

    /**
     * 根据表情 Key 获取表情文字描述
     *
     * @param key 表情 key
     * @return 对应文字描述
     */
    public final String lookupName(String key) {
        // The two digits after fp give the row and column, so fp35 maps to faceNames[3][5]. The
        // key must have that four-character shape, or substring or parseInt throws.
        int row = Integer.parseInt(key.substring(2, 3));
        int column = Integer.parseInt(key.substring(3, 4));

        return faceNames[row][column];
    }

    public List<Emoji> getFaces() {
        return faces;
    }

    @Override
    public Emoji findEmoji(String key) {
        return faceMap.get(key);
    }
}
