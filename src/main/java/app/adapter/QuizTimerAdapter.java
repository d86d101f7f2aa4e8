/*
 * Shows selectable quiz timers. The selected timer gets highlighted backgrounds, white text and
 * shadows, and the others get plain colors. Each row layout carries its position as a tag and has
 * a TimerClickListener. That listener clears every timer's selection, selects the tapped one and
 * redraws the list, playing a click sound once sound is enabled and loaded. SoundLoadListener sets
 * soundLoaded when the pool reports a load, and getSelectedTimerId reads the current choice back.
 * The row layout depends on whether the context is a QuizTimerActivity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;

import com.nornetix.R;
import com.nornetix.model.QuizTimer;
import com.nornetix.screen.activity.QuizTimerActivity;

import java.util.List;

public class QuizTimerAdapter extends RecyclerView.Adapter<QuizTimerAdapter.QuizTimerViewHolder> {

    Context context;
    List<QuizTimer> timers;
    /**
     * Read only in the constructor, for the sound setting; a later change to the setting does not
     * affect this adapter.
     */
    DatabaseHelper prefs;
    //Sound related definitions
    AudioManager audioManager;
    /**
     * Created only when sound is enabled and null otherwise, which is why the click listener
     * checks soundEnabled first.
     */
    SoundPool soundPool;
    boolean soundEnabled;
    /**
     * Set true by SoundLoadListener. Until then, clicks play no sound.
     */
    boolean soundLoaded = false;
    int clickSoundId;
    float maxVolume;
    float streamVolume;
    /**
     * Playback volume as a fraction of the music stream's maximum, taken once at construction.
     */
    float volume;

    public QuizTimerAdapter(Context context, List<QuizTimer> timers) {
        this.context = context;
        prefs = new DatabaseHelper(context);
        this.timers = timers;
        soundEnabled = prefs.isSoundEnabled();

        //Load click sound for timer selection
        if (soundEnabled) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Allows up to 10 simultaneous streams on the music stream. The last argument is the
            // sample-rate quality, 0 by default.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
            // Loading is asynchronous. The returned id can be stored at once, but it is played
            // only after SoundLoadListener fires.
            clickSoundId = soundPool.load(context, R.raw.music_button_press, 1);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: a stream volume of 6 out of a maximum of 15 gives 0.4, which is used for
            // both the left and right channels.
            volume = streamVolume / maxVolume;
        }
    }

    public String getSelectedTimerId() {
        // Defaults to the first timer, so the first id is returned when none is selected. An empty
        // list throws here.
        String timerId = timers.get(0).getTimerId();
        // If several timers are marked, the first selected one wins.
        for (QuizTimer timer : timers) {
            if (timer.isSelected()) {
                timerId = timer.getTimerId();
                break;
            }
        }
        return timerId;
    }

    @Override
    public void onBindViewHolder(QuizTimerViewHolder holder, int position) {
        QuizTimer timer = timers.get(position);
        String timerId = timers.get(position).getTimerId();

        // Both branches set every styled property because holders are reused between selected and
        // unselected rows. The zero shadow layer removes a shadow left from an earlier selected
        // bind.
        if (timer.isSelected()) {
            holder.timerLayout.setBackgroundResource(R.drawable.draw_back_quiz_timer_sel_item);
            holder.separator.setBackgroundColor(context.getResources().getColor(R.color.color_border_sel_timer_item));
            holder.contentLayout.setBackgroundResource(R.drawable.draw_back_quiz_timer_sel_content);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_text_timer_white));
            holder.subtitleText.setTextColor(context.getResources().getColor(R.color.color_text_timer_white));
            holder.pointsText.setTextColor(context.getResources().getColor(R.color.color_text_timer_white));
            holder.pointsLabel.setTextColor(context.getResources().getColor(R.color.color_text_timer_white));
            holder.titleText.setShadowLayer(1f, 0.5f, 0.5f, context.getResources().getColor(R.color.color_shadow_text_timer));
            holder.subtitleText.setShadowLayer(1f, 0.5f, 0.5f, context.getResources().getColor(R.color.color_shadow_text_timer));
            holder.pointsText.setShadowLayer(1f, 0.5f, 0.5f, context.getResources().getColor(R.color.color_shadow_text_timer));
            holder.pointsLabel.setShadowLayer(1f, 0.5f, 0.5f, context.getResources().getColor(R.color.color_shadow_text_timer));
        } else {
            holder.timerLayout.setBackgroundResource(R.drawable.draw_back_quiz_timer_item);
            holder.separator.setBackgroundColor(context.getResources().getColor(R.color.color_border_timer_item));
            holder.contentLayout.setBackgroundResource(R.drawable.draw_back_quiz_timer_content);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_text_timer_title));
            holder.subtitleText.setTextColor(context.getResources().getColor(R.color.color_text_timer_subtitle));
            holder.pointsText.setTextColor(context.getResources().getColor(R.color.color_text_timer_title));
            holder.pointsLabel.setTextColor(context.getResources().getColor(R.color.color_text_timer_subtitle));
            holder.titleText.setShadowLayer(0f, 0f, 0f, 0);
            holder.subtitleText.setShadowLayer(0f, 0f, 0f, 0);
            holder.pointsText.setShadowLayer(0f, 0f, 0f, 0);
            holder.pointsLabel.setShadowLayer(0f, 0f, 0f, 0);
        }

        // Icons are chosen by exact, case-sensitive id. Any id other than the four named gets
        // ic_quiz_timer_5.
        if (timerId.equals("Cheetah")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_quiz_timer_1));
        } else if (timerId.equals("Lion")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_quiz_timer_2));
        } else if (timerId.equals("Tiger")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_quiz_timer_3));
        } else if (timerId.equals("Giraffe")) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_quiz_timer_4));
        } else {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_quiz_timer_5));
        }
        holder.titleText.setText(timer.getTimerTitle());
        holder.subtitleText.setText(timer.getTimerSubTitle());
        holder.pointsText.setText(timer.getMaxPoints());
        // The tag holds the position that TimerClickListener reads back as the index to select.
        holder.timerLayout.setTag(position);
        holder.timerLayout.setOnClickListener(new TimerClickListener(this));
    }

    @Override
    public QuizTimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // A QuizTimerActivity context gets the activity row layout and any other context gets the
        // dialog layout. The holder looks up the same ids in either layout.
        if (context instanceof QuizTimerActivity)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_quiz_timer_activity, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_quiz_timer_dialog, parent, false);
        return new QuizTimerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    class QuizTimerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout timerLayout, contentLayout;
        View separator;
        ImageView icon;
        TextView titleText, subtitleText, pointsText, pointsLabel;

        public QuizTimerViewHolder(View itemView) {
            super(itemView);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.layoutTimer);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.layoutTimerContent);
            separator = itemView.findViewById(R.id.viewSeparator);
            icon = (ImageView) itemView.findViewById(R.id.ivTimer);
            titleText = (TextView) itemView.findViewById(R.id.tvTimerTitle);
            subtitleText = (TextView) itemView.findViewById(R.id.tvTimerSubtitle);
            pointsText = (TextView) itemView.findViewById(R.id.tvPoints);
            pointsLabel = (TextView) itemView.findViewById(R.id.tvPointsStr);
        }
    }
}
