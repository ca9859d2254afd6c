/*
 * Holds one emoji's key, decoded bitmap and description, and can render itself as a standalone
 * image span; two emojis are equal when their keys are equal.
 */
package app.emoji;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import app.log.LogFacade;
import app.util7.ScreenUtils;

public class Emoji {
    public String key;
    public Bitmap bitmap;
    public String desc;

    public Emoji(String key, Bitmap bitmap, String desc) {
        this.key = key;
        this.bitmap = bitmap;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The key text stays under a 20 dp square bottom-aligned image span, so copying the text still
     * yields the key. Any failure is logged and gives an empty SpannableString.
     */
    public SpannableString toSpannable() {
        try {
            SpannableString spannableString = new SpannableString(key);

            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, (int) (20.0f * ScreenUtils.getDensity()),
                    (int) (20.0f * ScreenUtils.getDensity()));

            ImageSpan imageSpan;
            imageSpan = new ImageSpan(drawable, 0);

            spannableString.setSpan(imageSpan, 0, key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            LogFacade.info("Emoji", "getImageSpan error!");
        }

        return new SpannableString("");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Emoji emoji = (Emoji) o;

        // Only key takes part in equality and hashing, so key must be non-null; equals also
        // requires the exact same class.
        return key.equals(emoji.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Emoji{" +
                "key='" + key + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
