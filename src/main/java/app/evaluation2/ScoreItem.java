package app.evaluation2;

/**
 * One word's score in a ScoreReport. Its callers only hold it in the report's list.
 */
public class ScoreItem {
}
