/*
 * Connects RemoteSoltetraActivity to its inflated layout: the constructor looks up every bound id
 * in source, stores each view in the matching activity field and gives the clickable views click
 * listeners that call methods on the activity. The portrait and landscape control sets are both
 * present in the layout, so most controls appear twice, and the suffix "_v" marks the vertical
 * set. The view* fields of this class hold each view that got a listener, and the constructor and
 * unbind() share them and target. The activity's fields and handlers are usable only after the
 * constructor has returned, and unbind() reverses all of it once, nulling the fields and detaching
 * every listener.
 */
package com.ixsavo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * Binds RemoteSoltetraActivity's views and click handlers to the layout (both the portrait and
 * the landscape control sets); unbind() undoes this and may run only once.
 */
public class RemoteSoltetraActivity_ViewBinding<T extends RemoteSoltetraActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared last by unbind(), so a null target marks a binding that has
   * already been undone.
   */
  protected T target;

  /**
   * Each view that received a click listener is kept here so that unbind() can detach it later.
   */
  private View viewPhotograph;

  /**
   * Voice button of the horizontal set, whose click calls target.voice().
   */
  private View viewRemoteVoiceH;

  private View viewRemoteVoiceV;

  /**
   * Definition buttons for both orientations, kept under their id names rather than the activity's
   * mIv_ field names.
   */
  private View viewRemoteDefinition;

  private View viewRemoteDefinitionV;

  private View viewReset;

  private View viewRemoteResetV;

  private View viewRemoteExpression;

  private View viewRemoteExpressionV;

  private View viewPhotoGraphV;

  private View viewSmileV;

  private View viewSmile;

  private View viewHappyV;

  private View viewHappy;

  private View viewSadV;

  private View viewSad;

  private View viewBoredV;

  private View viewBored;

  private View viewAngryV;

  private View viewAngry;

  /**
   * Full-screen switch buttons, one per orientation, each with its own handler.
   */
  private View viewMonFullScreenSwitchV;

  private View viewMonFullScreenSwitch;

  /**
   * The view with id rl, whose click calls target.rl(); like the other handler-only views, it has
   * no activity field.
   */
  private View viewRl;

  /**
   * Runs on the UI thread because it touches views. target is final so that the anonymous
   * listeners below can capture it and call its handlers long after the constructor returns.
   */
  @UiThread
  public RemoteSoltetraActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for every view that gets both a field and a listener, or a listener
    // only. Each value is copied into its view* field before the next lookup overwrites it, and
    // unbind() depends on that copy.
    View view;
    // Every lookup is required: a layout missing one of these ids fails here during construction
    // rather than leaving a null field. The clock is bound through the pull-to-refresh library's
    // id, as the activity declares it.
    target.soltetra_head = Utils.findRequiredView(source, R.id.soltetra_head, "field 'soltetra_head'");
    // Each of these lookups also casts the found view to the field's type, so a layout whose view
    // has the wrong class fails during binding, not later in the activity.
    target.head_top = Utils.findRequiredViewAsType(source, R.id.head_top, "field 'head_top'", TextView.class);
    target.head_left = Utils.findRequiredViewAsType(source, R.id.head_left, "field 'head_left'", TextView.class);
    target.head_right = Utils.findRequiredViewAsType(source, R.id.head_right, "field 'head_right'", TextView.class);
    target.head_bottom = Utils.findRequiredViewAsType(source, R.id.head_bottom, "field 'head_bottom'", TextView.class);
    target.move_top = Utils.findRequiredViewAsType(source, R.id.move_top, "field 'move_top'", TextView.class);
    target.move_left = Utils.findRequiredViewAsType(source, R.id.move_left, "field 'move_left'", TextView.class);
    target.move_right = Utils.findRequiredViewAsType(source, R.id.move_right, "field 'move_right'", TextView.class);
    target.move_bottom = Utils.findRequiredViewAsType(source, R.id.move_bottom, "field 'move_bottom'", TextView.class);
    target.myProgress = Utils.findRequiredViewAsType(source, R.id.my_progressbar, "field 'myProgress'", ProgressBar.class);
    target.left_top = Utils.findRequiredViewAsType(source, R.id.left_arm_top, "field 'left_top'", TextView.class);
    target.left_bottom = Utils.findRequiredViewAsType(source, R.id.left_arm_buttom, "field 'left_bottom'", TextView.class);
    target.right_top = Utils.findRequiredViewAsType(source, R.id.right_arm_top, "field 'right_top'", TextView.class);
    target.right_bottom = Utils.findRequiredViewAsType(source, R.id.right_arm_buttom, "field 'right_bottom'", TextView.class);
    // The "_v" lookups fill the vertical control set. Fields typed RelativeLayout are whole groups
    // of controls rather than single buttons.
    target.soltetra_head_v = Utils.findRequiredViewAsType(source, R.id.soltetra_head_v, "field 'soltetra_head_v'", RelativeLayout.class);
    target.head_top_v = Utils.findRequiredViewAsType(source, R.id.head_top_v, "field 'head_top_v'", TextView.class);
    target.head_left_v = Utils.findRequiredViewAsType(source, R.id.head_left_v, "field 'head_left_v'", TextView.class);
    target.head_right_v = Utils.findRequiredViewAsType(source, R.id.head_right_v, "field 'head_right_v'", TextView.class);
    target.head_bottom_v = Utils.findRequiredViewAsType(source, R.id.head_bottom_v, "field 'head_bottom_v'", TextView.class);
    target.move_top_v = Utils.findRequiredViewAsType(source, R.id.move_top_v, "field 'move_top_v'", TextView.class);
    target.move_left_v = Utils.findRequiredViewAsType(source, R.id.move_left_v, "field 'move_left_v'", TextView.class);
    target.move_right_v = Utils.findRequiredViewAsType(source, R.id.move_right_v, "field 'move_right_v'", TextView.class);
    target.move_bottom_v = Utils.findRequiredViewAsType(source, R.id.move_bottom_v, "field 'move_bottom_v'", TextView.class);
    target.soltetra_move_v = Utils.findRequiredViewAsType(source, R.id.soltetra_move_v, "field 'soltetra_move_v'", RelativeLayout.class);
    target.left_top_v = Utils.findRequiredViewAsType(source, R.id.left_arm_top_v, "field 'left_top_v'", TextView.class);
    target.left_bottom_v = Utils.findRequiredViewAsType(source, R.id.left_arm_buttom_v, "field 'left_bottom_v'", TextView.class);
    target.right_top_v = Utils.findRequiredViewAsType(source, R.id.right_arm_top_v, "field 'right_top_v'", TextView.class);
    target.right_bottom_v = Utils.findRequiredViewAsType(source, R.id.right_arm_buttom_v, "field 'right_bottom_v'", TextView.class);
    target.left_arm_v = Utils.findRequiredViewAsType(source, R.id.left_arm_v, "field 'left_arm_v'", RelativeLayout.class);
    target.right_arm_v = Utils.findRequiredViewAsType(source, R.id.right_arm_v, "field 'right_arm_v'", RelativeLayout.class);
    target.horizontal = Utils.findRequiredView(source, R.id.horizontal, "field 'horizontal'");
    // The description names both the field and the handler, and Utils puts it in the exception it
    // throws when the id is absent, so the message says which binding needed the view.
    view = Utils.findRequiredView(source, R.id.photograph, "field 'photograph' and method 'photograph'");
    // castView checks the view already found instead of searching again, because the same view
    // must also receive the listener below.
    target.photograph = Utils.castView(view, R.id.photograph, "field 'photograph'", ImageView.class);
    viewPhotograph = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap on the shutter calls photograph() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is not passed on, since every handler is tied to one fixed button.
        target.photograph();
      }
    });
    // The pairing is crossed: network takes the "_h" id and network_h takes the "_v" id. Code that
    // uses these two fields follows the ids, not the field names.
    target.network = Utils.findRequiredViewAsType(source, R.id.remote_network_h, "field 'network'", TextView.class);
    target.network_h = Utils.findRequiredViewAsType(source, R.id.remote_network_v, "field 'network_h'", TextView.class);
    target.remote_time_v = Utils.findRequiredViewAsType(source, R.id.remote_time_v, "field 'remote_time_v'", TextView.class);
    // Each orientation has its own voice button and its own handler, voice() here and voice_v()
    // below.
    view = Utils.findRequiredView(source, R.id.remote_voice_h, "field 'voice' and method 'voice'");
    target.voice = Utils.castView(view, R.id.remote_voice_h, "field 'voice'", ImageView.class);
    viewRemoteVoiceH = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voice();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_voice_v, "field 'voice_v' and method 'voice_v'");
    target.voice_v = Utils.castView(view, R.id.remote_voice_v, "field 'voice_v'", ImageView.class);
    viewRemoteVoiceV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voice_v();
      }
    });
    // Field and handler names differ here, mIv_remoteDefinition and remote_definition(), and the
    // description string records both.
    view = Utils.findRequiredView(source, R.id.remote_definition, "field 'mIv_remoteDefinition' and method 'remote_definition'");
    target.mIv_remoteDefinition = Utils.castView(view, R.id.remote_definition, "field 'mIv_remoteDefinition'", ImageView.class);
    viewRemoteDefinition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remote_definition();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_definition_v, "field 'mIv_remoteDefinition_v' and method 'remote_definition_v'");
    target.mIv_remoteDefinition_v = Utils.castView(view, R.id.remote_definition_v, "field 'mIv_remoteDefinition_v'", ImageView.class);
    viewRemoteDefinitionV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remote_definition_v();
      }
    });
    // Reset button of the horizontal set. The vertical one below calls remote_reset_v(), not
    // reset().
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", ImageView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_reset_v, "field 'reset_v' and method 'remote_reset_v'");
    target.reset_v = Utils.castView(view, R.id.remote_reset_v, "field 'reset_v'", ImageView.class);
    viewRemoteResetV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remote_reset_v();
      }
    });
    // The action-stop overlays and their titles, one pair per orientation, are bound as fields
    // only and get no click handler.
    target.mRl_showActionStop_v = Utils.findRequiredViewAsType(source, R.id.rl_show_action_stop_v, "field 'mRl_showActionStop_v'", RelativeLayout.class);
    target.mTv_showActionStopTitle_v = Utils.findRequiredViewAsType(source, R.id.tv_action_stop_title_v, "field 'mTv_showActionStopTitle_v'", TextView.class);
    target.mRl_showActionStop_h = Utils.findRequiredViewAsType(source, R.id.rl_show_action_stop_h, "field 'mRl_showActionStop_h'", RelativeLayout.class);
    target.mTv_showActionStopTitle_h = Utils.findRequiredViewAsType(source, R.id.tv_action_stop_title_h, "field 'mTv_showActionStopTitle_h'", TextView.class);
    target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_remote_title, "field 'mTv_title'", TextView.class);
    target.remote_face = Utils.findRequiredViewAsType(source, R.id.remote_face, "field 'remote_face'", ImageView.class);
    // remote_expression is stored as a plain View with no cast, unlike remote_expression_v below,
    // which must be an ImageView.
    view = Utils.findRequiredView(source, R.id.remote_expression, "field 'remote_expression' and method 'remote_expression'");
    target.remote_expression = view;
    viewRemoteExpression = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remote_expression();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_expression_v, "field 'remote_expression_v' and method 'remote_expression_v'");
    target.remote_expression_v = Utils.castView(view, R.id.remote_expression_v, "field 'remote_expression_v'", ImageView.class);
    viewRemoteExpressionV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remote_expression_v();
      }
    });
    target.remote_expression_vertical = Utils.findRequiredViewAsType(source, R.id.remote_expression_vertical, "field 'remote_expression_vertical'", RelativeLayout.class);
    target.mTv_time = Utils.findRequiredViewAsType(source, com.androidkun.R.id.time, "field 'mTv_time'", TextView.class);
    // These containers are typed as plain View, so any view class in the layout satisfies them.
    target.vertical = Utils.findRequiredView(source, R.id.vertical, "field 'vertical'");
    target.left_arm = Utils.findRequiredView(source, R.id.left_arm, "field 'left_arm'");
    target.right_arm = Utils.findRequiredView(source, R.id.right_arm, "field 'right_arm'");
    target.soltetra_move = Utils.findRequiredView(source, R.id.soltetra_move, "field 'soltetra_move'");
    // The handlers below have no field; their views are kept only so that unbind() can clear
    // the listeners.
    view = Utils.findRequiredView(source, R.id.photo_graph_v, "method 'photo_graph_v'");
    viewPhotoGraphV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo_graph_v();
      }
    });
    // The expression buttons come in pairs, one for each orientation, and each button calls its
    // own handler on the activity.
    view = Utils.findRequiredView(source, R.id.smile_v, "method 'smile_v'");
    viewSmileV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smile_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.smile, "method 'smile'");
    viewSmile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smile();
      }
    });
    view = Utils.findRequiredView(source, R.id.happy_v, "method 'happy_v'");
    viewHappyV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.happy_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.happy, "method 'happy'");
    viewHappy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.happy();
      }
    });
    view = Utils.findRequiredView(source, R.id.sad_v, "method 'sad_v'");
    viewSadV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sad_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.sad, "method 'sad'");
    viewSad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sad();
      }
    });
    view = Utils.findRequiredView(source, R.id.bored_v, "method 'bored_v'");
    viewBoredV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bored_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.bored, "method 'bored'");
    viewBored = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bored();
      }
    });
    view = Utils.findRequiredView(source, R.id.angry_v, "method 'angry_v'");
    viewAngryV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.angry_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.angry, "method 'angry'");
    viewAngry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.angry();
      }
    });
    // Portrait full-screen switch, which calls monFullScreenSwitch_v(). The landscape one follows
    // with monFullScreenSwitch().
    view = Utils.findRequiredView(source, R.id.monFullScreenSwitch_v, "method 'monFullScreenSwitch_v'");
    viewMonFullScreenSwitchV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monFullScreenSwitch_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.monFullScreenSwitch, "method 'monFullScreenSwitch'");
    viewMonFullScreenSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monFullScreenSwitch();
      }
    });
    // Last lookup. If any earlier lookup threw, the constructor never reaches this point and the
    // binding object is never returned.
    view = Utils.findRequiredView(source, R.id.rl, "method 'rl'");
    viewRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second call throws, because target is already null after the first.
    T target = this.target;
    // The local copy lets every following line use target while this.target is cleared only at the
    // very end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field the constructor set, in the same order, so that the activity stops
    // holding its views once unbound.
    target.soltetra_head = null;
    target.head_top = null;
    target.head_left = null;
    target.head_right = null;
    target.head_bottom = null;
    target.move_top = null;
    target.move_left = null;
    target.move_right = null;
    target.move_bottom = null;
    target.myProgress = null;
    target.left_top = null;
    target.left_bottom = null;
    target.right_top = null;
    target.right_bottom = null;
    target.soltetra_head_v = null;
    target.head_top_v = null;
    target.head_left_v = null;
    target.head_right_v = null;
    target.head_bottom_v = null;
    target.move_top_v = null;
    target.move_left_v = null;
    target.move_right_v = null;
    target.move_bottom_v = null;
    target.soltetra_move_v = null;
    target.left_top_v = null;
    target.left_bottom_v = null;
    target.right_top_v = null;
    target.right_bottom_v = null;
    target.left_arm_v = null;
    target.right_arm_v = null;
    // Fields that also had a listener are cleared here too. Their listeners are removed separately
    // below, through the view* references.
    target.horizontal = null;
    target.photograph = null;
    target.network = null;
    target.network_h = null;
    target.remote_time_v = null;
    target.voice = null;
    target.voice_v = null;
    target.mIv_remoteDefinition = null;
    target.mIv_remoteDefinition_v = null;
    target.reset = null;
    target.reset_v = null;
    target.mRl_showActionStop_v = null;
    target.mTv_showActionStopTitle_v = null;
    target.mRl_showActionStop_h = null;
    target.mTv_showActionStopTitle_h = null;
    target.mTv_title = null;
    target.remote_face = null;
    target.remote_expression = null;
    target.remote_expression_v = null;
    target.remote_expression_vertical = null;
    target.mTv_time = null;
    target.vertical = null;
    target.left_arm = null;
    target.right_arm = null;
    target.soltetra_move = null;

    // The listeners capture target, so removing them drops the views' references back to the
    // activity.
    viewPhotograph.setOnClickListener(null);
    // The reference is dropped only after the listener is removed, because removing the listener
    // needs the reference.
    viewPhotograph = null;
    viewRemoteVoiceH.setOnClickListener(null);
    viewRemoteVoiceH = null;
    viewRemoteVoiceV.setOnClickListener(null);
    viewRemoteVoiceV = null;
    viewRemoteDefinition.setOnClickListener(null);
    viewRemoteDefinition = null;
    viewRemoteDefinitionV.setOnClickListener(null);
    viewRemoteDefinitionV = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewRemoteResetV.setOnClickListener(null);
    viewRemoteResetV = null;
    viewRemoteExpression.setOnClickListener(null);
    viewRemoteExpression = null;
    viewRemoteExpressionV.setOnClickListener(null);
    viewRemoteExpressionV = null;
    viewPhotoGraphV.setOnClickListener(null);
    // Handler-only views are detached the same way even though the activity never had fields for
    // them.
    viewPhotoGraphV = null;
    viewSmileV.setOnClickListener(null);
    viewSmileV = null;
    viewSmile.setOnClickListener(null);
    viewSmile = null;
    viewHappyV.setOnClickListener(null);
    viewHappyV = null;
    viewHappy.setOnClickListener(null);
    viewHappy = null;
    viewSadV.setOnClickListener(null);
    viewSadV = null;
    viewSad.setOnClickListener(null);
    viewSad = null;
    viewBoredV.setOnClickListener(null);
    viewBoredV = null;
    viewBored.setOnClickListener(null);
    viewBored = null;
    viewAngryV.setOnClickListener(null);
    viewAngryV = null;
    viewAngry.setOnClickListener(null);
    viewAngry = null;
    viewMonFullScreenSwitchV.setOnClickListener(null);
    viewMonFullScreenSwitchV = null;
    viewMonFullScreenSwitch.setOnClickListener(null);
    viewMonFullScreenSwitch = null;
    viewRl.setOnClickListener(null);
    // After this, none of the binding's view references point at the layout any more.
    viewRl = null;

    // Cleared last, so the check at the top of a second call finds null and throws.
    this.target = null;
  }
}
