package com.galnetia.duer.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * <p>
 * This class is used to create a multiple-exclusion scope for a set of
 * radio buttons, which may also be nested inside child view groups. Checking
 * one radio button that belongs to the group unchecks any previously checked
 * radio button within the same group.
 * 
 * <p>
 * The selection is identified by the unique id of the radio button; checking
 * the id -1 clears the selection.
 * 
 * @see RadioButton
 */
@SuppressLint("NewApi")
public class MultiRadioGroup2 extends LinearLayout {

    // holds the checked id; the selection is empty by default
    int checkedId = -1;
    // tracks children radio buttons checked state
    CompoundButton.OnCheckedChangeListener checkedStateTracker;
    // set while the group itself changes a button's checked state
    boolean checking = false;
    // holds the user's callback for a change of the checked id
    private OnCheckedChangeListener checkedChangeListener;
    // holds the user's callback for a the hierarchy change in the group's
    // childred
    private PassThroughHierarchyChangeListener passThroughListener;

    /**
     * {@inheritDoc}
     */
    public MultiRadioGroup2(Context context) {
        super(context);
        initialize();
    }

    /**
     * {@inheritDoc}
     */
    public MultiRadioGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    /**
     * Initialize this MultiRadioGroup2.
     */
    private void initialize() {
        // The tracker must exist before the hierarchy listener starts handing it to added buttons.
        checkedStateTracker = new CheckedStateTracker(this);
        passThroughListener = new PassThroughHierarchyChangeListener(this);
        // Calls super directly: the override only stores a wrapped listener, so going through it
        // would make the pass-through listener wrap itself and recurse on every child event.
        super.setOnHierarchyChangeListener(passThroughListener);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnHierarchyChangeListener(
            OnHierarchyChangeListener listener) {
        // the user listener is delegated to out pass through listener
        passThroughListener.wrappedListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            checking = true;
            setButtonChecked(checkedId, true);
            checking = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * Runs before super.addView, so the hierarchy listener has not yet attached the tracker to
     * this child.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            // A child that arrives already checked becomes the selection and the previous one is
            // unchecked; the checking guard keeps the old button's tracker from reacting to that
            // uncheck.
            if (button.isChecked()) {
                if (button.getId() == -1) {
                    button.setId(button.hashCode());
                }
                checking = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                checking = false;
                setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {
            // A nested ViewGroup is scanned for checked buttons too, depth-first.
            checkNestedRadioButtons((ViewGroup) child);
        }
        super.addView(child, index, params);
    }

    /*
     * 递归获取ViewGroup中包含的RadioButton
     */
    public void checkNestedRadioButtons(ViewGroup child) {
        final int childCount = child.getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (child.getChildAt(i) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child.getChildAt(i);
                if (radioButton.isChecked()) {
                    checking = true;
                    if (checkedId != -1) {
                        setButtonChecked(checkedId, false);
                    }
                    checking = false;
                    setCheckedId(radioButton.getId());
                }
            } else if (child.getChildAt(i) instanceof ViewGroup) {
                checkNestedRadioButtons((ViewGroup) child.getChildAt(i));
            }
        }

    }

    /**
     * <p>
     * Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection.
     * </p>
     * 
     * @param id
     *            the unique id of the radio button to select in this group
     * 
     * @see #getCheckedRadioButtonId()
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }
        if (checkedId != -1) {
            setButtonChecked(checkedId, false);
        }
        if (id != -1) {
            setButtonChecked(id, true);
        }
        setCheckedId(id);
    }

    /**
     * Always notifies, even if the id is unchanged; -1 is passed through when the selection is
     * cleared.
     */
    final void setCheckedId(int id) {
        checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedIdChanged(this, checkedId);
        }
    }

    final void setButtonChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, so buttons inside nested groups are found; an
        // id with no RadioButton is ignored.
        final View checkedView = findViewById(id);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * <p>
     * Returns the identifier of the selected radio button in this group. Upon
     * empty selection, the returned value is -1.
     * </p>
     * 
     * @return the unique id of the selected radio button in this group
     * 
     * @see #check(int)
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>
     * Register a callback to be invoked when the checked radio button changes
     * in this group.
     * 
     * @param listener
     *            the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MultiRadioGroup2.LayoutParams(getContext(), attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children whose params fail this check get them regenerated, so every child carries this
        // LayoutParams type.
        return p instanceof MultiRadioGroup2.LayoutParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services instead of LinearLayout's.
        event.setClassName(MultiRadioGroup2.class.getName());
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MultiRadioGroup2.class.getName());
    }

    /**
     * <p>
     * This set of layout parameters defaults the width and the height of the
     * children to {@link #WRAP_CONTENT} when they are not specified in the XML
     * file. Otherwise, this class uses the value read from the XML file.
     * </p>
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * {@inheritDoc}
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public LayoutParams(int w, int h) {
            super(w, h);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr,
                int heightAttr) {

            // A missing layout_width or layout_height falls back to WRAP_CONTENT, so children in
            // XML may omit them.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * <p>
     * Interface definition for a callback to be invoked when the checked radio
     * button changed in this group.
     * </p>
     */
    public interface OnCheckedChangeListener {
        /**
         * <p>
         * Called when the checked radio button has changed. When the selection
         * is cleared, checkedId is -1.
         * </p>
         * 
         * @param group
         *            the group in which the checked radio button has changed
         * @param checkedId
         *            the unique identifier of the newly checked radio button
         */
        public void onCheckedIdChanged(MultiRadioGroup2 group, int checkedId);
    }

    private class CheckedStateTracker implements
            CompoundButton.OnCheckedChangeListener {
        final MultiRadioGroup2 group;

        CheckedStateTracker(MultiRadioGroup2 mgroup) {
            group = mgroup;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (checking) {
                return;
            }

            checking = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            checking = false;

            // Any change not made by the group makes that button the selection, whether it was
            // checked or unchecked.
            final int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    /**
     * <p>
     * A pass-through listener acts upon the events and dispatches them to
     * another listener. This allows the group to set its own internal
     * hierarchy change listener without preventing the user to setup his.
     * </p>
     */
    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        OnHierarchyChangeListener wrappedListener;

        final MultiRadioGroup2 group;

        PassThroughHierarchyChangeListener(MultiRadioGroup2 mgroup) {
            group = mgroup;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children arrive here; buttons inside a nested group are wired once, when
            // that group is added.
            if (parent == group && child instanceof RadioButton) {
                // A button without an id gets one from its hash code so findViewById and checkedId
                // can refer to it.
                if (child.getId() == -1) {
                    child.setId(child.hashCode());
                }
                ((RadioButton) child)
                        .setOnCheckedChangeListener(checkedStateTracker);
            } else if (parent == group && child instanceof ViewGroup) {
                attachListenerTo((ViewGroup) child);
            }

            // The user's listener is called after the internal wiring is done.
            if (wrappedListener != null) {
                wrappedListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == group && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            } else if (parent == group && child instanceof ViewGroup) {
                detachListenerFrom((ViewGroup) child);
            }

            if (wrappedListener != null) {
                wrappedListener.onChildViewRemoved(parent, child);
            }
        }

        /*
         * 递归增加监听
         */
        public void attachListenerTo(ViewGroup child) {
            final int childCount = child.getChildCount();

            for (int i = 0; i < childCount; i++) {
                if (child.getChildAt(i) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) child.getChildAt(i);
                    if (radioButton.getId() == -1) {
                        radioButton.setId(radioButton.hashCode());
                    }
                    radioButton
                            .setOnCheckedChangeListener(checkedStateTracker);
                } else if (child.getChildAt(i) instanceof ViewGroup) {
                    attachListenerTo((ViewGroup) child.getChildAt(i));
                }
            }

        }

        /*
         * 递归移除监听
         */
        public void detachListenerFrom(ViewGroup child) {
            final int childCount = child.getChildCount();

            for (int i = 0; i < childCount; i++) {
                if (child.getChildAt(i) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) child.getChildAt(i);
                    radioButton.setOnCheckedChangeListener(null);
                } else if (child.getChildAt(i) instanceof ViewGroup) {
                    detachListenerFrom((ViewGroup) child.getChildAt(i));
                }
            }

        }
    }

}
