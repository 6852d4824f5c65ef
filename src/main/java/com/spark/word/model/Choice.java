/*
 * Serializable data holder for one practice question, carrying the tested word, presentation
 * details, three options and the expected answer; it has only accessors and a toString that prints
 * every field.
 */
package com.spark.word.model;

import java.io.Serializable;

/**
 * 一道练习题。选项题的 answer 是 "A"/"B"/"C"，拼写题的 answer 是小写的单词。
 */
public class Choice implements Serializable {

	private int wordId;
	/**
	 * Kept separately from tip; this class does not derive one from the other.
	 */
	private ChoiceType type;
	private ChoiceTip tip;
	private String stem;// 题干
	private String answer;
	private String hint;
	private String keyWord;// 单词
	private String audio;
	private String opa;
	private String opb;
	private String opc;
	private WordLevel wordType;// 单词级别
	/**
	 * Stored as a plain int, unlike the enum-typed wordType, so converting it back to a WordPart
	 * is left to callers.
	 */
	private int part;// WordPart 的 ordinal
	/**
	 * Together with wordType and part, this locates the word in the same way WordNote and
	 * WrongWord do.
	 */
	private int orderNumber;

	public int getWordId() {
		return wordId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public ChoiceType getType() {
		return type;
	}

	public void setType(ChoiceType type) {
		this.type = type;
	}

	public ChoiceTip getTip() {
		return tip;
	}

	public void setTip(ChoiceTip tip) {
		this.tip = tip;
	}

	public String getStem() {
		return stem;
	}

	public void setStem(String stem) {
		this.stem = stem;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getOpa() {
		return opa;
	}

	public void setOpa(String opa) {
		this.opa = opa;
	}

	public String getOpb() {
		return opb;
	}

	public void setOpb(String opb) {
		this.opb = opb;
	}

	public String getOpc() {
		return opc;
	}

	public void setOpc(String opc) {
		this.opc = opc;
	}

	public WordLevel getWordType() {
		return wordType;
	}

	public void setWordType(WordLevel wordType) {
		this.wordType = wordType;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	@Override
	public String toString() {
		return "Choice{wordId=" + wordId + ", type=" + type + ", tip=" + tip + ", stem=" + stem
				+ ", answer=" + answer + ", hint=" + hint + ", keyWord=" + keyWord + ", audio=" + audio
				+ ", opa=" + opa + ", opb=" + opb + ", opc=" + opc + ", wordType=" + wordType
				+ ", part=" + part + ", orderNumber=" + orderNumber + "}";
	}
}
