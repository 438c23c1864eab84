/*
 * Hosts one BaseActivityFragment, chosen by class name from the intent. start builds that intent
 * from a LaunchBody, first checking the stack for SINGLE_TOP or SINGLE_TASK reuse. getRootFragment
 * resolves the fragment lazily, reusing a restored instance, so getLayoutId and initView share it.
 * initView wires the first Toolbar found as the action bar and adds the fragment, unless restored,
 * to the first empty container. Back, Up and new intents are offered to the fragment before
 * default handling.
 */
package com.dalrora.library.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalrora.library.R;

/**
 * Generic host of one root {@link BaseActivityFragment}. The fragment class comes from the
 * "className" extra, which both {@link #launch(LaunchBody.Builder)} and plain intents set; the
 * other extras become the fragment's arguments. The layout is the fragment's
 * inflateActivityContentView(), else the launch's content layout, else ny_comm_ui_fra_container.
 * A Toolbar in the layout becomes the action bar, and the fragment goes into the first empty
 * container of the layout.
 */
public class CommonActivity extends BaseActivity {
    /**
     * Also read by plain intents that open this activity without launch.
     */
    private static final String EXTRA_CLASS_NAME = "className";
    private static final String EXTRA_CONTENT_RESOURCES_ID = "contentResourcesId";
    /**
     * The fragment is added under this tag and found again by it after recreation.
     */
    private static final String ROOT_FRAGMENT_TAG = "rootFragment";

    private String rootFragmentClassName;
    private BaseActivityFragment rootFragment;

    public static void launch(LaunchBody.Builder builder) {
        // A negative code means plain startActivity with no result expected.
        start(builder.build(), -1);
    }

    public static void launchForResult(int requestCode, LaunchBody.Builder builder) {
        start(builder.build(), requestCode);
    }

    private static void start(LaunchBody body, int requestCode) {
        // When started from a fragment its activity is used; requireActivity throws if that
        // fragment is detached.
        Activity from = body.fragment != null ? body.fragment.requireActivity() : body.activity;
        String className = body.rootFragmentClass.getName();
        Intent intent = new Intent(from, CommonActivity.class);
        // Bundle extras go in first, so a bundle key named className or contentResourcesId is
        // overwritten by the lines below.
        if (body.bundle != null) {
            intent.putExtras(body.bundle);
        }
        intent.putExtra(EXTRA_CLASS_NAME, className);
        intent.putExtra(EXTRA_CONTENT_RESOURCES_ID, body.contentResourcesId);

        ActivityStackManager stackManager = BaseApplication.getApplication().getActivityStackManager();
        if (body.launchType == LaunchBody.LaunchType.SINGLE_TOP) {
            Activity top = stackManager.topActivity();
            // Reused only when the top activity is a CommonActivity hosting the same fragment
            // class; the intent goes straight to its onNewIntent and requestCode is ignored.
            if (top instanceof CommonActivity && className.equals(((CommonActivity) top).getRootFragmentClassName())) {
                ((CommonActivity) top).onNewIntent(intent);
                return;
            }
        } else if (body.launchType == LaunchBody.LaunchType.SINGLE_TASK) {
            // When this returns true, no new activity is started.
            if (stackManager.popFragmentTopActivity(body.rootFragmentClass, intent)) {
                return;
            }
        }

        // With a code of 0 or more and a fragment source, the result returns to the fragment;
        // otherwise it returns to the activity.
        if (requestCode < 0) {
            from.startActivity(intent);
        } else if (body.fragment != null) {
            body.fragment.startActivityForResult(intent, requestCode);
        } else {
            body.activity.startActivityForResult(intent, requestCode);
        }
    }

    public String getRootFragmentClassName() {
        return rootFragmentClassName;
    }

    /**
     * Resolved on first use, whichever of getLayoutId or initView asks first.
     */
    private BaseActivityFragment getRootFragment() {
        if (rootFragment == null) {
            rootFragmentClassName = getIntent().getStringExtra(EXTRA_CLASS_NAME);
            // After recreation the fragment manager has already restored the old instance under
            // the tag, so it is reused with its state.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(ROOT_FRAGMENT_TAG);
            if (restored instanceof BaseActivityFragment) {
                rootFragment = (BaseActivityFragment) restored;
            } else {
                rootFragment = (BaseActivityFragment) getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), rootFragmentClassName);
                // Every extra, including className and contentResourcesId, becomes the fragment's
                // arguments.
                rootFragment.setArguments(getIntent().getExtras());
            }
        }
        return rootFragment;
    }

    @Override
    protected int getLayoutId() {
        // Example: the fragment returns 0 and the launch gave a layout id X, so X is used; if the
        // launch gave 0 too, the default container layout is used.
        int layoutId = getRootFragment().inflateActivityContentView();
        if (layoutId <= 0) {
            layoutId = getIntent().getIntExtra(EXTRA_CONTENT_RESOURCES_ID, 0);
        }
        if (layoutId <= 0) {
            layoutId = R.layout.ny_comm_ui_fra_container;
        }
        return layoutId;
    }

    @Override
    public void initView() {
        // The first child of the content frame is the root of the inflated layout.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Toolbar toolbar = findToolbar(content);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Enables the Up arrow, which leads to onSupportNavigateUp.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager manager = getSupportFragmentManager();
        Fragment restored = manager.findFragmentByTag(ROOT_FRAGMENT_TAG);
        ViewGroup container = findContainer(content);
        // The fragment transaction needs a container with an id.
        if (container.getId() == View.NO_ID) {
            // A restored fragment looks for the container id it had before
            container.setId(restored != null ? restored.getId() : View.generateViewId());
        }
        // A restored fragment is already attached; adding again would create a second root.
        if (restored == null) {
            manager.beginTransaction()
                    .add(container.getId(), getRootFragment(), ROOT_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Depth-first in child order; the first Toolbar found wins.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    /**
     * 第一个不在 Toolbar 中的空 ViewGroup, 没有时用布局的根
     */
    private static ViewGroup findContainer(View root) {
        ViewGroup container = findEmptyGroup(root);
        return container != null ? container : (ViewGroup) root;
    }

    private static ViewGroup findEmptyGroup(View view) {
        // Toolbar subtrees are skipped, so an empty group inside a toolbar is never picked.
        if (!(view instanceof ViewGroup) || view instanceof Toolbar) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        // Example: root LinearLayout holding a Toolbar and an empty FrameLayout; the Toolbar is
        // skipped and the FrameLayout is returned.
        if (group.getChildCount() == 0) {
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup found = findEmptyGroup(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back, including the fragment's chance to consume it.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // While rootFragment is still null, Back goes straight to the default handling.
        if (rootFragment != null && rootFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current before the fragment receives the new intent.
        setIntent(intent);
        if (rootFragment != null) {
            rootFragment.onNewIntent(intent);
        }
    }
}
