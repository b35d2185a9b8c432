/*
 * Strips tone marks from pinyin by replacing each marked vowel with its plain letter, using a
 * lookup map built on first use behind one shared instance.
 */
package app.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PinyinToneRemover {

    private static PinyinToneRemover instance = null;

    public static PinyinToneRemover getInstance() {
        if (instance == null) {
            synchronized (PinyinToneRemover.class) {
                if (instance == null) {
                    instance = new PinyinToneRemover();
                }
            }
        }
        return instance;
    }


    private Map<String, String> accentMap = null;


    /**
     * Replaces every matching mark, with every occurrence of each character. For example, "hǎo"
     * gives "hao". A null pinyin throws.
     */
    public String removeTones(String pinyin) {
        String noSignal = pinyin;

        Map<String, String> map = getAccentMap();
        Set<String> keys = map.keySet();
        // Key order does not matter: no key occurs inside another key or inside any replacement,
        // so each replacement is independent of the others.
        for (String key : keys) {
            if (noSignal.contains(key)) {
                noSignal = noSignal.replace(key, map.get(key));
            }
        }

        return noSignal;
    }

    public Map<String, String> getAccentMap() {
        // Holds the four tone marks of a, e, i, o, u and ü, lowercase only, so capitalised marked
        // vowels are left as they are.
        if (accentMap == null) {
            accentMap = new HashMap<>();
            accentMap.put("ā", "a");
            accentMap.put("á", "a");
            accentMap.put("ǎ", "a");
            accentMap.put("à", "a");
            accentMap.put("ē", "e");
            accentMap.put("é", "e");
            accentMap.put("ě", "e");
            accentMap.put("è", "e");
            accentMap.put("ī", "i");
            accentMap.put("í", "i");
            accentMap.put("ǐ", "i");
            accentMap.put("ì", "i");
            accentMap.put("ō", "o");
            accentMap.put("ó", "o");
            accentMap.put("ǒ", "o");
            accentMap.put("ò", "o");
            accentMap.put("ū", "u");
            accentMap.put("ú", "u");
            accentMap.put("ǔ", "u");
            accentMap.put("ù", "u");
            // The ü vowels keep their umlaut and lose only the tone, so "lǜ" gives "lü", not "lu".
            accentMap.put("ǖ", "ü");
            accentMap.put("ǘ", "ü");
            accentMap.put("ǚ", "ü");
            accentMap.put("ǜ", "ü");
        }
        return accentMap;
    }
}
