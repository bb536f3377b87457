/*
 * Resolves Android data binding objects for this module's 17 layouts, working in both directions.
 * getDataBinder turns a layout resource id into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag equals the matching
 * "layout/<name>_0" string and builds the binding class for that layout. getLayoutId goes the
 * other way, from such a tag string to the resource id, using InnerLayoutIdLookup, and
 * convertBrIdToString turns property ids into the names declared in BR. The lookup table, the
 * switch cases and the tag table must list the same layouts and tags for the lookups to agree.
 */
package com.normevik;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.normevik.databinding.ActivityLoginBindingImpl;
import com.normevik.databinding.ActivityMainBindingImpl;
import com.normevik.databinding.ActivitySplashBindingImpl;
import com.normevik.databinding.ActivityVideoBindingImpl;
import com.normevik.databinding.FragmentAccountBindingImpl;
import com.normevik.databinding.FragmentDevicesBindingImpl;
import com.normevik.databinding.FragmentEpgBindingImpl;
import com.normevik.databinding.FragmentFaqBindingImpl;
import com.normevik.databinding.FragmentHelpBindingImpl;
import com.normevik.databinding.FragmentHomeBindingImpl;
import com.normevik.databinding.FragmentLanguageBindingImpl;
import com.normevik.databinding.FragmentLiveBindingImpl;
import com.normevik.databinding.FragmentParentalRatingBindingImpl;
import com.normevik.databinding.FragmentProfileBindingImpl;
import com.normevik.databinding.FragmentSearchBindingImpl;
import com.normevik.databinding.FragmentSettingsBindingImpl;
import com.normevik.databinding.FragmentTermsAndConditionsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper  {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key. getDataBinder
   * treats a result of 0 as a layout this mapper does not own, so no constant here may be 0 or
   * repeat another.
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 1;
  private static final int LAYOUT_ACTIVITYMAIN = 2;
  private static final int LAYOUT_ACTIVITYSPLASH = 3;
  private static final int LAYOUT_ACTIVITYVIDEO = 4;
  private static final int LAYOUT_FRAGMENTACCOUNT = 5;
  private static final int LAYOUT_FRAGMENTDEVICES = 6;
  private static final int LAYOUT_FRAGMENTEPG = 7;
  private static final int LAYOUT_FRAGMENTFAQ = 8;
  private static final int LAYOUT_FRAGMENTHELP = 9;
  private static final int LAYOUT_FRAGMENTHOME = 10;
  private static final int LAYOUT_FRAGMENTLANGUAGE = 11;
  private static final int LAYOUT_FRAGMENTLIVE = 12;
  private static final int LAYOUT_FRAGMENTPARENTALRATING = 13;
  private static final int LAYOUT_FRAGMENTPROFILE = 14;
  private static final int LAYOUT_FRAGMENTSEARCH = 15;
  private static final int LAYOUT_FRAGMENTSETTINGS = 16;
  private static final int LAYOUT_FRAGMENTTERMSANDCONDITIONS = 17;

  /**
   * Keys are R.layout resource ids and values are the local constants above; 17 is only the
   * initial capacity, one slot per layout, and the array grows if more are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each layout registered here also needs a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup. A layout put only here would reach the switch, match no case and fall
    // through to return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video, LAYOUT_ACTIVITYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account, LAYOUT_FRAGMENTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_devices, LAYOUT_FRAGMENTDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_epg, LAYOUT_FRAGMENTEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_faq, LAYOUT_FRAGMENTFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_language, LAYOUT_FRAGMENTLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live, LAYOUT_FRAGMENTLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parental_rating, LAYOUT_FRAGMENTPARENTALRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_terms_and_conditions, LAYOUT_FRAGMENTTERMSANDCONDITIONS);
  }

  /**
   * Returns null for any layoutId not in the lookup, for example a layout from another module, and
   * otherwise either builds a binding or throws. Trace: R.layout.fragment_epg maps to 7, case
   * LAYOUT_FRAGMENTEPG requires the tag "layout/fragment_epg_0", and with that tag a
   * FragmentEpgBindingImpl wrapping component and view is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the lookup succeeds, so an untagged view for an unknown layout
      // yields null instead of an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view carries no tag is treated as an error rather than a miss.
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. The lookup only holds the values 1 to 17 and each has a case,
      // so every positive result reaches a case, and each case either returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGIN: {
          // The literal sits on the left of equals, so a tag that is not a String, or a String
          // with any other text, fails the test and the exception below reports the received
          // value; the same pattern repeats in every case.
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEO: {
          if ("layout/activity_video_0".equals(tag)) {
            return new ActivityVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNT: {
          if ("layout/fragment_account_0".equals(tag)) {
            return new FragmentAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICES: {
          if ("layout/fragment_devices_0".equals(tag)) {
            return new FragmentDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEPG: {
          if ("layout/fragment_epg_0".equals(tag)) {
            return new FragmentEpgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_epg is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAQ: {
          if ("layout/fragment_faq_0".equals(tag)) {
            return new FragmentFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELP: {
          if ("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLANGUAGE: {
          if ("layout/fragment_language_0".equals(tag)) {
            return new FragmentLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_language is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVE: {
          if ("layout/fragment_live_0".equals(tag)) {
            return new FragmentLiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPARENTALRATING: {
          if ("layout/fragment_parental_rating_0".equals(tag)) {
            return new FragmentParentalRatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_parental_rating is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if ("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTERMSANDCONDITIONS: {
          if ("layout/fragment_terms_and_conditions_0".equals(tag)) {
            return new FragmentTermsAndConditionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_terms_and_conditions is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, since every case above returns or throws.
    return null;
  }

  /**
   * Returns null for a null or empty array. For a known layout it checks only that the first view
   * has a tag, throwing RuntimeException when it has none, and then returns null as well, since no
   * branch here builds a binding. Unknown layouts return null without reading any tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag such as "layout/fragment_faq_0" back to R.layout.fragment_faq. A null or
   * unregistered tag gives 0, the same not-found value the SparseIntArray lookup uses.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null also avoids loading InnerLayoutIdLookup at all.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing, since converting a null Integer to int directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a property id into its name through InnerBrLookup: 0 gives "_all" and 1 gives "vm",
   * matching the constants in BR. Any other id gives null, as SparseArray.get does for a missing
   * key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the androidx base adapters mapper. The fully qualified name
   * is needed because that class shares the simple name DataBinderMapperImpl with this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class is initialized on first use, so this table is filled only when
   * convertBrIdToString first runs. The capacity 3 is just an initial size, and only two ids are
   * stored.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "vm");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key must equal the literal its case compares
   * against, or getLayoutId and getDataBinder disagree about a layout. Like InnerBrLookup, it is
   * filled on first access, here the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_video_0", R.layout.activity_video);
      sKeys.put("layout/fragment_account_0", R.layout.fragment_account);
      sKeys.put("layout/fragment_devices_0", R.layout.fragment_devices);
      sKeys.put("layout/fragment_epg_0", R.layout.fragment_epg);
      sKeys.put("layout/fragment_faq_0", R.layout.fragment_faq);
      sKeys.put("layout/fragment_help_0", R.layout.fragment_help);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_language_0", R.layout.fragment_language);
      sKeys.put("layout/fragment_live_0", R.layout.fragment_live);
      sKeys.put("layout/fragment_parental_rating_0", R.layout.fragment_parental_rating);
      sKeys.put("layout/fragment_profile_0", R.layout.fragment_profile);
      sKeys.put("layout/fragment_search_0", R.layout.fragment_search);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_terms_and_conditions_0", R.layout.fragment_terms_and_conditions);
    }
  }
}
