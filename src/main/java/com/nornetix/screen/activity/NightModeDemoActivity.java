/*
 * Builds the home screen in forced night mode behind a hidden root view and fills it with the
 * user's photo, name, level, coins, points and book list, all read from DatabaseHelper and
 * AppPreferences. It then saves the content area as a JPEG in the app's files directory and
 * closes. In onCreate the order matters: night mode is set before super.onCreate, the layout is
 * inflated, initViews binds the views, populateScreen fills them, and a delayed task then renders
 * and writes the image. populateScreen relies on both the views and the two data helpers being set
 * beforehand.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Level;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.BookListAdapter;
import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;

public class NightModeDemoActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and passed to helpers, Level and the adapter.
     */
    Context context;

    /**
     * Both helpers are created in onCreate before populateScreen runs, and every query here is
     * keyed by getUserUUID.
     */
    AppPreferences userData;
    DatabaseHelper database;

    /**
     * The root is only hidden; contentLayout is the view that gets written to the image file.
     */
    View rootView;
    LinearLayout contentLayout;
    RelativeLayout photoLayout;
    RelativeLayout booksLayout;
    LinearLayout nextLevelLayout;

    CircleImageView profilePhoto;
    TextView photoNameText, userNameText, levelText, coinsText, pointsText, strPointsText, nextLevelText;
    Button seeAllButton;
    RecyclerView booksRecyclerView;

    /**
     * Replaced in populateScreen by the database's recently played list, which addMissingBooks
     * then appends to in place.
     */
    List<Book> books = new ArrayList<>();
    BookListAdapter bookAdapter;
    /**
     * totalPoints is the sum of the all-time high scores of books 1 to 16; nextLevelPoints comes
     * from Level.
     */
    long totalPoints, nextLevelPoints;

    /**
     * Must run after setContentView, and both home layouts must define every one of these ids
     * because either layout may be inflated.
     */
    private void initViews() {
        rootView = findViewById(R.id.layoutRootView);
        contentLayout = findViewById(R.id.layoutContent);
        photoLayout = findViewById(R.id.layoutPhoto);
        nextLevelLayout = findViewById(R.id.layoutNextLevel);
        booksLayout = findViewById(R.id.layoutBooks);
        profilePhoto = findViewById(R.id.civProfilePhoto);
        photoNameText = findViewById(R.id.tvPhotoName);
        userNameText = findViewById(R.id.tvUserName);
        levelText = findViewById(R.id.tvLevel);
        coinsText = findViewById(R.id.tvCoins);
        pointsText = findViewById(R.id.tvPoints);
        strPointsText = findViewById(R.id.tvStrPoints);
        nextLevelText = findViewById(R.id.tvNextLevel);
        seeAllButton = findViewById(R.id.btnSeeAll);
        booksRecyclerView = findViewById(R.id.rvBooks);
    }

    /**
     * Appends one Book for each id from 1 to 16 that is not in bookIds, in ascending id order,
     * after the recent ones already in books. Each Book gets its title string, all-time high
     * score, rank and two colours. For example, recent ids [3, 1] give the order 3, 1, 2, 4, 5 …
     * 16, so 16 entries. Each appended book costs two database queries.
     */
    private void addMissingBooks(List<Integer> bookIds) {
        String userId = userData.getUserUUID();
        if (!bookIds.contains(1))
            books.add(new Book(1, getString(R.string.addition), database.getHighScore(userId, 1, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 1), getResources().getColor(R.color.color_primary_book1), getResources().getColor(R.color.color_primary_dark_book1)));
        if (!bookIds.contains(2))
            books.add(new Book(2, getString(R.string.subtraction), database.getHighScore(userId,2, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 2), getResources().getColor(R.color.color_primary_book2), getResources().getColor(R.color.color_primary_dark_book2)));
        if (!bookIds.contains(3)) 
            books.add(new Book(3, getString(R.string.multiplication), database.getHighScore(userId,3, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 3), getResources().getColor(R.color.color_primary_book3), getResources().getColor(R.color.color_primary_dark_book3)));
        if (!bookIds.contains(4)) 
            books.add(new Book(4, getString(R.string.division), database.getHighScore(userId,4, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 4), getResources().getColor(R.color.color_primary_book4), getResources().getColor(R.color.color_primary_dark_book4)));
        if (!bookIds.contains(5)) 
            books.add(new Book(5, getString(R.string.basic_random), database.getHighScore(userId,5, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 5), getResources().getColor(R.color.color_primary_book5), getResources().getColor(R.color.color_primary_dark_book5)));
        if (!bookIds.contains(6)) 
            books.add(new Book(6, getString(R.string.average_median_range), database.getHighScore(userId,6, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 6), getResources().getColor(R.color.color_primary_book6), getResources().getColor(R.color.color_primary_dark_book6)));
        if (!bookIds.contains(7)) 
            books.add(new Book(7, getString(R.string.power), database.getHighScore(userId,7, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 7), getResources().getColor(R.color.color_primary_book7), getResources().getColor(R.color.color_primary_dark_book7)));
        if (!bookIds.contains(8)) 
            books.add(new Book(8, getString(R.string.statistics), database.getHighScore(userId,8, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 8), getResources().getColor(R.color.color_primary_book8), getResources().getColor(R.color.color_primary_dark_book8)));
        if (!bookIds.contains(9)) 
            books.add(new Book(9, getString(R.string.smallest_largest), database.getHighScore(userId,9, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 9), getResources().getColor(R.color.color_primary_book9), getResources().getColor(R.color.color_primary_dark_book9)));
        if (!bookIds.contains(10)) 
            books.add(new Book(10, getString(R.string.equations), database.getHighScore(userId,10, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 10), getResources().getColor(R.color.color_primary_book10), getResources().getColor(R.color.color_primary_dark_book10)));
        if (!bookIds.contains(11)) 
            books.add(new Book(11, getString(R.string.everything), database.getHighScore(userId,11, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 11), getResources().getColor(R.color.color_primary_book11), getResources().getColor(R.color.color_primary_dark_book11)));
        if (!bookIds.contains(12)) 
            books.add(new Book(12, getString(R.string.sequence_and_series), database.getHighScore(userId,12, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 12), getResources().getColor(R.color.color_primary_book12), getResources().getColor(R.color.color_primary_dark_book12)));
        if (!bookIds.contains(13))
            books.add(new Book(13, getString(R.string.brain_qz_1), database.getHighScore(userId,13, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 13), getResources().getColor(R.color.color_primary_book13), getResources().getColor(R.color.color_primary_dark_book13)));
        if (!bookIds.contains(14)) 
            books.add(new Book(14, getString(R.string.brain_qz_2), database.getHighScore(userId,14, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 14), getResources().getColor(R.color.color_primary_book14), getResources().getColor(R.color.color_primary_dark_book14)));
        if (!bookIds.contains(15)) 
            books.add(new Book(15, getString(R.string.brain_qz_3), database.getHighScore(userId,15, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 15), getResources().getColor(R.color.color_primary_book15), getResources().getColor(R.color.color_primary_dark_book15)));
        if (!bookIds.contains(16))
            books.add(new Book(16, getString(R.string.brain_qz_4), database.getHighScore(userId,16, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 16), getResources().getColor(R.color.color_primary_book16), getResources().getColor(R.color.color_primary_dark_book16)));
    }

    /**
     * photoUrl must be non-null because isEmpty is called on it; an empty URL means the generated
     * avatar is shown instead.
     */
    private void loadProfilePhoto(final String name, final String gender, final String photoUrl) {

        if (photoUrl.isEmpty()) {  // If no photo uploaded
            AppHelper.setAvatar(context, profilePhoto, photoNameText, name, gender, "photoMed");
        } else {  // If photo uploaded
            // The name text is hidden and the default avatar drawable is set as a placeholder, so
            // something shows while Glide loads or if it fails.
            photoNameText.setVisibility(View.GONE);
            profilePhoto.setVisibility(View.VISIBLE);
            profilePhoto.setImageDrawable(AppHelper.getAvatarDrawable(context, gender, "photoMed"));

            // Glide.with(this) ties the request to this activity's lifecycle, and the listener
            // only acts on failure.
            Glide.with(this).load(photoUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failure falls back to the same avatar as the empty-URL case, and any
                    // exception from that fallback is printed rather than thrown out of Glide's
                    // callback.
                    try {
                        AppHelper.setAvatar(context, profilePhoto, photoNameText, name, gender, "photoMed");
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    // Returning false leaves Glide's own failure handling for the target in place.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide set the loaded drawable into profilePhoto as
                    // usual.
                    return false;
                }
            }).into(profilePhoto);
        }
    }

    /**
     * Fills every view bound by initViews. It reads the profile summary, sums the high scores,
     * derives the level and next-level row, then builds the book list.
     */
    public void populateScreen() {

        // Set Profile Photo
        String[] summary = database.getProfileSummary(userData.getUserUUID());
        // Summary positions 0, 1 and 2 feed name, gender and photo URL in that order.
        loadProfilePhoto(summary[0], summary[1], summary[2]);

        // Set User Name
        userNameText.setText(userData.getUserName());

        // Set Level and Points
        totalPoints = 0;
        // Covers the same ids 1 to 16 that addMissingBooks fills in, so the total and the book
        // list agree.
        for (int bookId = 1; bookId <= 16; bookId++)
            totalPoints += database.getHighScore(userData.getUserUUID(), bookId, LeaderboardActivity.FilterPeriod.AllTime);
        // Level turns the point total into a level name and the points needed for the next level.
        Level level = new Level(context, totalPoints);
        levelText.setText(level.getLevelName());

        // Set Coins and Points
        coinsText.setText(AppHelper.formatNumber(userData.getTotalCoins()));
        pointsText.setText(AppHelper.formatNumber(totalPoints));

        // Set Points Needed For Next Level
        nextLevelPoints = level.getRequiredPointsForNextLevel();

        int[] levelPointsList = getResources().getIntArray(R.array.level_min_points);
        // The last entry of level_min_points is the top level's minimum. A total equal to it
        // already counts as top level, so the next-level row is hidden.
        if (totalPoints < levelPointsList[levelPointsList.length - 1]) {
            // When not in the highest level
            nextLevelLayout.setVisibility(View.VISIBLE);
            nextLevelText.setText(AppHelper.formatNumber(nextLevelPoints));
        } else {
            // When in the highest level
            nextLevelLayout.setVisibility(View.GONE);
            // With the next-level row gone, both point texts are centred so they don't sit to one
            // side.
            pointsText.setGravity(Gravity.CENTER_HORIZONTAL);
            strPointsText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Set Recently Played Books
        booksRecyclerView.setHasFixedSize(true);
        // Horizontal list, so the books scroll sideways.
        booksRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // bookIds is collected from this list before addMissingBooks runs, so the recent books
        // keep their order and are not added twice.
        books = database.getRecentlyPlayedBooks(userData.getUserUUID());
        List<Integer> bookIds = new ArrayList<>();
        for (Book book : books)
            bookIds.add(book.getBookId());
        addMissingBooks(bookIds);
        // The adapter gets the same list object that addMissingBooks just extended.
        bookAdapter = new BookListAdapter(context, books);
        booksRecyclerView.setAdapter(bookAdapter);

    }

    /**
     * Runs the whole capture in one pass: setup, layout choice, population, then a delayed save
     * and finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preview alone is in night mode; the app and the Home below keep theirs.
        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // Night mode is set before super.onCreate so the first configuration and every inflated
        // view already use night resources.
        super.onCreate(savedInstanceState);

        context = this;
        database = new DatabaseHelper(context);
        userData = new AppPreferences(context);

        // The language is applied before setContentView so the inflated layout and getString calls
        // use it.
        AppHelper.setLanguage(context, userData.getLanguage());

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // For example, 1080 by 2160 gives 2.0 and the large layout, while 1080 by 1920 gives about
        // 1.78 and the regular one.
        float ratio = (float) size.y / size.x;
        if (ratio >= 2)  // If screen height >= 2 x screen width
            setContentView(R.layout.activity_home_large);
        else
            setContentView(R.layout.activity_home);

        initViews();
        // INVISIBLE, unlike GONE, keeps the views in layout so they are still measured and drawn
        // into the cache.
        rootView.setVisibility(View.INVISIBLE);
        // Must follow initViews, since populateScreen writes to the bound views.
        populateScreen();

        // Save a snapshot of the rendered content, then close
        new Handler().postDelayed(new Runnable() {
            // Posted to a Handler on the main thread 500 ms after onCreate, so the delay gives
            // layout and the photo load time before the render.
            @Override
            public void run() {
                try {
                    // Enabling the drawing cache makes getDrawingCache return a bitmap of
                    // contentLayout as currently laid out.
                    contentLayout.setDrawingCacheEnabled(true);
                    // the screen's background, which the content itself does not draw
                    contentLayout.setDrawingCacheBackgroundColor(getResources().getColor(R.color.appColorBackground));
                    Bitmap bitmap = contentLayout.getDrawingCache();
                    // The name is fixed, so each run overwrites the previous night_mode.jpg in the
                    // app's private files directory.
                    File file = new File(getFilesDir().getAbsolutePath() + File.separator + "night_mode.jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    // JPEG at quality 100, the highest setting, written straight to the stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // RESULT_OK is set only after the file has been written and closed.
                    setResult(Activity.RESULT_OK);
                    finish();
                    // Called after finish so this activity closes with these two animations.
                    overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_end_activity);
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is an IOException, so it is caught first. Both failure
                    // paths finish without setting a result, so the caller gets RESULT_CANCELED.
                    e.printStackTrace();
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }, 500);
    }
}
