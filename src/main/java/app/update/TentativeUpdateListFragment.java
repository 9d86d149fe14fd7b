/*
 * Shows details for installed apps whose package names are saved in SettingsStore's varies array.
 * When the view is created, the fragment reads that list. If the list is empty, it shows the
 * empty-state view. Otherwise it starts a background task. The task shows a progress dialog, then
 * builds an AppInfo per package off the main thread: icon, label, APK size, install date and
 * version. Back on the main thread, it saves the resolved names back to the store, sorts the apps
 * by label and hands them with sourceTag to UpdateListAdapter. onDestroy cancels an unfinished
 * task and dismisses the dialog.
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

import com.microapp.fivegconverter.R;

import app.adapter.UpdateListAdapter;
import app.model.AppInfo;
import app.settings.SettingsStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TentativeUpdateListFragment extends Fragment {

    private RecyclerView recyclerView;

    private LoadAppsTask loadTask;

    private PackageManager packageManager = null;
    private List<AppInfo> appList;
    /**
     * Packages that got as far as the size step during loading; onPostExecute writes this list
     * back to the store.
     */
    private ArrayList<String> loadedPackages;
    private SettingsStore store;
    private ProgressDialog progressDialog = null;
    /**
     * Input list read from the store in onCreateView; the task walks it by index.
     */
    private ArrayList<String> packageNames;
    private TextView emptyView;
    /**
     * Passed to UpdateListAdapter along with the sorted apps.
     */
    private String sourceTag = "";

    /**
     * Scales a byte count to the largest 1024-based unit and formats it with at most one decimal;
     * zero or negative input returns "0".
     */
    private static String formatSize(long bytes) {
        if (bytes <= 0) return "0";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Picks the unit from the base-1024 logarithm, e.g. 1536 bytes gives 1.058, truncated to
        // 1, so 1536/1024 prints as "1.5 KB".
        int group = (int) (Math.log10(bytes) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(bytes / Math.pow(1024, group)) + " " + units[group];
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_update_list,
                container,
                false);
        packageManager = getContext().getPackageManager();
        store = new SettingsStore(getContext());


        sourceTag = getActivity().getIntent().getStringExtra("_data");
        sourceTag = "Tenative_Update";
        System.out.println("here is the value "+ sourceTag);

        recyclerView = rootView.findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        emptyView = rootView.findViewById(R.id.noapps);
        loadedPackages = new ArrayList<>();
        appList = new ArrayList<>();
        // With no stored names there is nothing to load, so no task or dialog is started.
        packageNames = store.getVariesArray();
        if (packageNames.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The lists above must already exist, because the task appends to them from its
            // background thread.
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
        // cancel(true) only sets a flag and interrupts; the load loop checks isCancelled before
        // each package.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private static class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Held weakly so a running task does not keep a destroyed fragment alive; each access goes
         * through get().
         */
        private WeakReference<TentativeUpdateListFragment> fragmentRef;

        private LoadAppsTask(TentativeUpdateListFragment listFragment) {
            fragmentRef = new WeakReference<>(listFragment);
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int index = 0; !isCancelled() && index < fragmentRef.get().packageNames.size(); index++) {

                AppInfo app = new AppInfo();
                // A failure for one package, such as NameNotFoundException for an app no longer
                // installed, only skips that entry; the loop continues.
                try {

                    app.setIcon(fragmentRef.get().packageManager.getApplicationIcon(fragmentRef.get().packageManager.getApplicationInfo(fragmentRef.get().packageNames.get(index), PackageManager.GET_META_DATA)));
                    app.setLabel((String) fragmentRef.get().packageManager.getApplicationLabel(fragmentRef.get().packageManager.getApplicationInfo(fragmentRef.get().packageNames.get(index), PackageManager.GET_META_DATA)));
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    ApplicationInfo ai = fragmentRef.get().packageManager.getApplicationInfo(fragmentRef.get().packageNames.get(index), 0);
                    // The size is the length of the base APK at publicSourceDir.
                    long size = new File(ai.publicSourceDir).length();
                    app.setSize(size);
                    app.setSizeText(formatSize(size));
                    app.setPackageName(fragmentRef.get().packageNames.get(index));
                    // The name counts as loaded once its size is read, even if getPackageInfo
                    // below throws and the AppInfo is never added.
                    fragmentRef.get().loadedPackages.add(fragmentRef.get().packageNames.get(index));

                    PackageInfo pinfo = fragmentRef.get().packageManager.getPackageInfo(fragmentRef.get().packageNames.get(index), 0);

                    if (pinfo != null) {
                        // firstInstallTime is in epoch milliseconds and is shown as dd/MM/yyyy.
                        app.installTime = pinfo.firstInstallTime;
                        app.setInstallDate(sdf.format(new Date(app.installTime)));
                        app.setVersionName(pinfo.versionName);
                    }

                    fragmentRef.get().appList.add(app);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Orders apps alphabetically by label, ignoring case.
         */
        private static int compareByName(AppInfo a, AppInfo b) {

            return a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString());
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Saving only the loaded names drops packages that failed to resolve, so later opens
            // no longer try them. This runs before the attachment check below.
            fragmentRef.get().store.setVariesArray(fragmentRef.get().loadedPackages);

            Collections.sort(fragmentRef.get().appList, (a, b) -> {

                return compareByName(a, b);
            });

            // Without an attached activity there is no context for the adapter, so the list is not
            // shown.
            if (fragmentRef.get().getActivity() == null || !fragmentRef.get().isAdded()) return;

            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                    new UpdateListAdapter(
                            fragmentRef.get().getContext(),
                            fragmentRef.get().appList,
                            fragmentRef.get().sourceTag);

            fragmentRef.get().recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The dialog was created in onPreExecute.
            fragmentRef.get().progressDialog.dismiss();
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
            // onPreExecute runs on the main thread before doInBackground, so the dialog stays up
            // for the whole load.
            fragmentRef.get().progressDialog = ProgressDialog.show(fragmentRef.get().getContext(), null, "Please Wait...");
            super.onPreExecute();
        }
    }
}
