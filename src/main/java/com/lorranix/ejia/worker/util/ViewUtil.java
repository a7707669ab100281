/*
 * Swaps Fragments inside an Activity container by hiding the previous one and showing the new one,
 * adding it first if needed, rather than replacing it, so hidden fragments stay attached. Two
 * independent static slots track what is showing: lastItem for switchItem, and lastFragment shared
 * by mainFragment and switchFragment, so those two act on the same notion of the current fragment.
 * A text helper colors the selected label pink and the others black.
 */
package com.lorranix.ejia.worker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.TextView;

import com.lorranix.ejia.worker.R;

import java.util.List;

@SuppressLint("NewApi")
public class ViewUtil {
    /**
     * Fragment last shown by switchItem; null until the first call.
     */
    public static Fragment lastItem = null;
    public static Fragment lastFragment=null;          //上个fragment

    public static void switchItem(Activity activity, Fragment currentItem, int id) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Precondition: when currentItem is already added, lastItem must be non-null, because it
        // is hidden here without a check.
        if (currentItem.isAdded()) {
            ft.hide(lastItem);
            ft.show(currentItem);
            ft.commit();
            lastItem = currentItem;
        } else {
            // Adding, hiding and showing happen in one transaction, so the swap commits as a
            // single step.
            ft.add(id, currentItem);
            if (lastItem != null)
                ft.hide(lastItem);
            ft.show(currentItem);
            ft.commit();
            lastItem = currentItem;
        }

    }

    /**
     * 代开首页fragment
     * @param activity
     * @param fragment
     * @param layout
     */
    public static void mainFragment(Activity activity,Fragment fragment,int layout){
        FragmentManager fragmentManager=activity.getFragmentManager();
        FragmentTransaction ft=fragmentManager.beginTransaction();
        if (fragment.isAdded()){
            ft.hide(lastFragment);
            ft.show(fragment);
            ft.commit();
            lastFragment=fragment;
        }else {
            ft.add(layout,fragment);
            if (lastFragment!=null){
                ft.hide(lastFragment);
            }
            ft.show(fragment);
            ft.commit();
            lastFragment=fragment;
        }
    }

    /**
     * 切换Fragment
     * @param mActivity
     * @param fragment
     * @param Id
     */
    public static void switchFragment(Activity mActivity,Fragment fragment,int Id){
        // Selecting a fragment of the same class as the current one does nothing, which avoids a
        // redundant transaction; mainFragment has no such guard.
        if (!sameFragment(fragment)) {
            FragmentManager fragmentManager = mActivity.getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fragment.isAdded()) {
                ft.hide(lastFragment);
                ft.show(fragment);
                ft.commit();
                lastFragment = fragment;
            } else {
                ft.add(Id, fragment);
                if (lastFragment != null)
                    ft.hide(lastFragment);
                ft.show(fragment);
                ft.commit();
                lastFragment = fragment;
            }
        }
    }

    public static boolean sameFragment(Fragment fragment) {
        // Compares class names rather than instances, so two different instances of one Fragment
        // class count as the same; returns false before any fragment has been shown.
        return lastFragment!=null && (lastFragment.getClass().getName().equals(fragment.getClass().getName()));
    }

    /**
     *
     * @param activity
     * @param list
     *            文本列表
     * @param position
     *            点中哪个 文本
     */
    public static void switchTxt(Activity activity, List<TextView> list,
                                 int position) {

        for (int i = 0; i < list.size(); i++) {
            // Only the index equal to position turns pink; an out-of-range position leaves every
            // label black.
            if (position == i) {
                list.get(i).setTextColor(
                        activity.getResources().getColor(R.color.pink));
            }
            else {
                list.get(i).setTextColor(
                        activity.getResources().getColor(R.color.black));
            }
        }
    }
}
