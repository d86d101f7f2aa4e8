/*
 * Fragment that shows one book's leaderboard in a vertical RecyclerView, or an empty-state text
 * when no user list is found for that book. newInstance stores the book id in the arguments
 * bundle. onCreateView reads the id back, takes the user list of the first matching entry in the
 * hosting activity's leaderBoards, and hands it to LeaderboardAdapter. The fragment must be
 * created through newInstance and attached to a LeaderboardActivity. Any exception during view
 * creation makes it return null, so the fragment then has no view.
 */
package leaderboard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LeaderboardAdapter;
import app.util2.NetworkChecker;

import com.nornetix.R;
import com.nornetix.model.LeaderBoard;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity;

import java.util.List;

public class LeaderboardFragment extends Fragment {
    public static LeaderboardFragment newInstance(int bookId) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    LeaderboardAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextView emptyView;
    NetworkChecker networkChecker;
    List<User> users;
    /**
     * Defaults to 0 and is overwritten from the arguments on every onCreateView.
     */
    public int bookId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            networkChecker = new NetworkChecker(getActivity());
            View view = inflater.inflate(R.layout.fragment_leaderbord, container, false);
            recyclerView = view.findViewById(R.id.recycler_view);
            emptyView = view.findViewById(R.id.tvEmptyView);
            // getArguments() is null if newInstance was bypassed; the resulting
            // NullPointerException falls into the catch, and the fragment gets no view.
            bookId = getArguments().getInt("bookId");
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Takes the user list of the first leaderboard with this book id. The cast throws if
            // getActivity() is not a LeaderboardActivity, and the catch below then returns null.
            for (LeaderBoard leaderBoard : ((LeaderboardActivity) getActivity()).leaderBoards) {
                if (leaderBoard.getBookId() == bookId) {
                    users = leaderBoard.getUserList();
                    break;
                }
            }

            // users stays null when no board matches, e.g. bookId 7 with boards for books 3 and 5,
            // so the empty view is shown. users is never reset, so a list found in an earlier
            // onCreateView call survives. An empty but non-null list still goes to the adapter.
            if (users != null) {
                adapter = new LeaderboardAdapter(getActivity(), users, bookId);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            return view;

        } catch (Exception e) {
            return null;
        }
    }
}
