/*
 * Shows the chapters of one book and handles what happens after a chapter is played. onCreate
 * binds the views and then runs init, which reads the book title, book id and colors from the
 * launching Intent. init then loads the chapter titles, builds a ten-entry Chapter table in
 * getChapters and hands it to ChapterListAdapter. onActivityResult takes results for request 32,
 * saves all-time, weekly and monthly scores, and opens ScoreCardActivity with request 33. The
 * score card's result then either finishes this screen, reopens a chapter or offers to unlock the
 * next one with coins. Other parts show a banner ad when the ad preferences allow, show a one-time
 * showcase hint on the help item, and pause or resume music.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Chapter;
import com.nornetix.model.Coin;

import java.util.Calendar;

import app.adapter.ChapterListAdapter;
import app.database.DatabaseHelper;
import app.game.coins.CoinRewards;
import com.nornetix.screen.other.MusicManager;
import app.remote.CoinHistoryUploader;

import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;
import app.util2.NetworkChecker;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

public class ChapterListActivity extends AppCompatActivity {
	
	/**
	 * Set to this activity in onCreate and replaced by getChapter. getChapters uses it for every
	 * title comparison, and showUnlockDialog uses it to build its Dialog, so both need it to be
	 * non-null.
	 */
	Context context;
    /**
     * Defaults to 0 and is overwritten in init only when the Intent has a "bookId" extra. A
     * request 32 result can also change it, and every later adapter rebuild and brain quiz check
     * uses the new value.
     */
    int bookId = 0;
	DatabaseHelper dataManager;
	AppPreferences userPrefs;
	NetworkChecker networkUtil;
    /**
     * onKeyDown sets this to the music-enabled flag and onResume clears it. onPause stops music
     * only while it is false, so after a key press with music enabled the music keeps playing
     * through the next pause.
     */
    boolean keepMusicOnPause;

	/**
	 * Read from the Intent with a default of 0. These colors are passed on to the adapter, the
	 * score card, the help screen and the status bar.
	 */
	int primaryColor, primaryDarkColor;

	/**
	 * Starts as ten nulls, and init replaces it with a string array resource. getChapters reads
	 * indexes 0 to 9, so any array assigned here needs at least ten entries or an
	 * ArrayIndexOutOfBoundsException follows.
	 */
	String chapterTitles[] = new String[10];
	/**
	 * init replaces this with the result of getChapters. The same array is reused when
	 * onActivityResult rebuilds the adapter, so chapter entries are never rebuilt after init.
	 */
	Chapter chapters[] = new Chapter[10];

    ChapterListAdapter chapterAdapter;
    /**
     * Found by a delayed lookup in onCreateOptionsMenu. The showcase in onCreate runs only if this
     * is already set when its one-second timer fires.
     */
    View helpButton;
    MaterialShowcaseSequence showcaseView;

    public ChapterListActivity() {}

	/**
	 * Stores the given context, rebuilds the whole chapter table from the bookTitle field and
	 * returns one entry. A chapterId outside 0 to 9 throws an ArrayIndexOutOfBoundsException, and
	 * a title that matches no branch returns null.
	 */
	public Chapter getChapter(Context context, int chapterId) {
	    this.context = context;
		Chapter chapters[] = getChapters(bookTitle);
		return chapters[chapterId];
	}

	/**
	 * Holds the book's all-time total from the most recent improved chapter score and stays 0
	 * until one occurs. It is returned to the caller by onBackPressed and by score card result
	 * 102.
	 */
	long score = 0;
	/**
	 * Becomes true the first time a played chapter beats its all-time best and is never reset.
	 * Once true, it makes every later onActivityResult rebuild the adapter.
	 */
	boolean pointsChanged = false;
	/**
	 * Comes from the "book" extra or from the String constructor. getChapters calls equals on it,
	 * so a null title throws a NullPointerException there.
	 */
	String bookTitle;

    private AnalyticsLogger analytics;
    /**
     * Compares the title with each book name string resource in turn, and the first match fills
     * all ten slots. If no branch matches, the pre-sized array of ten nulls is returned. Each
     * Chapter gets the book id, a book name, the title at the same index, a type string and two
     * integers that differ per book.
     */
    private Chapter[] getChapters(String bookTitle) {
        Chapter chapters[];
        chapters = new Chapter[10];

        // The title is compared with strings read through context, so a title extra written in
        // another language than the current resources matches no branch.
        if (bookTitle.equals(context.getString(R.string.addition))) {

            // Index i always pairs with chapterTitles[i]. For example, addition slot 0 gets
            // chapterTitles[0], type "two_numbers" and the integers 20 and 6. Reordering entries
            // without reordering the title array would give chapters the wrong names.
            chapters[0] = new Chapter(bookId, bookTitle, chapterTitles[0],
                    "two_numbers", 20, 6);
            chapters[1] = new Chapter(bookId, bookTitle, chapterTitles[1],
                    "two_numbers", 50, 12);
            chapters[2] = new Chapter(bookId, bookTitle, chapterTitles[2],
                    "two_numbers", 100, 20);
            chapters[3] = new Chapter(bookId, bookTitle, chapterTitles[3],
                    "three_numbers", 50, 12);
            chapters[4] = new Chapter(bookId, bookTitle, chapterTitles[4],
                    "three_numbers", 100, 20);
            chapters[5] = new Chapter(bookId, bookTitle, chapterTitles[5],
                    "display_answer", 100, 12);
            chapters[6] = new Chapter(bookId, bookTitle, chapterTitles[6],
                    "missing_number_total_two", 100, 12);
            chapters[7] = new Chapter(bookId, bookTitle, chapterTitles[7],
                    "missing_number_total_three", 100, 12);
            chapters[8] = new Chapter(bookId, bookTitle, chapterTitles[8],
                    "four_numbers", 100, 20);
            chapters[9] = new Chapter(bookId, bookTitle, chapterTitles[9],
                    "mix", 150, 12);

        } else if (bookTitle.equals(context.getString(R.string.subtraction))) {

            chapters[0] = new Chapter(bookId, bookTitle, chapterTitles[0],
                    "two_numbers", 20, 6);
            chapters[1] = new Chapter(bookId, bookTitle, chapterTitles[1],
                    "two_numbers", 50, 6);
            chapters[2] = new Chapter(bookId, bookTitle, chapterTitles[2],
                    "two_numbers", 100, 12);
            chapters[3] = new Chapter(bookId, bookTitle, chapterTitles[3],
                    "three_numbers", 50, 12);
            chapters[4] = new Chapter(bookId, bookTitle, chapterTitles[4],
                    "three_numbers", 100, 12);
            chapters[5] = new Chapter(bookId, bookTitle, chapterTitles[5],
                    "display_answer", 100, 12);
            chapters[6] = new Chapter(bookId, bookTitle, chapterTitles[6],
                    "missing_number_total_two", 100, 12);
            chapters[7] = new Chapter(bookId, bookTitle, chapterTitles[7],
                    "missing_number_total_three", 100, 12);
            chapters[8] = new Chapter(bookId, bookTitle, chapterTitles[8],
                    "four_numbers", 100, 20);
            chapters[9] = new Chapter(bookId, bookTitle, chapterTitles[9],
                    "mix", 150, 12);

        } else if (bookTitle.equals(context.getString(R.string.multiplication))) {

            chapters[0] = new Chapter(bookId, bookTitle, chapterTitles[0],
                    "two_numbers", 100, 20);
            chapters[1] = new Chapter(bookId, bookTitle, chapterTitles[1],
                    "two_numbers", 250, 20);
            chapters[2] = new Chapter(bookId, bookTitle, chapterTitles[2],
                    "two_numbers", 500, 20);
            chapters[3] = new Chapter(bookId, bookTitle, chapterTitles[3],
                    "three_numbers", 250, 20);
            chapters[4] = new Chapter(bookId, bookTitle, chapterTitles[4],
                    "three_numbers", 500, 20);
            chapters[5] = new Chapter(bookId, bookTitle, chapterTitles[5],
                    "display_answer", 250, 20);
            chapters[6] = new Chapter(bookId, bookTitle, chapterTitles[6],
                    "missing_number_total_two", 500, 20);
            chapters[7] = new Chapter(bookId, bookTitle, chapterTitles[7],
                    "missing_number_total_three", 500, 20);
            chapters[8] = new Chapter(bookId, bookTitle, chapterTitles[8],
                    "display_answer_two_numbers", 250, 20);
            chapters[9] = new Chapter(bookId, bookTitle, chapterTitles[9],
                    "mix", 500, 20);

        } else if (bookTitle.equals(context.getString(R.string.division))) {

            chapters[0] = new Chapter(bookId, bookTitle, chapterTitles[0],
                    "two_numbers", 50, 20);
            chapters[1] = new Chapter(bookId, bookTitle, chapterTitles[1],
                    "two_numbers", 100, 20);
            chapters[2] = new Chapter(bookId, bookTitle, chapterTitles[2],
                    "two_numbers", 150, 20);
            chapters[3] = new Chapter(bookId, bookTitle, chapterTitles[3],
                    "three_numbers", 150, 20);
            chapters[4] = new Chapter(bookId, bookTitle, chapterTitles[4],
                    "three_numbers", 250, 20);
            chapters[5] = new Chapter(bookId, bookTitle, chapterTitles[5],
                    "display_answer", 150, 12);
            chapters[6] = new Chapter(bookId, bookTitle, chapterTitles[6],
                    "missing_number_total_two", 150, 12);
            chapters[7] = new Chapter(bookId, bookTitle, chapterTitles[7],
                    "missing_number_total_three", 250, 12);
            chapters[8] = new Chapter(bookId, bookTitle, chapterTitles[8],
                    "display_answer_two_numbers", 150, 12);
            chapters[9] = new Chapter(bookId, bookTitle, chapterTitles[9],
                    "mix", 150, 12);

        } else if (bookTitle.equals(context.getString(R.string.basic_random))) {

            chapters[0] = new Chapter(bookId, bookTitle, chapterTitles[0],
                    "two_numbers", 100, 20);
            chapters[1] = new Chapter(bookId, bookTitle, chapterTitles[1],
                    "two_numbers", 100, 20);
            chapters[2] = new Chapter(bookId, bookTitle, chapterTitles[2],
                    "two_numbers", 100, 20);
            chapters[3] = new Chapter(bookId, bookTitle, chapterTitles[3],
                    "three_numbers", 150, 6);
            chapters[4] = new Chapter(bookId, bookTitle, chapterTitles[4],
                    "three_numbers", 150, 6);
            chapters[5] = new Chapter(bookId, bookTitle, chapterTitles[5],
                    "display_answer", 100, 12);
            chapters[6] = new Chapter(bookId, bookTitle, chapterTitles[6],
                    "missing_number_total_three", 150, 6);
            chapters[7] = new Chapter(bookId, bookTitle, chapterTitles[7],
                    "four_numbers", 100, 20);
            chapters[8] = new Chapter(bookId, bookTitle, chapterTitles[8],
                    "display_answer_two_numbers", 100, 12);
            chapters[9] = new Chapter(bookId, bookTitle, chapterTitles[9],
                    "mix", 100, 20);

        } else if (bookTitle.equals(context.getString(R.string.average_median_range))) {

            chapters[0] = new Chapter(bookId, bookTitle, chapterTitles[0],
                    "two_numbers", 25, 3);
            chapters[1] = new Chapter(bookId, bookTitle, chapterTitles[1],
                    "three_or_four_numbers", 15, 3);
            chapters[2] = new Chapter(bookId, bookTitle, chapterTitles[2],
                    "three_or_four_numbers", 25, 6);
            chapters[3] = new Chapter(bookId, bookTitle, chapterTitles[3],
                    "three_or_four_numbers", 25, 6);
            chapters[4] = new Chapter(bookId, bookTitle, chapterTitles[4],
                    "missing_number", 15, 3);
            chapters[5] = new Chapter(bookId, bookTitle, chapterTitles[5],
                    "missing_number", 25, 6);
            chapters[6] = new Chapter(bookId, bookTitle, chapterTitles[6],
                    "mix_of_two_modules", 15, 6);
            chapters[7] = new Chapter(bookId, bookTitle, chapterTitles[7],
                    "mix_of_two_modules", 15, 6);
            chapters[8] = new Chapter(bookId, bookTitle, chapterTitles[8],
                    "mix_of_two_modules", 15, 6);
            chapters[9] = new Chapter(bookId, bookTitle, chapterTitles[9],
                    "mix", 15, 6);
        } else if (bookTitle.equals(context.getString(R.string.power))) {
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "power_identifier_number", 20, 20);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "power_square", 20, 20);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "power_cube", 15, 20);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "power_square_root", 20, 20);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "power_square_and_square_root_operator1", 20, 20);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "power_square_and_square_root_operator2", 20, 20);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "power_diff_number_and_power", 20, 20);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "power_find_equivalent_number", 20, 20);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "power_of_power", 20, 20);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "mix", 20, 20);

        } else if (bookTitle.equals(context.getString(R.string.statistics))) {
            // Replaces the pre-sized array with a literal of exactly ten entries. Adding or
            // removing entries here changes the length the adapter receives, unlike the indexed
            // branches, which always return ten slots.
            chapters = new Chapter[]{
                    new Chapter(bookId, bookTitle,
                            chapterTitles[0],
                            "percentage", 100, 6),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[1],
                            "percentage", 100, 6),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[2],
                            "fraction", 25, 20),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[3],
                            "fraction", 25, 20),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[4],
                            "missing_number", 25, 20),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[5],
                            "display_answer", 100, 6),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[6],
                            "percentage_inc_dec", 100, 6),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[7],
                            "percentage_inc_dec", 100, 6),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[8],
                            "add_sub_percentage", 100, 6),
                    new Chapter(bookId, bookTitle,
                            chapterTitles[9],
                            "mix", 100, 6)
            };
        } else if (bookTitle.equals(context.getString(R.string.equations))){
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "addition_single_variable", 50, 6);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "subtraction_single_variable", 50, 6);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "add_sub_multiple_of_variable", 50, 6);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "addition_subtraction_two_variables", 50, 6);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "add_sub_square_of_variable", 150, 6);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "absolute_values", 30, 6);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "single_variable_both_side", 50, 3);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "multiply_addition_or_subtraction_of_single_variable", 50, 3);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "divide_addition_or_subtraction_of_single_variable", 50, 3);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "mix", 100, 20);
        }else if (bookTitle.equals(context.getString(R.string.smallest_largest))){
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "sl_single_number", 20, 6);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "sl_non_of_these", 20, 12);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "sl_add_sub_smallest", 20, 12);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "sl_add_sub_largest", 20, 12);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "sl_mul_div_smallest", 20, 12);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "sl_mul_div_largest", 20, 12);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "sl_avg", 20, 6);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "sl_fraction", 50, 12);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "sl_mix_choices", 50, 12);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "mix", 20, 12);
        }else if(bookTitle.equals(context.getString(R.string.everything))) {

            // Each slot names a different book rather than bookTitle, and every slot uses type
            // "mix". This mixes one chapter per book under the single bookId read from the Intent.
            chapters[0] = new Chapter(bookId, context.getString(R.string.addition), chapterTitles[0],
                            "mix", 150, 12);
            chapters[1] = new Chapter(bookId, context.getString(R.string.subtraction), chapterTitles[1],
                            "mix", 150, 12);
            chapters[2] = new Chapter(bookId, context.getString(R.string.multiplication), chapterTitles[2],
                            "mix", 500, 20);
            chapters[3] = new Chapter(bookId, context.getString(R.string.division), chapterTitles[3],
                            "mix", 150, 12);
            chapters[4] = new Chapter(bookId, context.getString(R.string.basic_random), chapterTitles[4],
                            "mix", 100, 20);
            chapters[5] = new Chapter(bookId, context.getString(R.string.average_median_range), chapterTitles[5],
                            "mix", 15, 6);
            chapters[6] = new Chapter(bookId, context.getString(R.string.power), chapterTitles[6],
                            "mix", 20, 20);
            chapters[7] = new Chapter(bookId, context.getString(R.string.statistics), chapterTitles[7],
                            "mix", 100, 6);
            chapters[8] = new Chapter(bookId, context.getString(R.string.smallest_largest), chapterTitles[8],
                            "mix", 20, 12);
            chapters[9] = new Chapter(bookId, context.getString(R.string.equations), chapterTitles[9],
                            "mix",20, 12);

        }else if(bookTitle.equals(context.getString(R.string.sequence_and_series))){
            // For this book and the four brain quiz books below, each entry holds only the book
            // title and a chapter title. The type is empty and both integers are 0.
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "", 0, 0);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "", 0, 0);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "", 0, 0);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "", 0, 0);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "", 0, 0);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "", 0, 0);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "", 0, 0);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "", 0, 0);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "", 0, 0);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "", 0, 0);
        }else if(bookTitle.equals(context.getString(R.string.brain_qz_1))){
            // The titles for brain quiz books come from their own string arrays, which init
            // chooses by bookId 13 to 16 before this method runs.
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "", 0, 0);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "", 0, 0);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "", 0, 0);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "", 0, 0);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "", 0, 0);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "", 0, 0);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "", 0, 0);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "", 0, 0);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "", 0, 0);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "", 0, 0);
        }else if(bookTitle.equals(context.getString(R.string.brain_qz_2))){
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "", 0, 0);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "", 0, 0);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "", 0, 0);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "", 0, 0);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "", 0, 0);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "", 0, 0);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "", 0, 0);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "", 0, 0);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "", 0, 0);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "", 0, 0);
        }else if(bookTitle.equals(context.getString(R.string.brain_qz_3))){
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "", 0, 0);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "", 0, 0);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "", 0, 0);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "", 0, 0);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "", 0, 0);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "", 0, 0);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "", 0, 0);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "", 0, 0);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "", 0, 0);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "", 0, 0);
        }else if(bookTitle.equals(context.getString(R.string.brain_qz_4))){
            chapters[0] = new Chapter(bookId, bookTitle,
                    chapterTitles[0],
                    "", 0, 0);
            chapters[1] = new Chapter(bookId, bookTitle,
                    chapterTitles[1],
                    "", 0, 0);
            chapters[2] = new Chapter(bookId, bookTitle,
                    chapterTitles[2],
                    "", 0, 0);
            chapters[3] = new Chapter(bookId, bookTitle,
                    chapterTitles[3],
                    "", 0, 0);
            chapters[4] = new Chapter(bookId, bookTitle,
                    chapterTitles[4],
                    "", 0, 0);
            chapters[5] = new Chapter(bookId, bookTitle,
                    chapterTitles[5],
                    "", 0, 0);
            chapters[6] = new Chapter(bookId, bookTitle,
                    chapterTitles[6],
                    "", 0, 0);
            chapters[7] = new Chapter(bookId, bookTitle,
                    chapterTitles[7],
                    "", 0, 0);
            chapters[8] = new Chapter(bookId, bookTitle,
                    chapterTitles[8],
                    "", 0, 0);
            chapters[9] = new Chapter(bookId, bookTitle,
                    chapterTitles[9],
                    "", 0, 0);
        }
        // Returns whichever array the matched branch filled. For the statistics book this is the
        // new literal array, not the one allocated at the top.
        return chapters;
    }

    Toolbar toolbar;	
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    RelativeLayout bannerAdLayout;

    /**
     * Has to run after setContentView and before init and loadBannerAd, because both use these
     * fields right away.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        bannerAdLayout = findViewById(R.id.layoutBannerAd);
        adMobBannerLayout = findViewById(R.id.layoutBannerAdMob);
        fbBannerLayout = findViewById(R.id.layoutBannerFB);
    }

    RelativeLayout adMobBannerLayout;
    LinearLayout fbBannerLayout;
    AdView adView;
    /**
     * Attempts are numbered from 1. Each failure hides the containers and calls this again with
     * attempt + 1 while attempt is below "adSmallAmTryFailure". With TrySmart 2 and TryFailure 3,
     * attempts 1 and 2 ask for SMART_BANNER, attempt 3 asks for BANNER, and a third failure stops,
     * because 3 < 3 is false.
     */
    private void loadBannerAd(int attempt) {
        // Only ad type 1 loads a Google banner here. Any other value hides all three banner
        // containers.
        if (dataManager.getAdPreference("adTypeSmallChapter") == 1) {
            fbBannerLayout.setVisibility(View.GONE);

            // Each attempt creates a new AdView and adds it to adMobBannerLayout through
            // AppHelper.addBannerCentered.
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);

            if (attempt <= dataManager.getAdPreference("adSmallAmTrySmart")) {
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            } else {
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            }

            mAdView.setAdUnitId(userPrefs.getBannerAdsId());

            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    // Hides both containers on failure, so no empty banner area stays visible
                    // while the next attempt loads or after the retries stop.
                    adMobBannerLayout.setVisibility(View.GONE);
                    bannerAdLayout.setVisibility(View.GONE);
                    // Retry until the configured failure limit is reached
                    if (attempt < dataManager.getAdPreference("adSmallAmTryFailure")) {
                        loadBannerAd(attempt + 1);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The containers become visible only once an ad has actually loaded.
                    adMobBannerLayout.setVisibility(View.VISIBLE);
                    bannerAdLayout.setVisibility(View.VISIBLE);
                }
            });

            AppHelper.addBannerCentered(adMobBannerLayout, mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
        } else {
            adMobBannerLayout.setVisibility(View.GONE);
            fbBannerLayout.setVisibility(View.GONE);
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the Intent extras first, because setTitle, the toolbar color, the chapter titles and
     * getChapters all depend on bookTitle, bookId and the colors. bookTitle is left unchanged when
     * the "book" extra is missing.
     */
    private void init() {
        Intent intent = getIntent();
        if (getIntent() != null) {
            primaryColor = intent.getIntExtra("primary_color", 0);
            primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
            if (intent.hasExtra("book")) {
                bookTitle = intent.getStringExtra("book");
            }

            if (intent.hasExtra("bookId")) {
                // The default of 1 is used only if the "bookId" extra exists but does not hold an
                // int, since hasExtra already confirmed that the key is present.
                bookId = intent.getIntExtra("bookId", 1);
            }
        }

        setSupportActionBar(toolbar);
        setTitle(bookTitle);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 2 is the night mode
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
            // In night mode the toolbar uses the app's primary color instead of the book color.
            // The status bar below still uses the book's dark color in both modes.
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        } else {
            toolbar.setBackgroundColor(primaryColor);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Window window = this.getWindow();
        // Android applies setStatusBarColor only when the window draws system bar backgrounds and
        // is not translucent, so both flags are set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Brain quiz books (13 to 16) have their own chapter titles
        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            // bookId 13 to 15 each select their own array. The else branch covers bookId 16, which
            // is the only other value that reaches it.
            if (bookId == 13) {
                chapterTitles = getResources().getStringArray(R.array.chapters_brain_qz_1);
            } else if (bookId == 14) {
                chapterTitles = getResources().getStringArray(R.array.chapters_brain_qz_2);
            } else if (bookId == 15) {
                chapterTitles = getResources().getStringArray(R.array.chapters_brain_qz_3);
            } else {
                chapterTitles = getResources().getStringArray(R.array.chapters_brain_qz_4);
            }
        } else {
            // Every other book shares this one title array, so each book's chapter names depend
            // only on the index and not on bookTitle.
            chapterTitles = getResources().getStringArray(R.array.chapters_title);
        }
        // Has to come after chapterTitles is assigned, because every Chapter built in getChapters
        // copies its title from that array.
        chapters = getChapters(bookTitle);

        // Init adapter
        chapterAdapter = new ChapterListAdapter(this, chapters, bookId, primaryColor,
                primaryDarkColor, recyclerView);
        recyclerView.setAdapter(chapterAdapter);	
        // Tags crash reports with the English book name for the current bookId.
        CrashReporter.Companion.setBookKey(Book.getEngNameById(bookId));
    }

    /**
     * Uses the context field, so it only works after onCreate has run. The cost comes from the
     * integer resource coins_unlock_brain_qz_chapter. That cost sets the plural message, the
     * negative coin history entry and the deduction from the stored total. The dialog itself never
     * checks the balance; the 103 branch of onActivityResult checks it before calling.
     */
    public void showUnlockDialog(final int bookId, final int chapterId) {
        final Dialog dialog = new Dialog(context, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_unlock_chapter);

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        Button btnUnlock = dialog.findViewById(R.id.btnUnlock);
        TextView tvNegative = dialog.findViewById(R.id.tvNegative);

        // The "en_US" title also names the book. Every other language uses a title that names only
        // the chapter.
        if (userPrefs.getLanguage().equals("en_US")) {
            String chapterName = AppHelper.getChapterTitle(context, bookId, chapterId);
            String bookName = Book.getBookTitle(context, bookId);
            tvTitle.setText(getString(R.string.en_unlock_chapter, chapterName, bookName));
        } else {
            String chapterName = AppHelper.getChapterTitle(context, bookId, chapterId);
            tvTitle.setText(getString(R.string.unlock_chapter, chapterName));
        }
        // The quantity string is chosen for the unlock cost and formatted with that same number,
        // then joined to the message with a space and a trailing "?".
        tvMessage.setText(getString(R.string.unlock_chapter_message) + " " + getResources().getQuantityString(R.plurals.qty_coins, getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter), getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter)) + "?");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocks the chapter, records a coin history entry with the negated cost, and
                // lowers the stored coin total by the same amount. For example, a total of 120
                // with a cost of 50 becomes 70.
                dataManager.unlockChapter(bookId, chapterId);
                dataManager.insertCoinHistory(Coin.TYPE_UNLOCK_CHAPTER, bookId, chapterId, -context.getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter), "");
                userPrefs.setTotalCoins(userPrefs.getTotalCoins() - context.getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter));

                if (networkUtil.isConnected() && !userPrefs.getUserServerId().isEmpty() && !dataManager.getCoinHistoryJson().isEmpty()) {
                    CoinHistoryUploader coinHistoryUploader = new CoinHistoryUploader(context);
                }

                // Logs two events with the English book name and the chapter title as labels.
                analytics.logCategoryEvent("unlock_achievement", Book.getEngNameById(bookId), AppHelper.getChapterTitle(context, bookId, chapterId));
                analytics.logCategoryEvent("spend_virtual_currency", Book.getEngNameById(bookId), AppHelper.getChapterTitle(context, bookId, chapterId));

                // Refreshes every row before the dialog closes, so the list is redrawn after the
                // unlock.
                chapterAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The close icon, the negative text, the back key and a tap outside all dismiss the dialog
        // without unlocking.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One user UUID serves for every score read and write in this result.
        String userUUID = userPrefs.getUserUUID();
        switch (requestCode) {
            case 32:
                if (data != null) {
                    // Result 111 reopens the chapter named in the result through the adapter, and
                    // no score is recorded.
                    if (resultCode == 111) {
                        chapterAdapter.openChapter(data.getIntExtra("chapterId", 0));
                    } else {
                        // Overwrites the bookId field with the result's book, defaulting to 0.
                        // Later adapter rebuilds and the 103 brain quiz check use this value.
                        bookId = data.getIntExtra("bookId", 0);
                        int chapterId = data.getIntExtra("chapterId", 0);
                        // The previous all-time best is read before anything is saved. It feeds
                        // the coin reward, the "oldHighestPoints" extra and the book total
                        // adjustment below.
                        long playedChampionChapterScore = dataManager.getChapterScore(userUUID, bookId, chapterId, LeaderboardActivity.FilterPeriod.AllTime);
                        // Runs for every result other than 111, including the failure codes 112
                        // and 113.
                        dataManager.saveRecentlyPlayed(bookId, chapterId);
                        Intent intentScoreCard = new Intent(getApplicationContext(), ScoreCardActivity.class);
                        intentScoreCard.putExtra("primary_color", primaryColor);
                        intentScoreCard.putExtra("primary_dark_color", primaryDarkColor);
                        intentScoreCard.putExtra("bookId", bookId);
                        intentScoreCard.putExtra("chapterId", chapterId);
                        intentScoreCard.putExtra("oldHighestPoints", playedChampionChapterScore);
                        switch (resultCode) {
                            case RESULT_OK:
                                // For a successful play, this records the play and builds the coin
                                // reward from the old best and the new score. It then stores the
                                // score detail before comparing the new score with the old best.
                                long score = data.getLongExtra("score", 0);
                                dataManager.recordChapterPlayed(bookId, chapterId);
                                Coin extraCoins = CoinRewards.buildCoin(context, userUUID, bookId, chapterId, playedChampionChapterScore, score);
                                dataManager.insertScoreDetail(userUUID, bookId, chapterId, score);
                                // The book total is updated by the change in this chapter's best.
                                // For example, a total of 900, an old best of 120 and a new score
                                // of 150 give 900 - 120 + 150 = 930. A score equal to or below the
                                // old best changes nothing and leaves pointsChanged as it was.
                                if (score > playedChampionChapterScore) {
                                    long highScore;
                                    highScore = dataManager.getHighScore(userUUID, bookId, LeaderboardActivity.FilterPeriod.AllTime);
                                    highScore -= playedChampionChapterScore;
                                    highScore += score;
                                    // Only the all-time branch updates the score field that is
                                    // returned to the caller. The weekly and monthly totals below
                                    // are saved but not kept here.
                                    this.score = highScore;
                                    dataManager.saveChapterScore(userUUID, bookId, chapterId, score, LeaderboardActivity.FilterPeriod.AllTime);
                                    dataManager.saveHighScore(userUUID, bookId, highScore, LeaderboardActivity.FilterPeriod.AllTime);
                                    pointsChanged = true;
                                    intentScoreCard.putExtra("isPointsChanged", true);
                                }
                                intentScoreCard.putExtra("score", score);
                                // putExtra with a Coin compiles only because Coin is Parcelable or
                                // Serializable, so the score card receives a copy of the reward.
                                intentScoreCard.putExtra("extraCoins", extraCoins);

                                Calendar.getInstance();
                                // Runs before the weekly chapter score is read, so the read sees
                                // anything this call writes. The monthly step below follows the
                                // same order with updateMonthBoard.
                                AppHelper.updateWeekBoard(dataManager, userPrefs);
                                long weekPlayedChampionChapterScore = dataManager.getChapterScore(userUUID, bookId, chapterId, LeaderboardActivity.FilterPeriod.Week);
                                // Uses the same adjustment as the all-time total, but against the
                                // weekly best. A score can therefore raise the weekly or monthly
                                // total without beating the all-time best.
                                if (score > weekPlayedChampionChapterScore) {
                                    long highScore;
                                    highScore = dataManager.getHighScore(userUUID, bookId, LeaderboardActivity.FilterPeriod.Week);
                                    highScore -= weekPlayedChampionChapterScore;
                                    highScore += score;
                                    dataManager.saveChapterScore(userUUID, bookId, chapterId, score, LeaderboardActivity.FilterPeriod.Week);
                                    dataManager.saveHighScore(userUUID, bookId, highScore, LeaderboardActivity.FilterPeriod.Week);
                                }

                                AppHelper.updateMonthBoard(dataManager, userPrefs);
                                long monthPlayedChampionChapterScore = dataManager.getChapterScore(userUUID, bookId, chapterId, LeaderboardActivity.FilterPeriod.Month);
                                if (score > monthPlayedChampionChapterScore) {
                                    long highScore;
                                    highScore = dataManager.getHighScore(userUUID, bookId, LeaderboardActivity.FilterPeriod.Month);
                                    highScore -= monthPlayedChampionChapterScore;
                                    highScore += score;
                                    dataManager.saveChapterScore(userUUID, bookId, chapterId, score, LeaderboardActivity.FilterPeriod.Month);
                                    dataManager.saveHighScore(userUUID, bookId, highScore, LeaderboardActivity.FilterPeriod.Month);
                                }

                                break;
                            case 113:
                                // Failure results only tag the score card with a failure type. No
                                // score, play count or coins are saved.
                                intentScoreCard.putExtra("failedType", "failed");
                                break;
                            case 112:
                                intentScoreCard.putExtra("failedType", "time up");
                                break;
                        }
                        // Clears the animation flag before each score card is opened.
                        userPrefs.setScoreCardAnimationPlayed(false);
                        // The score card's own result comes back under request 33 and is handled
                        // below.
                        startActivityForResult(intentScoreCard, 33);
                    }
                }
                break;
            case 33:
                switch (resultCode) {
                    // Result 101 is passed straight on to this screen's caller, which then closes
                    // this screen.
                    case 101:
                        setResult(101);
                        finish();
                        break;
                    case 102:
                        // Result 102 returns the same flag and total as onBackPressed. It adds the
                        // score card's bookId only when that extra is present, defaulting to 1 if
                        // it isn't an int.
                        Intent backpress = new Intent();
                        backpress.putExtra("isPointsChanged", pointsChanged);
                        backpress.putExtra("score", score);
                        if (data != null && data.hasExtra("bookId")) {
                            backpress.putExtra("bookId", data.getIntExtra("bookId", 1));
                        }
                        setResult(102, backpress);
                        finish();
                        break;
                    case 103:

                        // For brain quiz books, the chapter after the received chapterId has to be
                        // unlocked before the adapter opens the received chapterId. Other books
                        // open it directly.
                        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
                            if (dataManager.isChapterUnlocked(bookId, data.getIntExtra("chapterId", 0) + 1)) {
                                chapterAdapter.openChapter(data.getIntExtra("chapterId", 0));
                            } else {
                                // With enough coins the unlock dialog is offered for the next
                                // chapter. Otherwise the coin purchase screen opens, and nothing
                                // is unlocked.
                                if (userPrefs.getTotalCoins() >= getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter)) {
                                    showUnlockDialog(bookId, data.getIntExtra("chapterId", 0) + 1);
                                } else {
                                    Intent intent = new Intent(context, IAPCoinsBillingActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            chapterAdapter.openChapter(data.getIntExtra("chapterId", 0));
                        }
                        break;
                }
                break;
            default:
                break;
        }
        // Runs after every result once pointsChanged has ever been true. It builds a new adapter
        // from the unchanged chapters array and the current bookId.
        if (pointsChanged) {
            chapterAdapter = new ChapterListAdapter(ChapterListActivity.this, chapters, bookId, primaryColor, primaryDarkColor, recyclerView);
            recyclerView.setAdapter(chapterAdapter);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the points flag and the total. The total stays 0 if no chapter
        // beat its all-time best during this screen's life.
        Intent backpress = new Intent();
        backpress.putExtra("isPointsChanged", pointsChanged);
        backpress.putExtra("score", score);
        setResult(RESULT_OK, backpress);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and the helper objects are created before init, loadBannerAd and the
        // showcase code, which all use them.
        context = this;
        dataManager = new DatabaseHelper(getApplicationContext());
        userPrefs = new AppPreferences(getApplicationContext());
        networkUtil = new NetworkChecker(getApplicationContext());
        // Runs before the layout is set and before any string resources are read here.
        AppHelper.setLanguage(getApplicationContext(), userPrefs.getLanguage());
        setContentView(R.layout.activity_chapter_list);
        analytics = new AnalyticsLogger(this);
        bindViews();       
        
        init();

        // The banner loads only when ads are enabled, the device is online and "adSmallChapter" is
        // positive. In every other case the outer banner container is hidden at once.
        if (dataManager.isShowAdvertise() && networkUtil.isConnected() && dataManager.getAdPreference("adSmallChapter") > 0) {
            loadBannerAd(1);
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // A "chapterId" extra opens that chapter straight away, and the showcase hint is skipped
        // for this launch.
        if (intent != null && intent.hasExtra("chapterId")
                && chapterAdapter != null) {
            chapterAdapter.openChapter(intent.getIntExtra("chapterId", 0));
        } else {
            // The hint shows until the flag is set. That happens when the hint item is dismissed,
            // or in onResume when the sequence reports that it has fired.
            if (!userPrefs.getChapterShowCase()) {
                // Handler() binds to the main thread's looper here. The one-second delay gives the
                // 250 ms help button lookup in onCreateOptionsMenu time to finish first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (helpButton != null) {
                                // The sequence id "showcaseChapter" is the key under which the
                                // library records that the sequence has been shown.
                                showcaseView = new MaterialShowcaseSequence(ChapterListActivity.this, "showcaseChapter");
                                ShowcaseConfig sequence = new ShowcaseConfig();
                                sequence.setDelay(100L);
                                sequence.setShape(new CircleShape());
                                showcaseView.setConfig(sequence);
                                showcaseView.addSequenceItem(helpButton, getString(R.string.showcase_tricks), getString(R.string.got_it));
                                showcaseView.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                                    @Override
                                    public void onDismiss(MaterialShowcaseView sequence, int position) {
                                        userPrefs.setChapterShowCase(true);
                                        analytics.logCategoryEvent("tutorial_complete", "showcase_tricks", "Chapter List");
                                    }
                                });
                                showcaseView.start();
                                analytics.logCategoryEvent("tutorial_begin", "showcase_tricks", "Chapter List");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chapter_list, menu);

        // The help view is looked up 250 ms after the menu is inflated, not at once. If the view
        // is not found then, helpButton stays null and the showcase is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    helpButton = findViewById(R.id.action_help);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 250);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key press copies the music-enabled flag into keepMusicOnPause, so the next onPause
        // does not stop music that is enabled.
        keepMusicOnPause = dataManager.isMusicEnabled();
        // Every key code goes to MusicManager.adjustVolume, not only the volume keys.
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Returns true for every key, so the superclass never receives key presses and the back
        // key reaches only onBackPressed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The tap counter goes up for every menu item, including items not handled in the switch.
        userPrefs.setTapCounter(userPrefs.getTapCounter() + 1);

        int id = item.getItemId();
        switch (id) {
            case R.id.action_help:
                // The help page opens only when a network connection is available; otherwise a
                // short toast shows the network error.
                if (networkUtil.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(),
                            WebViewActivity.class);
                    intent.putExtra("fromScreen", "Chapter List");
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("primary_color", primaryColor);
                    intent.putExtra("primary_dark_color", primaryDarkColor);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_settings:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music stops here unless a key press since the last resume found music enabled.
        if (!keepMusicOnPause) {
            MusicManager.pauseAllMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the key-press flag, so each pause after a fresh resume stops music unless another
        // key is pressed first.
        keepMusicOnPause = false;
        if (dataManager.isMusicEnabled()) {
            // Plays track 0 whenever music is enabled, including on the first resume after
            // onCreate.
            MusicManager.playMusic(ChapterListActivity.this, 0);
        }

        // Also marks the showcase as seen when the showcase view exists and hasFired() returns true.
        if (!userPrefs.getChapterShowCase()) {
            if (showcaseView != null && showcaseView.hasFired()) {
                userPrefs.setChapterShowCase(true);
            }
        }
    }

    /**
     * Sets only bookTitle. A caller using this instance must go through getChapter, which supplies
     * the context that getChapters needs.
     */
    public ChapterListActivity(String bookTitle) {
        this.bookTitle = bookTitle;
    }
}
