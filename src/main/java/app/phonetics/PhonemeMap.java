/*
 * Holds one phoneme of a word's pronunciation and converts lowercase ARPAbet-style codes to IPA
 * symbols through a shared static table. toIpa returns the input unchanged when a code has no
 * entry, so the identity entries for plain consonants give the same result the fallback would.
 */
package app.phonetics;

import java.util.HashMap;

public class PhonemeMap
{
    /**
     * Lowercase code that getIpa looks up in IPA_MAP.
     */
    public String arpabet;
    public int startIndex;
    public int endIndex;
    public int start;
    public int end;

    /**
     * Shared by every instance and every caller of toIpa. Lookups are case-sensitive, so an
     * uppercase code such as "AA" misses and comes back unchanged.
     */
    public static HashMap<String, String> IPA_MAP = new HashMap<>();
    static {
        IPA_MAP.put("aa", "\u0251:");
        IPA_MAP.put("oo", "ɔ");
        IPA_MAP.put("ae", "æ");
        IPA_MAP.put("ah", "ʌ");
        IPA_MAP.put("ao", "\u0254:");
        IPA_MAP.put("aw", "aʊ");
        IPA_MAP.put("ax", "ə");
        IPA_MAP.put("ay", "aɪ");
        IPA_MAP.put("eh", "e");
        IPA_MAP.put("er", "ə:");
        IPA_MAP.put("ey", "eɪ");
        IPA_MAP.put("ih", "ɪ");
        IPA_MAP.put("iy", "i:");
        IPA_MAP.put("ow", "əʊ");
        IPA_MAP.put("oy", "ɔɪ");
        IPA_MAP.put("uh", "ʊ");
        IPA_MAP.put("uw", "ʊ:");
        IPA_MAP.put("ch", "tʃ");
        IPA_MAP.put("dh", "ð");
        IPA_MAP.put("hh", "h");
        IPA_MAP.put("jh", "dʒ");
        IPA_MAP.put("ng", "ŋ");
        IPA_MAP.put("sh", "ʃ");
        IPA_MAP.put("th", "θ");
        IPA_MAP.put("zh", "ʒ");
        IPA_MAP.put("y", "j");

        IPA_MAP.put("d", "d");
        IPA_MAP.put("k", "k");
        IPA_MAP.put("l", "l");
        IPA_MAP.put("m", "m");
        IPA_MAP.put("n", "n");
        IPA_MAP.put("b", "b");
        IPA_MAP.put("f", "f");
        IPA_MAP.put("g", "g");
        IPA_MAP.put("p", "p");
        IPA_MAP.put("r", "r");
        IPA_MAP.put("s", "s");
        IPA_MAP.put("t", "t");
        IPA_MAP.put("v", "v");
        IPA_MAP.put("w", "w");
        IPA_MAP.put("z", "z");
        // combinations of phonemes:
        IPA_MAP.put("ar", "eə");
        IPA_MAP.put("ir", "iə");
        IPA_MAP.put("ur", "ʊə");
        IPA_MAP.put("tr", "tr");
        IPA_MAP.put("dr", "dr");
        IPA_MAP.put("ts", "ts");
        IPA_MAP.put("dz", "dz");
    }

    /**
     * Example: "sh" gives "ʃ" and "iy" gives "i:"; "q" has no entry and comes back as "q".
     */
    public static String toIpa(String arpabet) {
        String ipa = IPA_MAP.get(arpabet);
        return (ipa != null) ? ipa : arpabet;
    }

    public String getIpa() {
        return toIpa(this.arpabet);
    }

}
