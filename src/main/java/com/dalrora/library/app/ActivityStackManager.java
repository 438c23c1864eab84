/*
 * Keeps one static stack of activities, shared by every instance of the manager, with the newest
 * on top, and finishes activities by class, by instance or from the top. Entries arrive only
 * through pushActivity and leave through the remove, pop and finish methods. The fragment methods
 * match hosts by comparing a fragment class name with CommonActivity's root fragment class name,
 * then either reuse that host or finish it. Iteration runs from the bottom of the stack to the
 * top, while peek and pop act on the top.
 */
package com.dalrora.library.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class ActivityStackManager {
  /**
   * Static, so every ActivityStackManager instance reads and changes the same stack; index 0 is
   * the oldest entry.
   */
  private static Stack<Activity> activityStack = new Stack<>();

  /**
   * 入栈
   *
   * @param activity
   */
  public synchronized void pushActivity(Activity activity) {
    // Recreates the stack if the field was ever set to null, so a push always has a stack to go
    // into.
    if (null == activityStack) {
      activityStack = new Stack<>();
    }
    if (null != activityStack) {
      activityStack.push(activity);
    }
  }

  public void removeActivity(Activity activity) {
    if (activityStack != null) {

      // Removing an absent activity does nothing; this only drops the entry and never finishes the
      // activity.
      if (activityStack.contains(activity)) {
        activityStack.remove(activity);
      }
    }
  }
  public int getActivityCount() {

    // Reports 0 when there is no stack instead of throwing.
    return activityStack != null ? activityStack.size() : 0;
  }

  public Activity topActivity() {
    Activity activity = null;
    // Returns null for an empty stack instead of letting peek throw EmptyStackException.
    if (activityStack != null && !activityStack.isEmpty()) {
      activity = activityStack.peek();
    }

    return activity;
  }

  public void finishActivity() {
    if (activityStack == null) {
      return;
    }
    if (activityStack != null && !activityStack.isEmpty()) {
      // The top entry is removed even if it is already finishing; finish() is called only when it
      // is not.
      Activity activity = activityStack.pop();
      if (activity != null && !activity.isFinishing()) {
        activity.finish();
      }
    }
  }

  public <T extends Activity> T findActivity(Class<T> cls) {
    if (activityStack != null) {
      // Iterates from bottom to top, so with two instances of cls the older one is returned;
      // matching is by exact class, so subclasses do not match.
      for (Activity activity : activityStack) {
        if (activity.getClass().equals(cls)) {
          return (T) activity;
        }
      }
    }
    return null;
  }

  /*
   * 从栈中移除该Activity
   */
  public void finishActivity(Class<?> cls) {
    if (activityStack == null) {
      return;
    }
    Iterator<Activity> iter = activityStack.iterator();
    while (iter.hasNext()) {
      Activity activity = iter.next();
      // Every activity of exactly this class is removed through the iterator, which keeps the loop
      // free of ConcurrentModificationException.
      if (activity.getClass().equals(cls)) {
        iter.remove();
        if (!activity.isFinishing()) {
          activity.finish();
        }
      }
    }
  }

  /*
   * 从栈中移除该Activity
   */
  public void finishActivity(Class<?> cls, int requestCode) {
    if (activityStack == null) {
      return;
    }
    Iterator<Activity> iter = activityStack.iterator();
    while (iter.hasNext()) {
      Activity activity = iter.next();

      if (activity.getClass().equals(cls)) {
        iter.remove();
        if (!activity.isFinishing()) {
          // Activity.finishActivity(requestCode) finishes the activity this one started with that
          // request code; the matched activity itself is only dropped from the stack here.
          activity.finishActivity(requestCode);
        }
      }
    }
  }

  /**
   * 结束指定的Activity(重载)
   */
  public void finishActivity(Activity activity) {
    if (activityStack == null) {
      return;
    }
    if (activity != null && activityStack.contains(activity)) {
      activityStack.remove(activity);
      if (!activity.isFinishing()) {
        activity.finish();
      }
    }
  }

  /**
   * 结束指定的Activity(重载)
   */
  public void finishActivity(Activity activity, int requestCode) {
    if (activityStack == null) {
      return;
    }
    if (activity != null && activityStack.contains(activity)) {
      activityStack.remove(activity);
      if (!activity.isFinishing()) {
        // As in the class-based overload, the activity is dropped from the stack and asked to
        // finish what it started with requestCode.
        activity.finishActivity(requestCode);
      }
    }
  }

  /*
   * 结束所有Activity
   */
  public void finishAllActivity() {
    if (activityStack == null) {
      return;
    }
    Iterator<Activity> iter = activityStack.iterator();
    while (iter.hasNext()) {
      Activity activity = iter.next();
      iter.remove();
      if (!activity.isFinishing()) {
        activity.finish();
      }
    }
    activityStack.clear();
  }

  /**
   * 从栈顶依次关闭Activity,直到找到承载指定Fragment的宿主,并将intent交给该宿主
   *
   * @param intent 传给宿主 onNewIntent 的intent
   */
  public boolean popFragmentTopActivity(Class<? extends Fragment> fragmentClass, Intent intent) {
    boolean isFound = false;
    Stack<Activity> activityStack = getActivityStack();
    if (activityStack == null) {
      throw new NullPointerException("activityStack is null");
    }
    // This check guarantees a matching host exists, so the pops below stop at it before the stack
    // runs empty.
    if (!containsFragment(activityStack, fragmentClass)) {
      return isFound;
    }
    // Example: stack [A, host(F), B, C] with C on top finishes C, then B, hands the intent to the
    // host and pushes it back, leaving [A, host].
    Activity activity = activityStack.pop();
    /*反向查找控制器,关闭直到查找到Fragment*/
    while (activity != null) {
      if (activity instanceof CommonActivity) {
        CommonActivity container = (CommonActivity) activity;
        if (fragmentClass.getName().equals(container.getRootFragmentClassName())) {
          container.onNewIntent(intent);
          // The host was popped like the others, so it is pushed back to keep it on top of the
          // stack.
          pushActivity(container);
          isFound = true;
          break;
        } else {
          activity.finish();
        }
      } else {
        // Non-host activities and hosts of other fragments are finished; pop has already taken
        // them off the stack.
        activity.finish();
      }
      activity = activityStack.pop();
    }
    return isFound;
  }

  /**
   * 是否包含Fragment
   */
  private boolean containsFragment(Stack<Activity> stack, Class<? extends Fragment> fragmentClass) {
    for (Activity activity : stack) {
      if (activity instanceof CommonActivity) {
        CommonActivity container = (CommonActivity) activity;
        if (fragmentClass.getName().equals(container.getRootFragmentClassName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 判断指定的Fragment是否存在
   */
  public boolean isExist(Class<? extends Fragment> fragmentClass) {
    Stack<Activity> activityStack = getActivityStack();
    for (Activity activity : activityStack) {
      if (activity instanceof CommonActivity) {
        CommonActivity container = (CommonActivity) activity;
        if (fragmentClass.getName().equals(container.getRootFragmentClassName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 关闭Fragment宿主Activity
   *
   * @param fragmentClass 注意:fragmentClass 必须是开启Fragment时的第一个FragmentClass
   */
  public boolean finishFragment(Class<? extends Fragment> fragmentClass) {
    return finishFragment(fragmentClass, false);
  }

  /**
   * 关闭Fragment宿主Activity
   *
   * @param fragmentClass          注意:fragmentClass 必须是开启Fragment时的第一个FragmentClass
   * @param isOpenExitTransition Fragment是否开启切换关闭效果
   */
  public boolean finishFragment(Class<? extends Fragment> fragmentClass, boolean isOpenExitTransition) {
    boolean isFound = false;
    Stack<Activity> activityStack = getActivityStack();
    if (activityStack == null) {
      throw new NullPointerException("activityStack is null");
    }
    if (!containsFragment(activityStack, fragmentClass)) {
      return isFound;
    }
    // Walks from the bottom, so when several hosts carry the same root fragment only the oldest
    // one is removed and finished.
    Iterator<Activity> iter = activityStack.iterator();
    while (iter.hasNext()) {
      Activity activity = iter.next();
      if (activity instanceof CommonActivity) {
        CommonActivity container = (CommonActivity) activity;
        if (fragmentClass.getName().equals(container.getRootFragmentClassName())) {
          iter.remove();
          // The transition flag is handed to the host before finish() is called on it.
          container.setOpenExitTransition(isOpenExitTransition);
          container.finish();
          isFound = true;
          break;
        }
      }
    }
    return isFound;
  }

  /**
   * 关闭Fragment宿主Activity
   * 注意:fragmentClass 必须是开启Fragment时的第一个FragmentClass
   */
  public boolean finishFragmentForResult(Class<? extends Fragment> fragmentClass, int requestCode) {
    return finishFragmentForResult(fragmentClass, requestCode, false);
  }


  /**
   * 关闭Fragment宿主Activity
   * 注意:fragmentClass 必须是开启Fragment时的第一个FragmentClass
   *
   * @param fragmentClass          注意:fragmentClass 必须是开启Fragment时的第一个FragmentClass
   * @param isOpenExitTransition Fragment是否开启切换关闭效果
   */
  public boolean finishFragmentForResult(Class<? extends Fragment> fragmentClass, int requestCode, boolean isOpenExitTransition) {
    boolean isFound = false;
    Stack<Activity> activityStack = getActivityStack();
    if (activityStack == null) {
      throw new NullPointerException("activityStack is null");
    }
    if (!containsFragment(activityStack, fragmentClass)) {
      return isFound;
    }
    Iterator<Activity> iter = activityStack.iterator();
    while (iter.hasNext()) {
      Activity activity = iter.next();
      if (activity instanceof CommonActivity) {
        CommonActivity container = (CommonActivity) activity;
        if (fragmentClass.getName().equals(container.getRootFragmentClassName())) {
          iter.remove();
          container.setOpenExitTransition(isOpenExitTransition);
          // As with finishActivity(Activity, int), this asks the host to finish what it started
          // with requestCode, after the host has been removed from the stack.
          container.finishActivity(requestCode);
          isFound = true;
          break;
        }
      }
    }
    return isFound;
  }


  public synchronized Stack<Activity> getActivityStack() {
    // Returns the live shared stack, not a copy, so callers that change it change the manager's
    // state.
    return activityStack;
  }

  public synchronized void clear() {
    if (activityStack != null && !activityStack.isEmpty()) {
      activityStack.clear();
    }
  }

  /**
   * 退出应用程序
   */
  public void appExit(Context context, Boolean isBackground) {
    try {
      // Activities are finished first; any exception from here or from the system service call is
      // swallowed by the empty catch.
      finishAllActivity();
      ActivityManager activityMgr = (ActivityManager) context
          .getSystemService(context.ACTIVITY_SERVICE);
      activityMgr.killBackgroundProcesses(context.getPackageName());
    } catch (Exception e) {
    } finally {
      // 注意，如果您有后台程序运行，请不要支持此句子
      if (!isBackground) {
        // Runs in the finally block even when the try block threw, so the process ends with status
        // 0 whenever isBackground is false.
        System.exit(0);
      }
    }
  }
}
