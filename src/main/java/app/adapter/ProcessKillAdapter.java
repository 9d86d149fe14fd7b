/*
 * Shows apps by label and icon and, on request, removes them from the top one at a time with a
 * slide-out animation, then returns control to the host RAMActivity. startProcessChain starts a
 * chain of Handler posts. Each step removes the head of apps, tells the RecyclerView, and
 * schedules the next step 300 ms later through next. next switches to the host's
 * finishAndShowComplete once the list is empty. The view holder's animateRemove runs a 300 ms
 * slide and fade that fills each gap.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AnimatedViewHolder;

import com.ralrovo.wifimanager.activities.RAMActivity;
import com.microapp.fivegconverter.R;

import java.util.ArrayList;

public class ProcessKillAdapter extends RecyclerView.Adapter<ProcessKillAdapter.ProcessViewHolder> {

    private final Context context;
    /**
     * The caller's list, not copied; the removal chain removes from it directly.
     */
    private ArrayList<ApplicationInfo> apps;

    public ProcessKillAdapter(ArrayList<ApplicationInfo> apps, Context context) {

        this.apps = apps;
        this.context = context;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ProcessViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cpu_kill_view, viewGroup, false);
        return new ProcessViewHolder(layoutView);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ProcessViewHolder holder, int position) {

        // Label and icon are loaded through PackageManager on every bind.
        holder.nameView.setText(apps.get(position).loadLabel(context.getPackageManager()));
        holder.iconView.setImageDrawable(apps.get(position).loadIcon(context.getPackageManager()));

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return apps.size();
    }

    // Holder for one app row
    public static class ProcessViewHolder extends RecyclerView.ViewHolder implements AnimatedViewHolder {
        private final TextView nameView;
        private final ImageView iconView;

        public ProcessViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvAppName);
            iconView = view.findViewById(R.id.ivIcon);
        }

        @Override
        public void preAnimateAdd(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void preAnimateRemove(RecyclerView.ViewHolder viewHolder) {
            System.out.println("agent on pre removal");
        }

        @Override
        public void animateAdd(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener) {

        }

        /**
         * Slides the row right by its own width while fading it out over 300 ms, the same length
         * as the gap between removals. The listener is passed to the animator so it is told when
         * the animation starts and ends.
         */
        @Override
        public void animateRemove(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener) {
            System.out.println("agent on post removal");

            ViewCompat.animate(itemView)
                    .translationX(itemView.getWidth())
                    .alpha(0)
                    .setDuration(300)
                    .setListener(listener).start();
        }
    }

    /**
     * Starts a timed chain that removes the head row up to 12 times in all, 300 ms apart. 300 ms
     * after the last removal, or once the list is empty, the host's finishAndShowComplete runs.
     * Context must be a RAMActivity.
     */
    public void startProcessChain() {
        // If apps is empty, this first remove throws and the exception is printed, so no step and
        // no completion is scheduled.
        try {
            apps.remove(0);
            notifyItemRangeRemoved(0, 1);
            // new Handler() uses the Looper of the calling thread, so every later step runs on
            // that thread too.
            new Handler().postDelayed(next(this::removeSecond), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /** The next step of the chain, or the host's completion once no row is left. */
    private Runnable next(Runnable step) {
        // Emptiness is checked right after the current removal. Example with 3 apps: start and
        // removeSecond each schedule the next step, then removeThird empties the list, so
        // finishAndShowComplete runs 300 ms later instead of removeFourth.
        return apps.isEmpty() ? ((RAMActivity) context)::finishAndShowComplete : step;
    }

    private void removeSecond() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeThird), 300L);
    }

    private void removeThird() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeFourth), 300L);
    }

    private void removeFourth() {
        apps.remove(0);
        this.notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeFifth), 300L);
    }

    private void removeFifth() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeSixth), 300L);
    }

    private void removeSixth() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeSeventh), 300L);
    }

    private void removeSeventh() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeEighth), 300L);
    }

    private void removeEighth() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeNinth), 300L);
    }

    private void removeNinth() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeTenth), 300L);
    }

    private void removeTenth() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeEleventh), 300L);
    }

    private void removeEleventh() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(next(this::removeHeadAndNotifyHost), 300L);
    }

    /**
     * Always schedules completion, so with more than 12 apps the chain ends while rows are still
     * listed.
     */
    private void removeHeadAndNotifyHost() {
        apps.remove(0);
        notifyItemRangeRemoved(0, 1);
        new Handler().postDelayed(((RAMActivity) context)::finishAndShowComplete, 300L);
    }


}
