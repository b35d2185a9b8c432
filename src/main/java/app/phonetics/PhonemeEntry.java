package app.phonetics;

import java.util.ArrayList;

/**
 * PhonemeWordList collapses entries that share a key and keeps the one with the largest weight.
 */
public class PhonemeEntry
{
    public int id;
    public int index;
    public String text;
    public String name;
    public boolean valid;
    public int start;
    public int end;
    public int key;
    public float weight;
    public int count;
    public ArrayList<PhonemeWord> words;
}
