package com.home.fragment.userfragment.voicecommands;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * Binds VoiceCommandActivity's voice_instructions to the layout; unbind() undoes this and may run
 * only once.
 */
public class VoiceCommandActivity_ViewBinding<T extends VoiceCommandActivity> implements Unbinder {
    protected T target;

    @UiThread
    public VoiceCommandActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Required: a layout without this id fails here rather than leaving a null field.
        target.voice_instructions = Utils.findRequiredViewAsType(source, R.id.voice_instructions, "field 'voice_instructions'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.voice_instructions = null;

        this.target = null;
    }
}
