/*
 * A vertical layout that holds a title TextView and a hidden single-line EditText. Its state goes
 * from INIT to ACTIVATED through activate() and to FINISHED through finish(). Taps on the title
 * reach the handler only after the step leaves INIT. editName() swaps the title for the editor,
 * and the editor's action copies the text back and finishes the step. The handler is optional:
 * without one, taps and finish() change only the step's own state.
 */
package com.alvefen.phantom.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of the scenario creator: a title row that the user taps once the step is active; the
 * name step edits its title in place. finish() reports to the handler, which moves the next step on.
 */
public class ScenarioCreatorStep extends LinearLayout {

    public enum State {
        INIT, ACTIVATED, FINISHED
    }

    public interface ScenarioCreatorStepHandler {
        void onClick();

        void onFinish();
    }

    private final TextView title;
    private final EditText name;
    private State state = State.INIT;
    private ScenarioCreatorStepHandler stepHandler;

    public ScenarioCreatorStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        name = new EditText(context);
        name.setSingleLine();
        name.setImeOptions(EditorInfo.IME_ACTION_DONE);
        name.setVisibility(GONE);
        // A resource id is read here only when android:text refers to a resource; a literal string
        // in the layout gives 0 and leaves the title empty.
        int word = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (word != 0) title.setText(word); // the step's word from the layout until the code sets its title
        addView(title);
        addView(name);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout's disabled state does not reach the title's click listener, so this
                // INIT check is what blocks taps.
                if (state != State.INIT && stepHandler != null) {
                    stepHandler.onClick();
                }
            }
        });
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Any editor action ends the editing, not only IME_ACTION_DONE, and the text is
                // copied even when it is empty.
                title.setText(name.getText());
                name.setVisibility(GONE);
                title.setVisibility(VISIBLE);
                finish();
                return true;
            }
        });
        // The step stays disabled until activate() or finish() enables it.
        setEnabled(false);
    }

    public void setStepHandler(ScenarioCreatorStepHandler stepHandler) {
        this.stepHandler = stepHandler;
    }

    public State getState() {
        return state;
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void editName(String text) {
        name.setText(text);
        name.setVisibility(VISIBLE);
        title.setVisibility(GONE);
        name.requestFocus();
    }

    public void activate() {
        state = State.ACTIVATED;
        setEnabled(true);
        setVisibility(VISIBLE);
    }

    /**
     * Also takes a FINISHED step back to ACTIVATED.
     */
    public void reactivate() {
        activate();
    }

    public void finish() {
        // Works from any state, including INIT, and tells the handler every time it is called.
        state = State.FINISHED;
        setEnabled(true);
        if (stepHandler != null) {
            stepHandler.onFinish();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }
}
