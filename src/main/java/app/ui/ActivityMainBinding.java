/*
 * Inflates the activity_main layout, or takes an already inflated root, and looks up its child
 * views by resource id into one binding object. bind checks each id in a fixed sequence inside a
 * labeled block; the first lookup that comes back null breaks out, and the id left in the shared
 * variable becomes the resource name in the thrown NullPointerException. The constructor runs only
 * when every id resolves, and the binding then exposes the root through getRoot and some of the
 * views as public final fields.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.microapp.fivegconverter.R;

import app.binding.ViewFinder;

public final class ActivityMainBinding {
  /**
   * Root of the layout, reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once in the constructor and is non-null, because bind
   * throws before construction if any lookup fails.
   */
  @NonNull
  public final LinearLayout adsBanner;

  @NonNull
  public final TextView androidVersion;

  @NonNull
  public final TextView blockedAppsCount;

  @NonNull
  public final ConstraintLayout clAdsBlocker;

  @NonNull
  public final ConstraintLayout clCheck5g;

  @NonNull
  public final ConstraintLayout clConnectedDevice;

  @NonNull
  public final TextView countryIso;

  @NonNull
  public final MotionLayout deviceDetails;

  @NonNull
  public final TextView deviceMakerName;

  @NonNull
  public final TextView deviceModelName;

  @NonNull
  public final LinearLayout llSpeedTest;

  @NonNull
  public final LinearLayout llVpnServer;

  @NonNull
  public final LinearLayout llWifiPassword;

  @NonNull
  public final LinearLayout llWifiStatus;

  @NonNull
  public final ImageView moreOptions;

  @NonNull
  public final ConstraintLayout multipleView;

  @NonNull
  public final ImageView premium;

  @NonNull
  public final ConstraintLayout singleView;

  @NonNull
  public final TextView wifiName;

  /**
   * Only the root and the nineteen public views are stored; the other parameters, such as
   * arrowDown, toolbar and rootLayout, are accepted but not kept.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout adsBanner, @NonNull TextView androidVersion,
      @NonNull ImageView arrowDown, @NonNull TextView blockedAppsCount,
      @NonNull ConstraintLayout clAdsBlocker, @NonNull ConstraintLayout clCheck5g,
      @NonNull ConstraintLayout clConnectedDevice, @NonNull TextView countryIso,
      @NonNull MotionLayout deviceDetails, @NonNull TextView deviceMakerName,
      @NonNull TextView deviceModelName, @NonNull AppCompatImageView imgCheck5g,
      @NonNull AppCompatImageView imgView, @NonNull AppCompatImageView imgView1,
      @NonNull LinearLayout llSpeedTest, @NonNull LinearLayout llVpnServer,
      @NonNull LinearLayout llWifiPassword, @NonNull LinearLayout llWifiStatus,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView moreOptions,
      @NonNull ConstraintLayout multipleView, @NonNull ImageView premium,
      @NonNull ConstraintLayout singleView, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvCheck5g, @NonNull TextView tvDetails,
      @NonNull TextView txtDeviceDetails, @NonNull LinearLayout viewVpnAndSpeed,
      @NonNull LinearLayout viewWifiManager, @NonNull TextView wifiName) {
    this.rootView = rootView;
    this.adsBanner = adsBanner;
    this.androidVersion = androidVersion;
    this.blockedAppsCount = blockedAppsCount;
    this.clAdsBlocker = clAdsBlocker;
    this.clCheck5g = clCheck5g;
    this.clConnectedDevice = clConnectedDevice;
    this.countryIso = countryIso;
    this.deviceDetails = deviceDetails;
    this.deviceMakerName = deviceMakerName;
    this.deviceModelName = deviceModelName;
    this.llSpeedTest = llSpeedTest;
    this.llVpnServer = llVpnServer;
    this.llWifiPassword = llWifiPassword;
    this.llWifiStatus = llWifiStatus;
    this.moreOptions = moreOptions;
    this.multipleView = multipleView;
    this.premium = premium;
    this.singleView = singleView;
    this.wifiName = wifiName;
  }

  /**
   * Returns the view that bind was given, cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against a
   * container and the view is not attached anywhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps the returned root as
    // the inflated layout, not the parent; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every listed id must resolve, including views the binding keeps no field for, so removing any
   * of them from the layout makes bind throw.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the exception
    // below; only a full pass returns a binding.
    missingId: {
      id = R.id.adsbanner;
      // A null result is treated as a missing view.
      LinearLayout adsBanner = ViewFinder.findChildViewById(rootView, id);
      if (adsBanner == null) {
        break missingId;
      }

      id = R.id.android_version;
      TextView androidVersion = ViewFinder.findChildViewById(rootView, id);
      if (androidVersion == null) {
        break missingId;
      }

      // arrow_down is required even though no field keeps it.
      id = R.id.arrow_down;
      ImageView arrowDown = ViewFinder.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.blocked_apps_count;
      TextView blockedAppsCount = ViewFinder.findChildViewById(rootView, id);
      if (blockedAppsCount == null) {
        break missingId;
      }

      id = R.id.cl_ads_blocker;
      ConstraintLayout clAdsBlocker = ViewFinder.findChildViewById(rootView, id);
      if (clAdsBlocker == null) {
        break missingId;
      }

      id = R.id.cl_check_5g;
      ConstraintLayout clCheck5g = ViewFinder.findChildViewById(rootView, id);
      if (clCheck5g == null) {
        break missingId;
      }

      id = R.id.cl_connected_device;
      ConstraintLayout clConnectedDevice = ViewFinder.findChildViewById(rootView, id);
      if (clConnectedDevice == null) {
        break missingId;
      }

      id = R.id.country_iso;
      TextView countryIso = ViewFinder.findChildViewById(rootView, id);
      if (countryIso == null) {
        break missingId;
      }

      id = R.id.device_details;
      MotionLayout deviceDetails = ViewFinder.findChildViewById(rootView, id);
      if (deviceDetails == null) {
        break missingId;
      }

      id = R.id.device_maker_name;
      TextView deviceMakerName = ViewFinder.findChildViewById(rootView, id);
      if (deviceMakerName == null) {
        break missingId;
      }

      id = R.id.device_model_name;
      TextView deviceModelName = ViewFinder.findChildViewById(rootView, id);
      if (deviceModelName == null) {
        break missingId;
      }

      id = R.id.img_check_5g;
      AppCompatImageView imgCheck5g = ViewFinder.findChildViewById(rootView, id);
      if (imgCheck5g == null) {
        break missingId;
      }

      id = R.id.imgView_;
      AppCompatImageView imgView = ViewFinder.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.imgView_1;
      AppCompatImageView imgView1 = ViewFinder.findChildViewById(rootView, id);
      if (imgView1 == null) {
        break missingId;
      }

      id = R.id.ll_speed_test;
      LinearLayout llSpeedTest = ViewFinder.findChildViewById(rootView, id);
      if (llSpeedTest == null) {
        break missingId;
      }

      id = R.id.ll_vpn_server;
      LinearLayout llVpnServer = ViewFinder.findChildViewById(rootView, id);
      if (llVpnServer == null) {
        break missingId;
      }

      id = R.id.ll_wifi_password;
      LinearLayout llWifiPassword = ViewFinder.findChildViewById(rootView, id);
      if (llWifiPassword == null) {
        break missingId;
      }

      id = R.id.ll_wifi_status;
      LinearLayout llWifiStatus = ViewFinder.findChildViewById(rootView, id);
      if (llWifiStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a ConstraintLayout.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.more_options;
      ImageView moreOptions = ViewFinder.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.multiple_view;
      ConstraintLayout multipleView = ViewFinder.findChildViewById(rootView, id);
      if (multipleView == null) {
        break missingId;
      }

      id = R.id.premium;
      ImageView premium = ViewFinder.findChildViewById(rootView, id);
      if (premium == null) {
        break missingId;
      }

      id = R.id.single_view;
      ConstraintLayout singleView = ViewFinder.findChildViewById(rootView, id);
      if (singleView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewFinder.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewFinder.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_check_5g;
      TextView tvCheck5g = ViewFinder.findChildViewById(rootView, id);
      if (tvCheck5g == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewFinder.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.txt_device_details;
      TextView txtDeviceDetails = ViewFinder.findChildViewById(rootView, id);
      if (txtDeviceDetails == null) {
        break missingId;
      }

      id = R.id.view_vpn_and_speed;
      LinearLayout viewVpnAndSpeed = ViewFinder.findChildViewById(rootView, id);
      if (viewVpnAndSpeed == null) {
        break missingId;
      }

      id = R.id.view_wifi_manager;
      LinearLayout viewWifiManager = ViewFinder.findChildViewById(rootView, id);
      if (viewWifiManager == null) {
        break missingId;
      }

      id = R.id.wifiName;
      TextView wifiName = ViewFinder.findChildViewById(rootView, id);
      if (wifiName == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same object, cast separately.
      return new ActivityMainBinding((ConstraintLayout) rootView, adsBanner, androidVersion,
          arrowDown, blockedAppsCount, clAdsBlocker, clCheck5g, clConnectedDevice, countryIso,
          deviceDetails, deviceMakerName, deviceModelName, imgCheck5g, imgView, imgView1,
          llSpeedTest, llVpnServer, llWifiPassword, llWifiStatus, rootView_, moreOptions,
          multipleView, premium, singleView, textView1, textView2, toolbar, tvCheck5g, tvDetails,
          txtDeviceDetails, viewVpnAndSpeed, viewWifiManager, wifiName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // premium view gives a message ending in id/premium.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
