/*
 * Loads the package names saved in SettingsStore and shows each one as an entry in a RecyclerView,
 * or shows an empty view when none are saved. LoadAppsTask shows a progress dialog, then resolves
 * each package's label, icon, APK size, install date and version through PackageManager in the
 * background. Back on the main thread, the task writes the packages it resolved back to the store,
 * sorts the entries by name and attaches an UpdateListAdapter. onDestroy cancels a running task
 * and dismisses the dialog.
 */
package app.update;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.UpdateListAdapter;
import app.model.AppInfo;
import app.settings.SettingsStore;

import com.microapp.fivegconverter.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FixUpdateListFragment extends Fragment {
    private List<AppInfo> appItems;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressDialog progressDialog = null;
    private PackageManager packageManager = null;
    /**
     * Collects only the package names whose lookup got far enough to record a size; onPostExecute
     * saves this list back to the store in place of the list that was read.
     */
    private ArrayList<String> loadedPackages;
    /**
     * Read from the store in onCreateView; it must be set before the task starts, because
     * doInBackground iterates it by index.
     */
    private ArrayList<String> packageNames;
    private SettingsStore store;
    private LoadAppsTask loadTask;
    private String sourceTag = "";

    /**
     * Turns a byte count into a readable size by picking the 1024-based unit from the base-1024
     * logarithm; zero or negative sizes give "0".
     */
    private static String formatSize(long size) {

        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // For example, 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, which truncates to 1, so
        // the result is 1536/1024 = "1.5 KB"; 500 bytes gives 0 and "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024,
                digitGroups))
                + " " + units[digitGroups];
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_list, container, false);
        this.packageManager = getContext().getPackageManager();
        store = new SettingsStore(getContext());
        // The value taken from the intent is replaced on the next line, so the adapter always
        // receives "Fix_Update".
        sourceTag = getActivity().getIntent().getStringExtra("_data");
        sourceTag = "Fix_Update";
        System.out.println("here is the value "+sourceTag);
        recyclerView = rootView.findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = rootView.findViewById(R.id.noapps);
        this.loadedPackages = new ArrayList<>();
        appItems = new ArrayList<>();
        this.packageNames = store.getUpdateArray();
        // The task starts only when the store holds at least one package name; otherwise only the
        // empty view is shown.
        if (this.packageNames.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadTask = new LoadAppsTask(this);
            loadTask.execute();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling lets the loop in doInBackground stop before its next package, because it
        // checks isCancelled on every pass.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the fragment through a WeakReference so the task does not keep it alive; every
     * callback reads the fragment through fragmentRef.get().
     */
    private static class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<FixUpdateListFragment> fragmentRef;

        private LoadAppsTask(FixUpdateListFragment listFragment) {
            this.fragmentRef = new WeakReference<>(listFragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The loop runs until the list ends or the task is cancelled, and it builds one
            // AppInfo per saved package.
            for (int i = 0; !isCancelled() && i < fragmentRef.get().packageNames.size(); ++i) {
                AppInfo appInfo = new AppInfo();

                // A failure at any step, such as a package that is no longer installed, is printed
                // and skips only that package. An entry is added to appItems only when every step
                // succeeds.
                try {
                    appInfo.setIcon(fragmentRef.get().packageManager.getApplicationIcon(
                            fragmentRef.get().packageManager.getApplicationInfo(fragmentRef.get().packageNames.get(i)
                                    , 128)));
                    String data = (String) fragmentRef.get().packageManager.getApplicationLabel(fragmentRef.get().packageManager.getApplicationInfo(fragmentRef.get().packageNames.get(i), 128));
                    System.out.println("data is App Name " + data);
                    appInfo.setName(data);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    ApplicationInfo e = fragmentRef.get().packageManager.getApplicationInfo(fragmentRef.get().packageNames.get(i), 0);
                    // The size shown is the length of the APK file at publicSourceDir.
                    File file = new File(e.publicSourceDir);
                    long byteSize = file.length();
                    appInfo.setSize(byteSize);
                    appInfo.setSizeText(FixUpdateListFragment.formatSize(byteSize));
                    appInfo.setPackageName(fragmentRef.get().packageNames.get(i));
                    // The package counts as loaded here, before getPackageInfo, so a failure below
                    // keeps it in the saved list but leaves it out of the displayed items.
                    fragmentRef.get().loadedPackages.add(fragmentRef.get().packageNames.get(i));
                    PackageInfo packageInfo = null;
                    packageInfo = fragmentRef.get().packageManager.getPackageInfo(fragmentRef.get().packageNames.get(i), 0);
                    if (packageInfo != null) {
                        appInfo.installTime = packageInfo.firstInstallTime;
                        appInfo.setInstallDate(dateFormat.format(new Date(appInfo.installTime)));
                        appInfo.setVersion(packageInfo.versionName);
                    }
                    fragmentRef.get().appItems.add(appInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the main thread after the background loop. It runs before the isAdded check,
            // so the stored list is updated even when the view is gone.
            fragmentRef.get().store.setUpdateArray(fragmentRef.get().loadedPackages);
            Collections.sort(fragmentRef.get().appItems, (a, b) -> LoadAppsTask.compareByName(a, b));
            // Views and the dialog are touched only while the fragment is still attached to an
            // activity.
            if (fragmentRef.get().getActivity() != null && fragmentRef.get().isAdded()) {
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new UpdateListAdapter(fragmentRef.get().getContext(), fragmentRef.get().appItems,
                        fragmentRef.get().sourceTag);
                fragmentRef.get().recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                fragmentRef.get().progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; the dialog it creates is closed in
            // onPostExecute or onDestroy.
            fragmentRef.get().progressDialog = ProgressDialog.show(fragmentRef.get().getContext(),
                    null, "Please Wait...");
            super.onPreExecute();
        }

        /**
         * Orders entries by app label, ignoring case, so "camera" sorts before "Maps".
         */
        private static int compareByName(AppInfo a, AppInfo b) {
            return a.getName().toString().compareToIgnoreCase(b.getName().toString());
        }
    }


}
