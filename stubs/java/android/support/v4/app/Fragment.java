/*
 * Stand-in for the support library's android.support.v4.app.Fragment, which this build can't have.
 * It hands on to the framework's fragment machinery. It extends android.app.DialogFragment so that
 * the support DialogFragment (a Fragment in the support library) can show dialogs through the
 * framework too; a plain Fragment never shows one (its showsDialog is cleared in onCreate).
 * The one-letter members are the app's own ProGuard names for the support members, served here as
 * aliases: each lifecycle callback of the framework calls its letter, and the letter's default
 * calls the framework's.
 */
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.DialogFragment {

    /** getActivity() */
    public FragmentActivity j() {
        return (FragmentActivity) getActivity();
    }

    /** getResources() */
    public Resources k() {
        return getResources();
    }

    /** getFragmentManager() */
    public FragmentManager l() {
        return FragmentManager.wrap(getFragmentManager());
    }

    /** getChildFragmentManager() */
    public FragmentManager m() {
        return FragmentManager.wrap(getChildFragmentManager());
    }

    /** isResumed() */
    public boolean q() {
        return isResumed();
    }

    /** isHidden() */
    public boolean s() {
        return isHidden();
    }

    /** getView() */
    public View u() {
        return getView();
    }

    /** getString(int) */
    public String b(int resId) {
        return getString(resId);
    }

    /** setArguments(Bundle) */
    public void g(Bundle args) {
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** onCreate(Bundle) */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof DialogFragment)) {
            setShowsDialog(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView(LayoutInflater, ViewGroup, Bundle) */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        c(hidden);
    }

    /** onHiddenChanged(boolean) */
    public void c(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        v();
    }

    /** onResume() */
    public void v() {
        super.onResume();
    }

    @Override
    public void onPause() {
        w();
    }

    /** onPause() */
    public void w() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        x();
    }

    /** onDestroy() */
    public void x() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        d();
    }

    /** onDestroyView() */
    public void d() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** onActivityResult(int, int, Intent) */
    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return b(item);
    }

    /** onContextItemSelected(MenuItem) */
    public boolean b(MenuItem item) {
        return super.onContextItemSelected(item);
    }
}
