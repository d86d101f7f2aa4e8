/*
 * Data holder for a multiple-choice question: id, text, an optional type and four option strings,
 * all read through getters and none changed after construction.
 */
package com.nornetix.model;

/**
 * One row of mg_question: the question text and its four options. typeId is 0 for rows read
 * without it.
 */
public class Question {

    private int id;
    private int typeId;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;

    /**
     * Leaves every field at its default: id and typeId are 0, and the text and options are null.
     */
    public Question() {
    }

    public Question(int id, int difficultyLevel, String question, String option1, String option2, String option3, String option4) {
        this.id = id;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }

    /**
     * Passes the shared fields to the seven-argument constructor, then sets typeId, which that
     * constructor leaves at 0.
     */
    public Question(int id, int bookId, int chapterId, int difficultyLevel, int typeId, String question, String option1, String option2, String option3, String option4) {
        this(id, difficultyLevel, question, option1, option2, option3, option4);
        this.typeId = typeId;
    }

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }
}
