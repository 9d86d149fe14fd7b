/*
 * Shows speed history entries as rows of date, upload and download, with an optional checkbox per
 * row for choosing several. Selection state lives in the public boolean array selected, indexed
 * like entries. Checkbox taps, row taps, selectAll and deselectAll change it, and each tap calls
 * SelectionListener.onSelectionChanged. selectionMode only controls whether the checkboxes are
 * visible, and getSelectedEntries reads the array back into a list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.SpeedHistoryEntry;

import com.microapp.fivegconverter.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class SpeedHistoryAdapter extends BaseAdapter {
    /**
     * Read in getView; set it and call notifyDataSetChanged to show or hide the checkboxes.
     */
    public boolean selectionMode = false;
    /**
     * Held weakly; getView inflates new rows from it.
     */
    private WeakReference<Context> contextRef;
    private SelectionListener listener;
    public ArrayList<SpeedHistoryEntry> entries;
    private LayoutInflater inflater;
    public boolean[] selected;


    public SpeedHistoryAdapter(Context context, ArrayList<SpeedHistoryEntry> entries, SelectionListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.entries = entries;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // Sized once to the starting entry count. entries and selected must keep the same length
        // for the index lookups below.
        selected = new boolean[entries.size()];
    }


    public interface SelectionListener {
        void onSelectionChanged();
    }

    private static class HistoryRowHolder {
        private TextView dateView;
        private TextView uploadView;
        private TextView downloadView;
        private CheckBox checkBox;
        private LinearLayout rowContainer;
    }

    private void onCheckBoxClicked(int index, View view) {
        CheckBox checkBox = (CheckBox) view;
        selected[index] = checkBox.isChecked();
        listener.onSelectionChanged();
    }

    private void onRowClicked(HistoryRowHolder rowHolder, int position, View view) {
        // Toggles the checkbox in code, then copies its new state into selected.
        rowHolder.checkBox.setChecked(!rowHolder.checkBox.isChecked());
        selected[position] = rowHolder.checkBox.isChecked();
        listener.onSelectionChanged();
    }

    public ArrayList<SpeedHistoryEntry> getSelectedEntries() {
        ArrayList<SpeedHistoryEntry> selectedItems = new ArrayList<>();

        // Selected entries come back in list order.
        for (int index = 0; index < selected.length; index++) {
            if (selected[index])
                selectedItems.add(entries.get(index));
        }

        return selectedItems;
    }

    public void selectAll() {
        Arrays.fill(selected, true);
        notifyDataSetChanged();
    }

    public void deselectAll() {
        Arrays.fill(selected, false);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       HistoryRowHolder rowHolder;

        // A new row caches its views in a HistoryRowHolder stored as the view's tag; a recycled
        // row reads them back from the tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(contextRef.get());
            convertView = inflater.inflate(R.layout.adapter_speed_history, parent, false);
            rowHolder = new HistoryRowHolder();
            rowHolder.dateView = convertView.findViewById(R.id.date);
            rowHolder.uploadView = convertView.findViewById(R.id.upload);
            rowHolder.downloadView = convertView.findViewById(R.id.download);
            rowHolder.checkBox = convertView.findViewById(R.id.cb);
            rowHolder.rowContainer = convertView.findViewById(R.id.ll_view);


            convertView.setTag(rowHolder);
        } else {
            rowHolder = (HistoryRowHolder) convertView.getTag();
        }

        SpeedHistoryEntry currentEntry = entries.get(position);

        // A NumberFormatException from either getter is printed, and that text keeps whatever a
        // recycled row last showed.
        try {
            rowHolder.uploadView.setText(currentEntry.getUpload());

            rowHolder.downloadView.setText(currentEntry.getDownload());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        rowHolder.dateView.setText(currentEntry.getDate());

        // Only the part before the first comma is shown, replacing the full date set just above;
        // for example, a,b shows a. getDate must contain a comma, since dt[1] is read for the
        // print.
        String[] dt = currentEntry.getDate().split(",");
        System.out.println("HistoryAdapter.getView..." + dt[0] + "  " + dt[1] + "  " + currentEntry.getDate());
        String newDt = dt[0];


        rowHolder.dateView.setText(newDt);

        rowHolder.checkBox.setChecked(selected[position]);
        // Listeners are set again on every bind so they refer to this position, not the one the
        // recycled row last showed.
        rowHolder.checkBox.setOnClickListener(v -> onCheckBoxClicked(position, v));
        rowHolder.rowContainer.setOnClickListener(v -> onRowClicked(rowHolder, position, v));
        int state = selectionMode ? View.VISIBLE : View.GONE;
        rowHolder.checkBox.setVisibility(state);

        return convertView;
    }

}
