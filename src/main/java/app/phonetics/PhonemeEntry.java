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
    /** The text this entry scores, its character code (32 for a space) and its symbol. */
    public String word;
    public int code;
    public String symbol;
    public float score;
    /** Set once the entry has been coloured in the read text, so it is marked only once. */
    public boolean marked;
}
