package app.emoji;

import android.text.SpannableString;
import android.util.Pair;

import java.util.List;

/**
 * Ranges are [start, end) character offsets of matches that are known keys of this package.
 */
public abstract class EmojiPackage {

    /**
     * 加载一系列的 Emoji
     */
    public abstract void load();

    public abstract Emoji findEmoji(String key);

    public abstract SpannableString convertToSpannable(SpannableString text, boolean isLarge);

    public abstract String normalize(String text);

    /**
     * 返回文字中包含的表情数量
     *
     * @param text 待应用文本
     */
    public abstract int countEmojis(String text);

    /**
     * 查询文字中有多少表情，将表情出现范围以 Integer Pair 的方式返回
     *
     * @param text 待应用文本
     * @return 描述表情具体位置的 Pair
     */
    public abstract List<Pair<Integer, Integer>> findEmojiRanges(String text);
}
