/*
 * Mutable holder pairing a word level with a part number to identify one stage for the wrong-word
 * list.
 */
package com.spark.word.model;

/**
 * 描述：错题列表计算 关卡标识符
 */
public class WrongWordLevelAndPart {

    private WordLevel wordLevel;
    /**
     * Boxed Integer, so it may be null until set.
     */
    private Integer wordPart;

    public WordLevel getWordLevel() {
        return wordLevel;
    }

    public void setWordLevel(WordLevel wordLevel) {
        this.wordLevel = wordLevel;
    }

    public Integer getWordPart() {
        return wordPart;
    }

    public void setWordPart(Integer wordPart) {
        this.wordPart = wordPart;
    }
}
