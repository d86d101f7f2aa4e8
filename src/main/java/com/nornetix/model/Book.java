/*
 * Holds one quiz book's id, title, score, rank and two color ints, and maps numeric book ids 1 to
 * 16 to display titles. getBookTitle resolves a localized title through the given Context's string
 * resources, while getEngNameById returns fixed English text for the same ids. The two lookups
 * differ on unknown ids: the first falls back to the addition title, the second to "All".
 */
package com.nornetix.model;

import android.content.Context;

import com.nornetix.R;

public class Book {

    private String title;
    private long score;
    private long bookRank;
    private int primaryColor;
    private int primaryDarkColor;
    private int bookId;

    /**
     * Full constructor that sets every field. bookRank has no setter, so this constructor is the
     * only way to give it a value; the short constructor leaves it at 0.
     */
    public Book(int bookId, String title,long score, long bookRank, int primaryColor, int primaryDarkColor) {
        this.bookId = bookId;
        this.title = title;
        this.score = score;
        this.bookRank = bookRank;
        this.primaryColor = primaryColor;
        this.primaryDarkColor = primaryDarkColor;
    }

    /**
     * The title comes from the Context's resources, so it follows the device locale. Ids outside 1
     * to 16, including 0 and negatives, reach the default branch and get the addition title:
     * getBookTitle(ctx, 17) returns the same string as getBookTitle(ctx, 1).
     */
    public static String getBookTitle(Context context,int book) {
        String title;

        switch (book) {
            case 1:
                title = context.getString(R.string.addition);
                break;
            case 2:
                title = context.getString(R.string.subtraction);
                break;
            case 3:
                title = context.getString(R.string.multiplication);
                break;
            case 4:
                title = context.getString(R.string.division);
                break;
            case 5:
                title = context.getString(R.string.basic_random);
                break;
            case 6:
                title = context.getString(R.string.average_median_range);
                break;
            case 7:
                title = context.getString(R.string.power);
                break;
            case 8:
                title = context.getString(R.string.statistics);
                break;
            case 9:
                title = context.getString(R.string.smallest_largest);
                break;
            case 10:
                title = context.getString(R.string.equations);
                break;
            case 11:
                title = context.getString(R.string.everything);
                break;
            case 12:
                title = context.getString(R.string.sequence_and_series);
                break;
            case 13:
                title = context.getString(R.string.brain_qz_1);
                break;
            case 14:
                title = context.getString(R.string.brain_qz_2);
                break;
            case 15:
                title = context.getString(R.string.brain_qz_3);
                break;
            case 16:
                title = context.getString(R.string.brain_qz_4);
                break;

            // Unknown ids are not rejected; they reuse the addition title, so title is always
            // assigned before the return.
            default:
                title = context.getString(R.string.addition);
        }

        return title;
    }

    public int getBookId() {
        return bookId;
    }

    public long getBookRank() {
        return bookRank;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getPrimaryDarkColor() {
        return primaryDarkColor;
    }

    public long getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setPrimaryDarkColor(int primaryDarkColor) {
        this.primaryDarkColor = primaryDarkColor;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes only the id and title; score, bookRank and both colors keep Java's zero defaults.
     */
    public Book(int bookId, String title) {
        this.bookId = bookId;
        this.title = title;
    }

    /**
     * Returns fixed English names that do not depend on locale, for the same ids 1 to 16 that
     * getBookTitle handles. Any other id maps to "All" rather than to the addition name:
     * getEngNameById(0) returns "All", while getBookTitle(ctx, 0) returns the addition title.
     */
    public static String getEngNameById(int id){
        switch (id){
            case 1:return "Addition";
            case 2:return "Subtraction";
            case 3:return "Multiplication";
            case 4:return "Division";
            case 5:return "Basic Random";
            case 6:return "Average, Median & Range";
            case 7:return "Power";
            case 8:return "Statistics";
            case 9:return "Smallest & Largest";
            case 10:return "Equations";
            case 11:return "Mixed (1-10)";
            case 12:return "Sequence & Series";
            case 13:return "Brain Quizzes 1";
            case 14:return "Brain Quizzes 2";
            case 15:return "Brain Quizzes 3";
            case 16:return "Brain Quizzes 4";
            default :return "All";
        }
    }

}
