package app.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.nornetix.model.Question;
import java.util.ArrayList;
import java.util.Collections;

/**
 * SQLite access for the quiz questions stored in mg_question.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Builds the question list for a chapter's timed run, with up to 10 questions. Every query is
     * restricted to bookId 12 and status 1. Arguments are bound as strings, so chapterId is
     * converted with + "".
     */
    public ArrayList<Question> loadQuestions(int chapterId) {


        // A writable handle is opened even though only SELECTs run. It is closed again in the
        // finally block.
        SQLiteDatabase static_sqlite = getWritableDatabase();

        ArrayList<Question> timerQuestions = new ArrayList<>();
        ArrayList<Question> temp_questions = new ArrayList<>();
        // All queries for one call run inside one transaction. It is ended in the finally block
        // whether or not a query throws.
        static_sqlite.beginTransaction();

        try {
            // Fall-through groups chapters 1 to 3, 4 to 7 and 8 to 9. Within a group, only
            // chapterId and the explicit checks on 4 and 6 change the queries.
            switch (chapterId) {
                case 1:
                case 2:
                case 3:

                    // 3 random questions of difficulty 1
                    Cursor cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            chapterId + "",
                            "1",
                            "1"});

                    // temp_questions is reused for every block. It must be cleared first, or the
                    // previous block's questions would be added to timerQuestions a second time.
                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {
                                // The names passed to getColumnIndex must match the SELECT list. A
                                // column that is renamed or dropped in the query returns index -1
                                // here. Values are passed to Question in the order id,
                                // difficultyLevel, question, option1 to option4.
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            Collections.shuffle(temp_questions);
                            // Blocks are appended in query order. The list is grouped by block,
                            // and only the order inside each block is random. For chapters 1 to 7
                            // a full result is 3 + 3 + 4 = 10 questions. If a block matches fewer
                            // rows than its LIMIT, the list is shorter, and no other block makes
                            // up the gap.
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    // 3 random questions of difficulty 2
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            chapterId + "",
                            "2",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);

                        }
                    }
                    // 4 random questions of difficulty 3
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 4", new String[]{
                            "12",
                            chapterId + "",
                            "3",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);

                        }
                    }
                    break;

                // Chapters 4 and 5 share their code with 6 and 7 by falling through. The only
                // differences are the chapterId value and the 4-or-6 checks below.
                case 4:
                case 5:

                case 6:
                case 7:

                    // 3 random questions of difficulty 1
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            chapterId + "",
                            "1",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }

                    // chapters 4 and 6 draw only from themselves; 5 and 7 also take difficulty 4 of the previous chapter
                    if (chapterId == 4 || chapterId == 6) {
                        // Difficulty 4 counts toward the middle block here, alongside difficulty
                        // 2. For chapter 4 this block is any 3 of the chapter's active
                        // difficulty-2 and difficulty-4 rows.
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND chapterId = ?" +
                                " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                                " AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 3", new String[]{
                                "12",
                                chapterId + "",
                                "2",
                                "4",
                                "1"});
                    } else {
                        // For chapters 5 and 7, previousChapter is chapterId - 1. Chapter 5 draws
                        // difficulty 2 or 4 from chapter 5 plus difficulty 4 from chapter 4, and
                        // all of these share one LIMIT of 3. How many come from each chapter
                        // depends only on the random order, not on a fixed split.
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND ((chapterId = ? AND (difficultyLevel = ? OR difficultyLevel = ?)) OR (chapterId = ? AND difficultyLevel = ?)) AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 3", new String[]{
                                "12",
                                chapterId + "",
                                "2",
                                "4",
                                (chapterId - 1) + "",
                                "4",
                                "1"});
                    }

                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    if (chapterId == 4 || chapterId == 6) {
                        // The last block for chapters 4 and 6 accepts difficulty 3 or 4 from the
                        // same chapter, up to 4 rows.
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND chapterId = ?" +
                                " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                                " AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 4", new String[]{
                                "12",
                                chapterId + "",
                                "3",
                                "4",
                                "1"});
                    } else {
                        // This is the same pattern for the last block with LIMIT 4. For chapter 7
                        // it takes difficulty 3 or 4 from chapter 7 together with difficulty 4
                        // from chapter 6.
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND ((chapterId = ? AND (difficultyLevel = ? OR difficultyLevel = ?)) OR (chapterId = ? AND difficultyLevel = ?)) AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 4", new String[]{
                                "12",
                                chapterId + "",
                                "3",
                                "4",
                                (chapterId - 1) + "",
                                "4",
                                "1"});
                    }
                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }

                    break;
                case 8:
                // Chapter 9 has no pool of its own here. Both 8 and 9 bind the chapter as a
                // literal "8", so chapter 9 draws its 10 questions from chapter 8's difficulty-4
                // rows, exactly as chapter 8 does.
                case 9:
                    // 10 random questions of difficulty 4 from chapter 8
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ? " +
                            "AND chapterId = ? " +
                            "AND difficultyLevel = ? " +
                            "AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 10", new String[]{
                            "12",
                            "8",
                            "4",
                            "1"});

                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                // Rows go straight into timerQuestions, with no temporary list.
                                // This works only because no other block adds to the list in this
                                // case.
                                timerQuestions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            // Only this case shuffles the whole result. Every other case shuffles
                            // inside each block, so its easier blocks always come before its
                            // harder ones. This case has a single block, so timerQuestions is
                            // still empty before these rows are added and the shuffle mixes only
                            // them.
                            Collections.shuffle(timerQuestions);
                        }
                    }
                    break;
                // Chapter 10 mixes earlier chapters: 3 questions from chapters 4 or 5, 4 from
                // chapters 6 or 7, and 3 from chapter 8. That is again at most 10 in total, in
                // that block order.
                case 10:
                    // chapters 4 and 5, difficulty 3 or 4
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND (chapterId = ? OR chapterId = ?)" +
                            " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            "4",
                            "5",
                            "3",
                            "4",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    // chapters 6 and 7, difficulty 3 or 4
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND (chapterId = ? OR chapterId = ?)" +
                            " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 4", new String[]{
                            "12",
                            "6",
                            "7",
                            "3",
                            "4",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }

                    // chapter 8, difficulty 4
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            "8",
                            "4",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    break;
                // Any other chapterId returns an empty list. The transaction is still marked
                // successful, and no query runs.
                default:
                    break;
            }
            // transaction commit
            static_sqlite.setTransactionSuccessful();

        } catch (Exception t) {
            // A failure in any query is swallowed here. The caller still gets whatever blocks were
            // added before the failure, possibly an empty list. Because setTransactionSuccessful
            // was skipped, endTransaction rolls the transaction back.
            t.printStackTrace();
        } finally {
            static_sqlite.endTransaction();
            // Closing here means every call reopens the database through getWritableDatabase.
            // Anything else holding this helper's database object sees it closed after this method
            // returns.
            if (static_sqlite.isOpen())
                static_sqlite.close();
        }
        // The list is never null. It may be empty for an unknown chapter, a failed query, or a
        // chapter without matching rows.
        return timerQuestions;
    }

}
