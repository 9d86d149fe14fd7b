/*
 * Gives typed access to the child views of the activity_switch_to5_g layout, so callers do not
 * look each one up by ID. Both inflate overloads turn the layout resource into a view tree and
 * pass its root to bind. bind can also be called directly on a tree inflated elsewhere. bind
 * resolves each required child by ID in a fixed order, casts it to the expected widget type, and
 * hands the results to the private constructor. A missing child stops binding with a
 * NullPointerException that names that child's resource, so every child field of a returned
 * binding is non-null.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.microapp.fivegconverter.R;
import app.binding.ViewFinder;

/**
 * View holder for the {@code activity_switch_to5_g} layout.
 */
public final class ActivitySwitchTo5Binding {
  /**
   * Kept private so callers reach the root only through getRoot, which returns this same instance
   * on every call.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once, in the constructor, from a view that bind has already
   * checked for null, so callers can use these fields without null checks.
   */
  public final LinearLayout adsbanner;

  public final LinearLayout check;

  public final ImageView close;

  public final ConstraintLayout deviceCompatability;

  public final ImageView deviceNotCompatible;

  public final LottieAnimationView loaderDevice;

  public final LottieAnimationView loaderSettings;

  public final LottieAnimationView loaderSim;

  public final LottieAnimationView loaderSoftware;

  public final ImageView settingNotFound;

  public final ConstraintLayout settingsCompatability;

  public final ConstraintLayout simCompatability;

  public final ImageView simNotFound;

  public final ConstraintLayout softwareCompatability;

  public final ImageView softwareNotCompatible;

  /**
   * Takes every view that bind resolved, in lookup order, but stores only those that have fields;
   * desc, nestedScrollView and tvAppName are passed in and not kept.
   */
  private ActivitySwitchTo5Binding(ConstraintLayout rootView,
      LinearLayout adsbanner, LinearLayout check, ImageView close,
      TextView desc, ConstraintLayout deviceCompatability,
      ImageView deviceNotCompatible, LottieAnimationView loaderDevice,
      LottieAnimationView loaderSettings, LottieAnimationView loaderSim,
      LottieAnimationView loaderSoftware, NestedScrollView nestedScrollView,
      ImageView settingNotFound, ConstraintLayout settingsCompatability,
      ConstraintLayout simCompatability, ImageView simNotFound,
      ConstraintLayout softwareCompatability, ImageView softwareNotCompatible,
      TextView tvAppName) {
    this.rootView = rootView;
    this.adsbanner = adsbanner;
    this.check = check;
    this.close = close;
    this.deviceCompatability = deviceCompatability;
    this.deviceNotCompatible = deviceNotCompatible;
    this.loaderDevice = loaderDevice;
    this.loaderSettings = loaderSettings;
    this.loaderSim = loaderSim;
    this.loaderSoftware = loaderSoftware;
    this.settingNotFound = settingNotFound;
    this.settingsCompatability = settingsCompatability;
    this.simCompatability = simCompatability;
    this.simNotFound = simNotFound;
    this.softwareCompatability = softwareCompatability;
    this.softwareNotCompatible = softwareNotCompatible;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere and gets no parent-derived
   * layout params; the caller must add it to a hierarchy itself.
   */
  public static ActivitySwitchTo5Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySwitchTo5Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is what bind needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_switch_to5_g, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySwitchTo5Binding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets every failed lookup jump to the shared error path with break; only a
    // run where every lookup succeeds reaches the return inside it.
    missingId: {
      // id is set before each lookup, so after a break it still holds the failing ID. For example,
      // if adsbanner is found but check is not, the error message names check's resource.
      id = R.id.adsbanner;
      // The cast assumes the view with this ID is a LinearLayout; a view of another type fails
      // here with ClassCastException instead of the missing-view error.
      LinearLayout adsbanner = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (adsbanner == null) {
        break missingId;
      }

      id = R.id.check;
      LinearLayout check = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // desc must be present for binding to succeed even though no field holds it; the same holds
      // for nestedScrollView and tv_app_name below.
      id = R.id.desc;
      TextView desc = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.device_compatability;
      ConstraintLayout deviceCompatability = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (deviceCompatability == null) {
        break missingId;
      }

      id = R.id.deviceNotCompatible;
      ImageView deviceNotCompatible = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (deviceNotCompatible == null) {
        break missingId;
      }

      id = R.id.loader_device;
      LottieAnimationView loaderDevice = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
      if (loaderDevice == null) {
        break missingId;
      }

      id = R.id.loader_settings;
      LottieAnimationView loaderSettings = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
      if (loaderSettings == null) {
        break missingId;
      }

      id = R.id.loader_sim;
      LottieAnimationView loaderSim = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
      if (loaderSim == null) {
        break missingId;
      }

      id = R.id.loader_software;
      LottieAnimationView loaderSoftware = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
      if (loaderSoftware == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.settingNotFound;
      ImageView settingNotFound = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (settingNotFound == null) {
        break missingId;
      }

      id = R.id.settings_compatability;
      ConstraintLayout settingsCompatability = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (settingsCompatability == null) {
        break missingId;
      }

      id = R.id.sim_compatability;
      ConstraintLayout simCompatability = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (simCompatability == null) {
        break missingId;
      }

      id = R.id.simNotFound;
      ImageView simNotFound = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (simNotFound == null) {
        break missingId;
      }

      id = R.id.software_compatability;
      ConstraintLayout softwareCompatability = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (softwareCompatability == null) {
        break missingId;
      }

      id = R.id.softwareNotCompatible;
      ImageView softwareNotCompatible = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (softwareNotCompatible == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, so a tree with a different root type throws
      // ClassCastException, and only after every child has been found.
      return new ActivitySwitchTo5Binding((ConstraintLayout) rootView, adsbanner, check, close,
          desc, deviceCompatability, deviceNotCompatible, loaderDevice, loaderSettings, loaderSim,
          loaderSoftware, nestedScrollView, settingNotFound, settingsCompatability,
          simCompatability, simNotFound, softwareCompatability, softwareNotCompatible, tvAppName);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception also escapes both inflate overloads, so removing or renaming any listed ID in
    // the layout makes every inflation of this screen fail at runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
