/*
 * Holds one chapter's identifying text and numeric settings as a mutable bean; the constructor
 * sets every field except the lock flag, which starts locked and changes only through setIsLocked.
 */
package com.nornetix.model;

public class Chapter {

	private int bookId;
	private String bookTitle;
	private String chapterTitle;
	private String pattern;
	private int range;
	private int answerVariationRange;

	/**
	 * Defaults to true and the constructor leaves it alone, so every new chapter reads as locked
	 * until setIsLocked(false) is called.
	 */
	private boolean isLocked = true;

	/**
	 * Takes the six values in field order with no checks, so null titles or patterns and any int
	 * range are stored as given.
	 */
	public Chapter(int bookId, String bookTitle, String chapterTitle, String pattern, int range,
			int answerVariationRange) {
		super();
		this.bookId = bookId;
		this.bookTitle = bookTitle;
		this.chapterTitle = chapterTitle;
		this.pattern = pattern;
		this.range = range;
		this.answerVariationRange = answerVariationRange;
	}

	public int getAnswerVariationRange() {
		return answerVariationRange;
	}

	public int getBookId() {
		return bookId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public String getPattern() {
		return pattern;
	}

	public int getRange() {
		return range;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setAnswerVariationRange(int answerVariationRange) {
		this.answerVariationRange = answerVariationRange;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setRange(int range) {
		this.range = range;
	}

}
