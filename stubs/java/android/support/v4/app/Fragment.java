/*
 * Stand-in for the support library's android.support.v4.app.Fragment, which this build can't have.
 * The framework's fragment machinery does the work: each Fragment has a framework fragment, its
 * host, which the framework's managers hold and whose callbacks the host hands on to the Fragment;
 * the Fragment's defaults hand them back to the framework. The host is an android.app.DialogFragment,
 * so that the support DialogFragment can show dialogs through the framework too; a plain Fragment's
 * host never shows one. The Fragment doesn't extend the framework class: the support members
 * getActivity(), getFragmentManager() and getChildFragmentManager() return the support types, which
 * the framework's final members of those names can't.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Host host = new Host(this);

    public static Fragment instantiate(Context context, String className, Bundle args) {
        try {
            Fragment fragment = (Fragment) context.getClassLoader().loadClass(className).getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(fragment.getClass().getClassLoader());
                fragment.setArguments(args);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            // A class that can't be loaded or made gives IllegalStateException here, unlike the
            // support library, which throws Fragment.InstantiationException.
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
    }

    /** The Fragment whose host the framework hands out, or null for another framework fragment. */
    static Fragment of(android.app.Fragment fragment) {
        return fragment instanceof Host ? ((Host) fragment).owner : null;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public View getView() {
        return host.getView();
    }

    public final boolean isResumed() {
        return host.isResumed();
    }

    public final boolean isHidden() {
        return host.isHidden();
    }

    public final boolean isVisible() {
        return host.isVisible();
    }

    public final FragmentManager getFragmentManager() {
        return FragmentManager.wrap(host.getFragmentManager());
    }

    public final FragmentManager getChildFragmentManager() {
        return FragmentManager.wrap(host.getChildFragmentManager());
    }

    public final Fragment getParentFragment() {
        return of(host.getParentFragment());
    }

    public void onAttach(Activity activity) {
        host.superOnAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        host.superOnCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
        host.superOnStart();
    }

    public void onResume() {
        host.superOnResume();
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onPause() {
        host.superOnPause();
    }

    public void onDestroyView() {
        host.superOnDestroyView();
    }

    public void onDestroy() {
        host.superOnDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        host.superOnConfigurationChanged(newConfig);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().onCreateContextMenu(menu, view, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The framework fragment of a Fragment. The framework makes one anew with the no-argument
     * constructor when it restores an activity's fragments; that host makes its Fragment anew from
     * the class name that it saved.
     */
    public static class Host extends android.app.DialogFragment {

        private static final String OWNER_CLASS = "android.support.v4.app.Fragment.class";

        private Fragment owner;

        public Host() {
        }

        Host(Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void onAttach(Activity activity) {
            if (owner == null) {
                super.onAttach(activity);
            } else {
                owner.onAttach(activity);
            }
        }

        void superOnAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (owner == null) {
                owner = Fragment.instantiate(getActivity(), savedInstanceState.getString(OWNER_CLASS), null);
                owner.host = this;
                owner.onAttach(getActivity());
            }
            owner.onCreate(savedInstanceState);
        }

        void superOnCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!(owner instanceof DialogFragment)) {
                setShowsDialog(false);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(OWNER_CLASS, owner.getClass().getName());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            owner.onStart();
        }

        void superOnStart() {
            super.onStart();
        }

        @Override
        public void onResume() {
            owner.onResume();
        }

        void superOnResume() {
            super.onResume();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            owner.onHiddenChanged(hidden);
        }

        @Override
        public void onPause() {
            owner.onPause();
        }

        void superOnPause() {
            super.onPause();
        }

        @Override
        public void onDestroyView() {
            owner.onDestroyView();
        }

        void superOnDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            owner.onDestroy();
        }

        void superOnDestroy() {
            super.onDestroy();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            owner.onConfigurationChanged(newConfig);
        }

        void superOnConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            owner.onCreateContextMenu(menu, view, menuInfo);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            return owner.onContextItemSelected(item);
        }

        @Override
        public void onDismiss(android.content.DialogInterface dialog) {
            if (owner instanceof DialogFragment) {
                ((DialogFragment) owner).onDismiss(dialog);
            } else {
                super.onDismiss(dialog);
            }
        }

        void superOnDismiss(android.content.DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            if (owner instanceof DialogFragment) {
                ((DialogFragment) owner).onCancel(dialog);
            } else {
                super.onCancel(dialog);
            }
        }

        void superOnCancel(android.content.DialogInterface dialog) {
            super.onCancel(dialog);
        }
    }
}
