/*
 * Gives typed, non-null references to views of the activity_wifi_details layout: the toolbar, a
 * block button, the text views for brand, device name, IP address and MAC address, and the image
 * views with copy_ IDs. inflate produces the tree and hands its root to bind. bind looks up
 * eighteen child IDs in order, stops at the first one that is absent, and throws a
 * NullPointerException naming it. Only when every lookup succeeds does bind call the private
 * constructor.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.microapp.fivegconverter.R;
import app.binding.ViewFinder;

/**
 * View holder for the {@code activity_wifi_details} layout.
 */
public final class WifiDetailsBinding {
  /**
   * Private so that callers reach it only through getRoot.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a view that bind found
   * non-null.
   */
  public final LinearLayoutCompat adsHolder;

  public final RelativeLayout blockButton;

  public final AppCompatTextView brand;

  public final AppCompatImageView copyBrand;

  public final AppCompatImageView copyDeviceName;

  public final AppCompatImageView copyIpAddress;

  public final AppCompatImageView copyMacAddressName;

  public final AppCompatTextView deviceName;

  public final AppCompatTextView ipAddress;

  public final AppCompatTextView macAddress;

  public final MaterialToolbar toolbar;

  /**
   * The title text views, card, container and nestedScrollView are accepted but not stored;
   * besides the root, only the eleven views with public fields are kept.
   */
  private WifiDetailsBinding(ConstraintLayout rootView,
      LinearLayoutCompat adsHolder, RelativeLayout blockButton,
      AppCompatTextView brand, AppCompatTextView brandTitle,
      ConstraintLayout card, LinearLayoutCompat container,
      AppCompatImageView copyBrand, AppCompatImageView copyDeviceName,
      AppCompatImageView copyIpAddress, AppCompatImageView copyMacAddressName,
      AppCompatTextView deviceName, AppCompatTextView deviceNameTitle,
      AppCompatTextView ipAddress, AppCompatTextView ipAddressTitle,
      AppCompatTextView macAddress, AppCompatTextView macAddressTitle,
      NestedScrollView nestedScrollView, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adsHolder = adsHolder;
    this.blockButton = blockButton;
    this.brand = brand;
    this.copyBrand = copyBrand;
    this.copyDeviceName = copyDeviceName;
    this.copyIpAddress = copyIpAddress;
    this.copyMacAddressName = copyMacAddressName;
    this.deviceName = deviceName;
    this.ipAddress = ipAddress;
    this.macAddress = macAddress;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root is neither attached nor given parent layout params; the caller places
   * it, for example with setContentView.
   */
  public static WifiDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WifiDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false to inflate makes it return the layout root rather than parent, and that root
    // is what bind requires.
    View root = inflater.inflate(R.layout.activity_wifi_details, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any view tree can be bound if its root is a ConstraintLayout and every one of the eighteen IDs
   * resolves to a view of the cast type.
   */
  public static WifiDetailsBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // break missingId skips the return and lands on the error path after the block.
    missingId: {
      // Because id is reassigned before each lookup, a break leaves it naming the failing view.
      // For example, if everything through copy_brand is found but copy_device_name is not, the
      // message names copy_device_name.
      id = R.id.ads_holder;
      // A view of the wrong type at this ID throws ClassCastException here rather than the
      // missing-view error.
      LinearLayoutCompat adsHolder = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (adsHolder == null) {
        break missingId;
      }

      id = R.id.block_button;
      RelativeLayout blockButton = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (blockButton == null) {
        break missingId;
      }

      id = R.id.brand;
      AppCompatTextView brand = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      // brand_title is mandatory even though no field exposes it; the same holds for card,
      // container, the other title views and nestedScrollView.
      id = R.id.brand_title;
      AppCompatTextView brandTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (brandTitle == null) {
        break missingId;
      }

      id = R.id.card;
      ConstraintLayout card = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayoutCompat container = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.copy_brand;
      AppCompatImageView copyBrand = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (copyBrand == null) {
        break missingId;
      }

      id = R.id.copy_device_name;
      AppCompatImageView copyDeviceName = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (copyDeviceName == null) {
        break missingId;
      }

      id = R.id.copy_ip_address;
      AppCompatImageView copyIpAddress = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (copyIpAddress == null) {
        break missingId;
      }

      id = R.id.copy_mac_address_name;
      AppCompatImageView copyMacAddressName = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (copyMacAddressName == null) {
        break missingId;
      }

      id = R.id.device_name;
      AppCompatTextView deviceName = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_name_title;
      AppCompatTextView deviceNameTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (deviceNameTitle == null) {
        break missingId;
      }

      id = R.id.ip_address;
      AppCompatTextView ipAddress = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.ip_address_title;
      AppCompatTextView ipAddressTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (ipAddressTitle == null) {
        break missingId;
      }

      id = R.id.mac_address;
      AppCompatTextView macAddress = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (macAddress == null) {
        break missingId;
      }

      id = R.id.mac_address_title;
      AppCompatTextView macAddressTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (macAddressTitle == null) {
        break missingId;
      }

      // R.id constants are shared across the app's layouts, so this is the same nestedScrollView
      // constant that the switch-to-5G binding checks.
      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout happens only after all children are found, so a
      // wrong root type fails late, with ClassCastException.
      return new WifiDetailsBinding((ConstraintLayout) rootView, adsHolder, blockButton, brand,
          brandTitle, card, container, copyBrand, copyDeviceName, copyIpAddress, copyMacAddressName,
          deviceName, deviceNameTitle, ipAddress, ipAddressTitle, macAddress, macAddressTitle,
          nestedScrollView, toolbar);
    }
    // getResourceName turns the ID left by the break into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of inflate as well, so any layout edit that drops or renames
    // one of these IDs breaks every inflation of this screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
