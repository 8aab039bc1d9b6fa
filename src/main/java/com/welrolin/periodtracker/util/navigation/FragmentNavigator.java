package com.welrolin.periodtracker.util.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrolin.periodtracker.R;

/**
 * Opens full-screen fragments (notes, PIN setup, other apps) over the main screen, in the
 * activity's root container R.id.fragmentContainer, and closes them again.
 */
public final class FragmentNavigator {

    private FragmentNavigator() {
    }

    /**
     * Adds the fragment on top of the main screen. With addToBackStack, Back (or close) removes
     * it again; the back stack entry is named after the fragment's tag.
     */
    public static void navigateTo(Fragment fragment, FragmentActivity activity, boolean addToBackStack, boolean animate) {
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(R.id.fragmentContainer, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Default-argument bridge: mask bit 2 sets addToBackStack to its default, true, and mask bit 4
     * sets animate to its default, false.
     */
    public static void navigateTo$default(Fragment fragment, FragmentActivity activity, boolean addToBackStack, boolean animate, int mask, Object marker) {
        if ((mask & 2) != 0) {
            addToBackStack = true;
        }
        if ((mask & 4) != 0) {
            animate = false;
        }
        navigateTo(fragment, activity, addToBackStack, animate);
    }

    /**
     * Pops the back stack down to and including the fragment's entry, or removes the fragment when
     * it was added without one. Does nothing when the fragment is not attached.
     */
    public static void close(Fragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        if (manager == null) {
            return;
        }
        String tag = fragment.getTag();
        if (tag != null && hasBackStackEntry(manager, tag)) {
            manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            manager.beginTransaction().remove(fragment).commit();
        }
    }

    private static boolean hasBackStackEntry(FragmentManager manager, String name) {
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (name.equals(manager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
