/*
 * Starts the custom animations the moment RecyclerView asks for them. animateAdd and animateRemove
 * record each AnimatedViewHolder row in running and give it a Listener to call back. When an
 * animation ends, that Listener resets the view, takes the holder out of running and reports it
 * finished. It also signals that all animations are done once running is empty. isRunning and
 * endAnimations both work from that same list.
 */
package animator;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import app.animation.AnimatedViewHolder;

/**
 * Lets rows that are AnimatedViewHolders run their own add and remove animations; other rows and
 * moves and changes finish at once.
 */
public class CustomItemAnimator extends SimpleItemAnimator {

    /**
     * Holders whose own animation has started and not yet ended. Listener.onAnimationEnd is the
     * only place an entry leaves this list.
     */
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Rows that cannot animate themselves are reported removed at once, with nothing added to
        // running.
        if (!(holder instanceof AnimatedViewHolder)) {
            dispatchRemoveFinished(holder);
            return false;
        }
        AnimatedViewHolder animated = (AnimatedViewHolder) holder;
        // The holder sets its starting state before it is tracked and its animation begins.
        animated.preAnimateRemove(holder);
        running.add(holder);
        animated.animateRemove(holder, new Listener(holder, true));
        // Returning false means runPendingAnimations is not needed for this holder, because its
        // animation is already under way.
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AnimatedViewHolder)) {
            dispatchAddFinished(holder);
            return false;
        }
        AnimatedViewHolder animated = (AnimatedViewHolder) holder;
        animated.preAnimateAdd(holder);
        running.add(holder);
        animated.animateAdd(holder, new Listener(holder, false));
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Moves are not animated: the row takes its new place and is reported finished at once.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The old holder is reported first. The new one is reported separately only when it is a
        // different holder, so a change within one holder is not dispatched twice.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    /**
     * Empty because animateAdd and animateRemove start their animations directly and return false.
     */
    @Override
    public void runPendingAnimations() {
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancels the itemView's animation. The holder leaves running only if this cancel leads to
        // the Listener's onAnimationEnd.
        ViewCompat.animate(item.itemView).cancel();
    }

    @Override
    public void endAnimations() {
        // Loops over a copy because ending an animation can reach onAnimationEnd, which removes
        // from running during the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty();
    }

    /**
     * There is one Listener per started animation. The remove flag chooses between the remove and
     * add dispatch calls.
     */
    private class Listener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;
        private final boolean remove;

        Listener(RecyclerView.ViewHolder holder, boolean remove) {
            this.holder = holder;
            this.remove = remove;
        }

        @Override
        public void onAnimationStart(View view) {
            if (remove) {
                dispatchRemoveStarting(holder);
            } else {
                dispatchAddStarting(holder);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            // Drops the listener so later animations on this view do not call it again. It then
            // restores alpha 1 and translationX 0 so a recycled view appears unshifted.
            ViewCompat.animate(view).setListener(null);
            view.setAlpha(1);
            view.setTranslationX(0);
            running.remove(holder);
            if (remove) {
                dispatchRemoveFinished(holder);
            } else {
                dispatchAddFinished(holder);
            }
            // Fires only after the last tracked holder ends. For example, with two adds running,
            // the first end leaves one entry and only the second end triggers this.
            if (running.isEmpty()) {
                dispatchAnimationsFinished();
            }
        }

        /**
         * A cancel does nothing here; finishing is left to onAnimationEnd.
         */
        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
