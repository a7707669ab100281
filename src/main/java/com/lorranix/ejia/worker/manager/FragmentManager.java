/*
 * Keeps a back stack of Fragments alongside the Activity's fragment container. The addToStackShow
 * methods replace the container's content and push the fragment. FinshFragment pops the top and
 * shows the fragment under it again. Because replace holds only one fragment in the container, the
 * top of the stack is meant to be what is showing. getInstance shares one lazily created manager,
 * but the public constructor lets callers create separate managers, each with its own stack.
 */
package com.lorranix.ejia.worker.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.Stack;

/**
 * FragmentStack入栈
 * 
 */
@SuppressLint("NewApi")
public class FragmentManager {
    private Stack<Fragment> stack;
    private static FragmentManager fragmentManager = null;

    public static FragmentManager getInstance() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager();
        }
        return fragmentManager;
    }

    public FragmentManager() {
        stack = new Stack<Fragment>();
    }

    /** 添加Fragment */
    public void addToStack(Fragment fragment) {
        stack.add(fragment);
    }

    /** 跳转Fragment */
    public void addToStackShow(Activity context, Fragment fragment, int resId) {
        FragmentTransaction ft = context.getFragmentManager()
                .beginTransaction();
        ft.replace(resId, fragment);
        addToStack(fragment);
        // This variant commits with commitAllowingStateLoss, so it can run after the Activity has
        // saved its state, and the transaction may then be lost on restore. The Bundle variant
        // uses commit, which throws in that case.
        ft.commitAllowingStateLoss();
    }
    
    public void addToStackShow(Activity context, Fragment fragment, int resId, Bundle data) {
        FragmentTransaction ft = context.getFragmentManager().beginTransaction();
        // Arguments are set only when data is non-null, so passing null keeps any arguments the
        // fragment already has.
        if (data != null)
        	fragment.setArguments(data);
        ft.replace(resId, fragment);
        addToStack(fragment);
        ft.commit();
    }
    
    /** 判断堆栈是否为空 */
    public boolean isEmpty() {
        return stack.empty();
    }

    public Fragment getPeek() {
        // Stack.peek throws EmptyStackException when the stack is empty, so check isEmpty first.
        return stack.peek();
    }

    /** 弹出Fragment 并删除当前入栈状态 */
    public Fragment removeFragment() {
        int size = stack.size();
        // This pops the top entry and returns it, or returns null when the stack is empty. The
        // fragment stays in its container; only the stack record is removed.
        Fragment fragment = isEmpty() ? null : stack.get(size - 1);
        if (isEmpty() == false) {
            stack.remove(size - 1);
        }
        return fragment;
    }

    public void removeFragment(Fragment fragment) {
        if (isEmpty() == false) {
            int size = stack.size();
            for (int i = 0; i < size; i++) {
                // Entries are matched by class name, not by identity. The first fragment of the
                // same class is removed, even if it is a different instance.
                if (stack.get(i).getClass().getName()
                        .equals(fragment.getClass().getName())) {
                    stack.remove(i);
                    break;
                } else {
                    new NoClassDefFoundError("\u6ca1\u6709\u5220\u9664\u8be5\u7c7b----"
                            + fragment.getClass().getName() + "---\u53ef\u80fd\u6ca1\u6709\u6dfb\u52a0\u8be5\u7c7b");
                }
            }
        }
    }

    /** 结束当前Fragment */
    public void FinshFragment(Activity context, int resId) {
        FragmentTransaction ft = context.getFragmentManager()
                .beginTransaction();
        int size = stack.size();
        // With exactly one entry, the stack is emptied and that fragment is removed from its
        // container, leaving the container empty.
        if (isEmpty() == false && size == 1) {
            ft.remove(stack.remove(0));
            ft.commit();
        } else if (isEmpty() == false && size > 1) {
            // With more entries, the top is dropped and the container is replaced by the new top.
            // For example, stack [A, B, C] becomes [A, B] with B shown. On an empty stack, the
            // transaction is begun but never committed.
            stack.remove(size - 1);
            ft.replace(resId, getPeek());
            ft.commit();
        }
    }
    
    public int getStackSize() {
    	return stack.size();
    }
}
