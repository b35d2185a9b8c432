/*
 * A word with its phonemes; getIpa converts each space-separated code in spelling, so "sh iy"
 * gives "ʃi:".
 */
package app.phonetics;

import java.util.ArrayList;

public class PhonemeWord
{
    public int index;
    public String spelling;
    public String pron;
    public int id;
    public ArrayList<PhonemeMap> phonemes;
    public int start;
    public int end;

    public String getIpa()
    {
        String[] phons = spelling.split(" ");
        String value = "";
        for (int i = 0; i < phons.length; i ++) {
            value += PhonemeMap.toIpa(phons[i]);
        }
        return value;
    }
}
