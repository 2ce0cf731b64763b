/*
 * Wraps ranges of a text in open and close tags whose name defaults to em and can be changed by
 * setter. Positions count only characters outside '<'…'>' markup, so tags already in the text do
 * not shift the ranges. Each hit is a list whose first element is the start position and second
 * the end position.
 */
package com.nortatia.lumbarvertebra.utils.twitter;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.List;

/**
 * Highlights the hit ranges of a text by wrapping them in a tag.
 */
public class HitHighlighter {

  public static final String DEFAULT_HIGHLIGHT_TAG = "em";

  protected String highlightTag = DEFAULT_HIGHLIGHT_TAG;

  /**
   * Tags for a position go before the character at that position. Example: "abc" with hit [1,2]
   * gives "a<em>b</em>c". Null or empty hits return the text unchanged.
   */
  public String highlight(String text, List<List<Integer>> hits) {
    if (hits != null && !hits.isEmpty()) {
      StringBuilder sb = new StringBuilder(text.length());
      CharacterIterator iterator = new StringCharacterIterator(text);
      boolean inside = false;
      boolean plainText = true;
      int current = 0;
      for (char c = iterator.first(); c != CharacterIterator.DONE; c = iterator.next()) {
        for (List<Integer> hit : hits) {
          if (hit.get(0) == current) {
            inside = true;
            sb.append(tag(false));
          } else if (hit.get(1) == current) {
            inside = false;
            sb.append(tag(true));
          }
        }
        // characters inside markup tags are not counted as text positions
        if (c == '<') {
          plainText = false;
        } else if (c == '>' && !plainText) {
          plainText = true;
        }
        if (plainText) {
          current++;
        }

        sb.append(c);
      }
      // A hit ending at the text length is never reached inside the loop, so its open tag is
      // closed here.
      if (inside) {
        sb.append(tag(true));
      }
      text = sb.toString();
    }

    return text;
  }

  protected String tag(boolean isEnd) {
    StringBuilder sb = new StringBuilder(highlightTag.length() + 3);
    sb.append("<");
    if (isEnd) {
      sb.append("/");
    }
    sb.append(highlightTag).append(">");
    return sb.toString();
  }

  public String getHighlightTag() {
    return highlightTag;
  }

  public void setHighlightTag(String newTag) {
    highlightTag = newTag;
  }
}
