/*
 * Pairs a book id with a list of users for one leaderboard. The list starts as an empty ArrayList,
 * and both the setter and the two-argument constructor store the caller's list reference itself
 * rather than a copy.
 */
package com.nornetix.model;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoard {

    private int bookId;

    List<User> userList = new ArrayList<User>();

    public LeaderBoard() {
    }

    public int getBookId() {
        return bookId;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public LeaderBoard(int bookId, List<User> userList) {
        this.bookId = bookId;
        this.userList = userList;
    }
}
