/*
 * Holds five mutable keys and a derived code for each, where a code is the key shifted left 8 bits
 * with the low bit set: 1000 becomes 256001. selectKeys picks a set by mode. 48 and KEY_RELEASE
 * replace all five keys, KEY_DEBUG replaces only the fifth, KEY_TEST overwrites the codes with
 * fixed numbers without touching the keys, and any other value changes nothing.
 */
package appkeys;

public class AppKeys {
    public static final int KEY_RELEASE = 85;
    public static final int KEY_DEBUG = 62;
    public static final int KEY_TEST = 602;

    public static int keyOne = 1000;
    public static int keyTwo = 1001;
    public static int keyThree = 1002;
    public static int keyFour = 1003;
    public static int keyFive = 1051;

    public static int keyOneCode = keyOne << 8 | 0x01;
    public static int keyTwoCode = keyTwo << 8 | 0x01;
    public static int keyThreeCode = keyThree << 8 | 0x01;
    public static int keyFourCode = keyFour << 8 | 0x01;
    public static int keyFiveCode = keyFive << 8 | 0x01;

    public static void apply(int key) {
        selectKeys(key);
    }

    public static void selectKeys(int key) {
        switch (key) {
            case 48:
            case AppKeys.KEY_RELEASE:
                keyOne = 2002;
                keyTwo = 2003;
                keyThree = 2004;
                keyFour = 2005;
                keyFive = 2000;
                recalculateCodes();
                break;
            case AppKeys.KEY_DEBUG:
                keyFive = 3051;
                recalculateCodes();
                break;
            case AppKeys.KEY_TEST:
                useDefaultKeys();
                break;
            default:
                break;
        }
    }

    /**
     * Codes are computed once at class initialization, so this must run after any key changes, or
     * the codes keep their old values.
     */
    public static void recalculateCodes() {
        keyOneCode = keyOne << 8 | 0x01;
        keyTwoCode = keyTwo << 8 | 0x01;
        keyThreeCode = keyThree << 8 | 0x01;
        keyFourCode = keyFour << 8 | 0x01;
        keyFiveCode = keyFive << 8 | 0x01;
    }

    /**
     * The keys are left as they were, so a later recalculateCodes replaces these fixed codes with
     * values derived from the keys.
     */
    public static void useDefaultKeys() {
        keyOneCode = 269161;
        keyTwoCode = 269159;
        keyThreeCode = 269160;
        keyFourCode = 269158;
        keyFiveCode = 269157;
    }
}
