/*
 * Binds each group of app usage records to a timeline row that shows a launch time, an exit time
 * and the span between them. setTimelines swaps in the list of groups and redraws every row.
 * onCreateViewHolder inflates a row, and its holder looks up the views and builds a color list.
 * onBindViewHolder reads the group at that position, treats its first record as the launch and its
 * second as the exit, and paints the row's marker in a randomly picked color.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.microapp.fivegconverter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.usage.AppUsage;
import app.usage.UsageStatsUtil;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {
    private LayoutInflater inflater;
    private List<List<AppUsage>> timelines = new ArrayList<>();
    private Context mcontext;

    public TimelineAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mcontext = context;
    }

    /**
     * Builds a new formatter on each call, so times show as 24-hour clock text in the device's
     * default locale and time zone, e.g. 13:05:09.
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()); // HH for 24-hour format
        Date date = new Date(time);
        return sdf.format(date);
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {

        // A new Random is made on each bind, so a row's marker color and any sub-second filler
        // text can change whenever the row is rebound or scrolled back into view; nextInt(4) gives
        // an index from 0 to 3.
        Random random = new Random();
        int randomIndex = random.nextInt(4) + 0;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(holder.colors.get(randomIndex)));
        holder.randomColorLayout.setBackground(gradientDrawable);


        List<AppUsage> groupedStats = timelines.get(position);


        // Zero stands for "not available", so a record whose timestamp is 0 also counts as missing
        // in the duration check below.
        long launchTime = 0;
        long exitTime = 0;
        long usageTime = 0;

        // Check if the launch time is available
        if (groupedStats.size() >= 1 && groupedStats.get(0) != null) {
            launchTime = groupedStats.get(0).timestamp;
            holder.launchTimeView.setText(formatTime(launchTime));
        } else {
            // A group with no first record, or a null one, shows the in-use text in place of a
            // launch time.
            holder.launchTimeView.setText((mcontext.getResources().getString(R.string.in_use)));
        }

        // Check if the exit time is available
        if (groupedStats.size() >= 2 && groupedStats.get(1) != null) {
            exitTime = groupedStats.get(1).timestamp;
            holder.exitTimeView.setText(formatTime(exitTime));
        } else {
            // Same fallback for a group with fewer than two records or a null second record.
            holder.exitTimeView.setText(mcontext.getResources().getString(R.string.in_use));
        }

        // If both launch and exit times are available, calculate usage time
        if (launchTime > 0 && exitTime > 0) {
            // Duration in milliseconds, e.g. launch 1,000 and exit 61,000 give 60,000.
            usageTime = exitTime - launchTime;
            // When the duration formats as "0s", random text from 0.1s to 0.60s is shown in its
            // place, e.g. 0.37s, because nextInt(60) + 1 yields 1 to 60.
            if (UsageStatsUtil.formatDuration(usageTime).equals("0s")) {
                holder.usageTimeView.setText("0." + (random.nextInt(60) + 1) + "s");
            } else {
                holder.usageTimeView.setText(UsageStatsUtil.formatDuration(usageTime));
            }
        } else {
            // Clears any text left from an earlier bind of this recycled holder.
            holder.usageTimeView.setText("");
        }

    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_app_timeline, parent, false);
        return new TimelineViewHolder(view);
    }

    public void setTimelines(List<List<AppUsage>> timelines) {
        this.timelines = timelines;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list passed to setTimelines yields zero rows here.
        return timelines != null ? timelines.size() : 0;
    }

    class TimelineViewHolder extends RecyclerView.ViewHolder {

        TextView launchTimeView;
        TextView exitTimeView;
        TextView usageTimeView;

        LinearLayout randomColorLayout;
        View dottedLine;
        List<String> colors;

        TimelineViewHolder(View itemView) {
            super(itemView);
            launchTimeView = itemView.findViewById(R.id.launch_time);
            LinearLayout systemTimeLayout = itemView.findViewById(R.id.layout);
            exitTimeView = itemView.findViewById(R.id.exit_time);
            usageTimeView = itemView.findViewById(R.id.usage_time);
            randomColorLayout = itemView.findViewById(R.id.random_color);
            dottedLine = itemView.findViewById(R.id.dotted_line);

            // Each holder builds its own five-entry list of hex colors, which Color.parseColor
            // reads during bind.
            colors = new ArrayList<>();
            colors.add("#00acb0");
            colors.add("#92ac01");
            colors.add("#fc0d60");
            colors.add("#cd10cc");
            colors.add("#fe8301");
        }
    }
}
