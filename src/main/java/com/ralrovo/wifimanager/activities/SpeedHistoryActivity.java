/*
 * Shows the stored speed-test history in a list and lets the user delete chosen entries. Records
 * come from HistoryStore and are wrapped in a SpeedHistoryAdapter, which holds the per-entry
 * selection and a public selectionMode flag. The clean button toggles selection mode, which swaps
 * the clean button for the select-all row and the delete layout. Entry selection changes reach the
 * activity through onSelectionChanged, and the select-all controls drive the adapter directly.
 * Deleting writes to the store, reloads the list, builds a new adapter and returns the screen to
 * its non-selection layout.
 */
package com.ralrovo.wifimanager.activities;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.microapp.fivegconverter.R;

import app.adapter.SpeedHistoryAdapter;
import app.analytics.AnalyticsKt;

import java.util.ArrayList;

import app.model.SpeedHistoryEntry;
import data.HistoryStore;

/**
 * Implements the adapter's listener so that an adapter built with this activity as its third
 * argument calls back onSelectionChanged whenever entry selection changes.
 */
public class SpeedHistoryActivity extends BaseActivity implements SpeedHistoryAdapter.SelectionListener {

    private ListView historyList;


    private HistoryStore historyStore;
    private SpeedHistoryAdapter adapter;

    private CheckBox selectAllCheckBox;
    private Button deleteButton;
    private AppCompatButton cleanButton;
    private LinearLayout deleteLayout;
    private LinearLayout selectAllLayout;
    private TextView noHistoryText;
    /**
     * Replaced by the store's result in initViews and after each delete, and the current adapter
     * is built over it.
     */
    private ArrayList<SpeedHistoryEntry> records = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_history;
    }

    @Override
    public void initViews() {

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        historyStore = new HistoryStore(this);
        historyList = findViewById(R.id.listView);
        deleteButton = findViewById(R.id.delete);
        cleanButton = findViewById(R.id.clean);
        deleteLayout = findViewById(R.id.view_delete);
        selectAllLayout = findViewById(R.id.selectAll);
        noHistoryText = findViewById(R.id.noHistory);


        records = new ArrayList<>();
        records = historyStore.loadRecords();
        System.out.println("HistoryActivity.onCreate..." + records.size());
        // The activity is passed both as the adapter's context and as its selection listener.
        adapter = new SpeedHistoryAdapter(this, records, this);
        historyList.setAdapter(adapter);


        selectAllCheckBox = findViewById(R.id.iv_Select);
        selectAllCheckBox.setOnClickListener(this::onSelectAllCheckClick);

        cleanButton.setOnClickListener(this::onCleanClick);

        selectAllLayout.setOnClickListener(this::onSelectAllLayoutClick);

        deleteButton.setOnClickListener(this::onDeleteClick);

        // With entries present, for example 3, the delete button is shown and the no-history text
        // hidden; with 0 entries the reverse holds.
        if (records.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            noHistoryText.setVisibility(View.GONE);
        } else {
            noHistoryText.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        LinearLayout adsView=findViewById(R.id.adsbanner);

        // The banner view supplied by BaseActivity is appended to the ads container.
        View bannerView = getBannerView();
        adsView.addView(bannerView);

    }

    @Override
    public void onSelectionChanged() {
        int selectedCount = adapter.getSelectedEntries().size();

        // update checkbox
        int totalItems = historyStore.loadRecords().size();
        selectAllCheckBox.setChecked(selectedCount == totalItems);

        updateDeleteButton(selectedCount);
    }

    // Update delete button color based on selected count
    private void updateDeleteButton(int selectedCount) {
        if (selectedCount > 0) {
            deleteButton.setTextColor(getResources().getColor(R.color.inner_bg));
            deleteButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_selected_bg, null));
        } else {
            deleteButton.setTextColor(getResources().getColor(R.color.water));
            deleteButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_unselected_bg, null));
        }
    }


    // --- Handlers ---

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * By the time the click arrives the checkbox has already flipped, so isChecked is the new
     * state. Checked selects every entry and unchecked clears them, and both branches log the same
     * event name. The button style is then taken from the adapter's actual selected count.
     */
    private void onSelectAllCheckClick(View v) {
        if (selectAllCheckBox.isChecked()) {
            adapter.selectAll();
            AnalyticsKt.logEvent(this, "FIREBASE_INTERNET_SPEED_HISTORY_SELECT_ALL");
        } else {
            adapter.deselectAll();
            AnalyticsKt.logEvent(this, "FIREBASE_INTERNET_SPEED_HISTORY_SELECT_ALL");
        }
        updateDeleteButton(adapter.getSelectedEntries().size());
    }

    private void onCleanClick(View v) {
        // Each click flips the adapter's mode. Entering shows the select-all row and delete layout
        // and hides the clean button, and leaving restores them.
        adapter.selectionMode = !adapter.selectionMode;

        if (adapter.selectionMode) {
            selectAllLayout.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
        updateDeleteButton(0); // reset button color
    }

    private void onSelectAllLayoutClick(View v) {
        // A click on the row does not toggle the checkbox itself, so it is flipped here by hand
        // before the same select-all logic runs.
        selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
        if (selectAllCheckBox.isChecked()) {
            adapter.selectAll();
            AnalyticsKt.logEvent(this, "FIREBASE_INTERNET_SPEED_HISTORY_SELECT_ALL");
        } else {
            adapter.deselectAll();
            AnalyticsKt.logEvent(this, "FIREBASE_INTERNET_SPEED_HISTORY_SELECT_ALL");
        }
        updateDeleteButton(adapter.getSelectedEntries().size());
    }

    private void onDeleteClick(View v) {
        // With nothing selected, only a prompt toast is shown and the store is left unchanged.
        if (adapter.getSelectedEntries().size() > 0) {
            // After the store removes the selected entries, the list is reloaded from the store
            // instead of being edited in place.
            historyStore.deleteRecords(adapter.getSelectedEntries());
            // Refresh list
            records = historyStore.loadRecords();
            if (records != null) {
                // A fresh adapter over the reloaded records replaces the old one on the ListView.
                adapter = new SpeedHistoryAdapter(SpeedHistoryActivity.this, records, SpeedHistoryActivity.this);
                historyList.setAdapter(adapter);
                // When no entries remain, the placeholder text is shown and both the delete button
                // and the select-all checkbox are hidden.
                if (records.isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                    noHistoryText.setVisibility(View.VISIBLE);
                    selectAllCheckBox.setVisibility(View.INVISIBLE);
                }
                if (records.size() == 0) {
                    noHistoryText.setVisibility(View.VISIBLE);
                    selectAllCheckBox.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
            }

            // Reset UI
            selectAllLayout.setVisibility(View.GONE);
            // Whatever remains, the screen leaves selection mode's layout and the button returns
            // to its unselected style.
            cleanButton.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            updateDeleteButton(0);

            Toast.makeText(SpeedHistoryActivity.this, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
            AnalyticsKt.logEvent(this, "FIREBASE_INTERNET_SPEED_HISTORY_DELETE_BTN");
        } else {
            Toast.makeText(SpeedHistoryActivity.this, "Please Select Items!", Toast.LENGTH_SHORT).show();
        }
    }

    // --- End Handlers ---

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
