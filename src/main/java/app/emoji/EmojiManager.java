/*
 * Fans text operations out over an ordered list of emoji packages, the YY set first and the
 * bracket set second, and merges their answers. Packages are loaded once, guarded by the static
 * loaded flag, and each query that reaches the packages calls ensureLoaded first. replaceEmojis
 * chains the packages so that both add spans to one string, countEmojis sums their counts, and
 * normalize pipes the text through each. findEmoji returns the first hit, and getEmojiInfos merges
 * and sorts the ranges that isOnlyEmojis then checks for adjacency.
 */
package app.emoji;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.LogFacade;

public class EmojiManager {
    /**
     * Static, so it is shared by every instance; once it is true, loadPackages does nothing.
     */
    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    public List<EmojiPackage> packages;
    public static EmojiManager instance;

    public EmojiManager() {
        packages = new ArrayList<>();
        packages.add(new YYEmojiPackage());
        packages.add(new CommonEmojiPackage());

        // Loading runs in the constructor, so the first getInstance call pays for decoding every
        // asset.
        loadPackages();
    }

    public synchronized static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }

        return instance;
    }

    public final void loadPackages() {
        if (!loaded.get()) {
            synchronized (loaded) {
                // The flag is re-checked inside the lock, so threads that passed the outer check
                // while another thread was loading do not load again. loaded becomes true only
                // after every package's load has returned.
                if (!loaded.get()) {
                    for (int i = 0; i < packages.size(); i++) {
                        packages.get(i).load();
                    }

                    loaded.set(true);
                }
            }
        }
    }

    public final void ensureLoaded() {
        if (!loaded.get()) {
            loadPackages();
        }
    }

    /**
     * @param text    待处理文本
     * @param isLarge 是否放大
     */
    public SpannableString replaceEmojis(String text, boolean isLarge) {
        if (text == null || TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        ensureLoaded();

        SpannableString spannableString = new SpannableString(text);

        for (int i = 0; i < packages.size(); i++) {
            // Both packages return the string they were given when it is non-empty, so spans from
            // both sets accumulate on one object.
            spannableString = packages.get(i).convertToSpannable(spannableString, isLarge);
        }

        return spannableString;
    }

    /**
     * 返回文字中包含的表情数量
     *
     * @param text 待应用文本
     * @return 出现数量
     */
    public int countEmojis(String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            return 0;
        }

        ensureLoaded();

        int count = 0;
        // The two patterns cannot match overlapping text, because one needs fp plus two digits and
        // the other needs only ideographs inside brackets, so summing does not double-count.
        for (int i = 0; i < packages.size(); i++) {
            count += packages.get(i).countEmojis(text);
        }

        return count;
    }

    /**
     * 用文字描述替换表情
     */
    public String normalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        ensureLoaded();

        String temp = text;
        for (int i = 0; i < packages.size(); i++) {
            temp = packages.get(i).normalize(temp);
        }

        return temp;
    }

    /**
     * 获取 YY 的表情包
     * @return YY 表情
     */
    public YYEmojiPackage getEmojiPackage() {
        ensureLoaded();

        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i) instanceof YYEmojiPackage) {
                return (YYEmojiPackage) packages.get(i);
            }
        }

        // Null only if the public packages list was changed to drop this package.
        return null;
    }

    /**
     * 获取 CommonEmoji 的表情包
     * @return 普通表情
     */
    public CommonEmojiPackage getCommonPackage() {
        ensureLoaded();

        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i) instanceof CommonEmojiPackage) {
                return (CommonEmojiPackage) packages.get(i);
            }
        }

        return null;
    }

    /**
     * 根据 key 获取表情实例
     * @param key 表情 Key
     * @return 表情实例
     */
    public Emoji findEmoji(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }

        ensureLoaded();

        // Packages are tried in list order, so a key known to both packages resolves to the YY
        // emoji.
        for (int i = 0; i < packages.size(); i++) {
            Emoji emoji = packages.get(i).findEmoji(key);
            if (emoji != null) {
                return emoji;
            }
        }

        return null;
    }

    public boolean isOnlyEmojis(String message) {
        if (message == null || message.isEmpty()) {
            return false;
        }

        ensureLoaded();

        List<Pair<Integer, Integer>> ranges = getEmojiInfos(message);
        // Only one to five emojis can qualify; a message of six adjacent emojis returns false.
        if (ranges == null || ranges.size() < 1 || ranges.size() > 5) {
            return false;
        }

        // Unboxing against 0 works here, but the loop below uses equals because != between two
        // boxed Integers compares identity.
        if (ranges.get(0).first != 0 || ranges.get(ranges.size() - 1).second != message.length()) {
            return false;
        }

        if (ranges.size() == 1) {
            return true;
        }

        // Each range must end where the next one starts. For example, fp00fp01 gives (0,4),(4,8)
        // and passes, while fp00 fp01 gives (0,4),(5,9) and fails.
        for (int i = 0; i < ranges.size() - 1; i++) {
            if (!ranges.get(i).second.equals(ranges.get(i + 1).first)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取每一个 emoji 的具体信息，返回的 emoji 信息是按照在刚输入的消息里面出现顺序排列的
     */
    public List<Pair<Integer, Integer>> getEmojiInfos(String message) {
        if (message == null || message.isEmpty()) {
            return null;
        }

        ensureLoaded();

        List<Pair<Integer, Integer>> result = new ArrayList();
        for (int i = 0; i < packages.size(); i++) {
            List<Pair<Integer, Integer>> pairs = packages.get(i).findEmojiRanges(message);
            if (pairs != null && !pairs.isEmpty()) {
                result.addAll(pairs);
            }
        }

        Collections.sort(result, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                // Offsets are non-negative string indices, so this subtraction cannot overflow.
                return o1.first - o2.first;
            }
        });

        LogFacade.verbose("EmojiManager", "getEmojiInfos: result = " + result);

        return result;
    }
}
