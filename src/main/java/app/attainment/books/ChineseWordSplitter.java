/*
 * Splits text into alternating pieces: single basic Chinese characters and runs of all other
 * characters. setText must be called first. Each nextWord call continues where the previous one
 * ended and returns null once the text is used up. For "ab" followed by two Chinese characters,
 * the calls return "ab", then each character alone, then null.
 */
package app.attainment.books;

public class ChineseWordSplitter {
    private int position = 0;
    private char[] chars;
    private boolean atBoundary;
    private int wordStart;

    public String nextWord() {
        position = wordStart;
        atBoundary = false;

        boolean isSymbol = false;
        // isAtBoundary is true only right after a single Chinese character is returned.
        while (position < chars.length) {
            if (isChinese(chars[position])) {
                if (isSymbol) {
                    atBoundary = false;
                } else {
                    atBoundary = true;
                    position++;
                }
                break;
            } else {
                position++;
                isSymbol = true;
            }
        }
        String word = wordStart == position ? null : new String(chars, wordStart, position - wordStart);
        wordStart = position;
        return word;
    }

    public void setText(String text) {
        chars = text.toCharArray();
        wordStart = 0;
        position = 0;
    }

    public static boolean isChinese(char c) {
        // Only the basic block counts as Chinese here. Characters from other CJK ranges are
        // treated like symbols.
        return c >= 0x4E00 && c <= 0x9FA5;// 基本汉字区间
    }

    public boolean isAtBoundary() {
        return atBoundary;
    }
}
