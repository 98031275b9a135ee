/*
 * Builds modal dialogs that each edit one behavior event: a facial expression, a spoken sentence,
 * a forward or backward body step, a hand movement, a head look or turn, a body turn, or a video
 * URL. Each show method inflates its layout, copies the event's current values into views and into
 * working state, and attaches listeners that change only that working state. The event's setters
 * are called only from the OK button handler. That handler passes the event to the host
 * BehaviorActivity through addExistingEvent(event, true) when isOnClick is true and
 * refreshEvent(event) otherwise, so the constructor's context must be that activity or the cast
 * throws ClassCastException. Working values such as mFace, mForward, mBackword, direction and the
 * stored view references are instance fields, so a later show call on the same instance overwrites
 * those of an earlier dialog still on screen.
 */
package com.talvolor;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.info.BodyEventVO;
import com.talvolor.info.FaceEventVO;
import com.talvolor.info.HandEventVO;
import com.talvolor.info.HeadEventVO;
import com.talvolor.info.PlayVideoEventVO;
import com.soltetra.controller.R;
import com.view.ArcSeekBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 行為設定dialog視窗
 */
public class BehaviorDialog {
    /**
     * Used for every inflation, resource and string lookup, and cast to BehaviorActivity when a
     * dialog's OK button hands the edited event back.
     */
    private Context mContext;
    /**
     * The five expression rows of the latest expression dialog; showFaceIndex clears and sets
     * their selected state, so they must be assigned before it runs.
     */
    private RelativeLayout rl_FaceHappy, rl_FaceBored, rl_FaceSad, rl_FaceSuprised, rl_FaceAngry;
    /**
     * tv_uname shows the forward step value, tv_title the backward step value and tv_FaceTitle the
     * chosen expression's name; each is reassigned every time its dialog opens.
     */
    private TextView tv_title, tv_uname, tv_FaceTitle;
    /**
     * Forward step images of the latest forward dialog; settingMove reads their edges as hit
     * bounds and lights them as the touch moves.
     */
    private ImageView tv_for_60, tv_for_30, tv_for_15, tv_for_45;
    /**
     * Backward step images of the latest backward dialog; settingBack uses their right edges the
     * way settingMove uses the forward images' left edges.
     */
    private ImageView tv_back_60, tv_back_30, tv_back_15, tv_back_45;
    /**
     * Working expression index, 0 to 4, matching the switch in showFaceIndex and getExpresText; it
     * reaches the event only when OK is pressed.
     */
    private int mFace;
    /**
     * Working forward step (0, 15, 30, 45 or 60) while the forward dialog is open; settingMove
     * writes it and the OK handler copies it into the event's direction.
     */
    private int mForward;
    /**
     * Working backward step, kept apart from mForward so the two step dialogs do not share a
     * value; the OK handler copies it into the event's direction.
     */
    private int mBackword;


    /**
     * Working direction for the hand, head-look and head-turn dialogs: 0 or 1 for up and down, 2
     * or 3 for left and right. The body-turn dialog keeps its side in a local array instead.
     */
    private int direction;

    /**
     * Only stores the context; views are created later, each time a show method runs.
     */
    public BehaviorDialog(Context context) {
        mContext = context;
    }

    /**
     * Lets the user pick one of five expressions. The stored index seeds mFace, each row tap
     * replaces mFace and redraws the highlight, and only the OK button writes mFace back. Closing
     * the dialog any other way leaves the event untouched.
     */
    public void showFaceExpression(final FaceEventVO eventVO, final boolean isOnClick) {
        // A null root means the layout's own root is returned unattached; the AlertDialog supplies
        // the parent when setView is called.
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.dialog_behavior_expression, null);
        rl_FaceHappy = view.findViewById(R.id.rl_happy);
        rl_FaceBored = view.findViewById(R.id.rl_bored);
        rl_FaceSad = view.findViewById(R.id.rl_sad);
        rl_FaceSuprised = view.findViewById(R.id.rl_sup);
        rl_FaceAngry = view.findViewById(R.id.rl_angry);
        tv_FaceTitle = view.findViewById(R.id.tv_dialog_uname);
        final Button button = view.findViewById(R.id.bt_dialog_ok);
        // mFace must be seeded before showFaceIndex, which reads it to pick the highlighted row
        // and the title text.
        mFace = eventVO.getExpression();
        showFaceIndex();
        // show() both builds and displays the dialog and returns it, so the OK listener below can
        // close this exact instance.
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
                // The event receives the chosen index only now; until here the row taps changed
                // only mFace.
                eventVO.setExpression(mFace);
                // isOnClick chooses between adding the event to the activity with
                // addExistingEvent(eventVO, true) and refreshing an event it already shows.
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
            }
        });
        // The fixed numbers assigned by these five listeners (0 happy through 4 angry) must stay
        // in step with the cases in showFaceIndex and the branches in getExpresText.
        rl_FaceHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFace = 0;
                showFaceIndex();
            }
        });
        rl_FaceBored.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFace = 1;
                showFaceIndex();
            }
        });
        rl_FaceSad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFace = 2;
                showFaceIndex();
            }
        });
        rl_FaceSuprised.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFace = 3;
                showFaceIndex();
            }
        });
        rl_FaceAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFace = 4;
                showFaceIndex();
            }
        });
    }

    /**
     * Clears all five rows, then selects the one matching mFace and shows its name in the title. A
     * value outside 0 to 4, such as 7, leaves no row selected while the title falls through to the
     * angry string in getExpresText.
     */
    public void showFaceIndex() {
        rl_FaceHappy.setSelected(false);
        rl_FaceBored.setSelected(false);
        rl_FaceSad.setSelected(false);
        rl_FaceSuprised.setSelected(false);
        rl_FaceAngry.setSelected(false);
        tv_FaceTitle.setText(getExpresText(mFace));
        switch (mFace) {
            //開心
            case 0:
                rl_FaceHappy.setSelected(true);
                break;
            //無聊
            case 1:
                rl_FaceBored.setSelected(true);
                break;
            //悲傷
            case 2:
                rl_FaceSad.setSelected(true);
                break;
            //驚訝
            case 3:
                rl_FaceSuprised.setSelected(true);
                break;
            //生氣
            case 4:
                rl_FaceAngry.setSelected(true);
                break;
        }
    }


    /**
     * Edits the sentence to speak, capped at 60 characters, with a live count of characters left
     * and an OK button that is enabled only while the text is not empty.
     */
    public void showFaceSay(final FaceEventVO eventVO, final boolean isOnClick) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_hear, null);
        final TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint_chars);
        TextView tv_dialog_hear = view.findViewById(R.id.tv_dialog_hear);
        final EditText ed_say = view.findViewById(R.id.ed_dialog_enten);
        final Button bt_say = view.findViewById(R.id.bt_dialog_ok);
        // Only the length cap is active when the stored sentence is loaded a few lines below; the
        // symbol filter is added after that load.
        ed_say.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        tv_dialog_hear.setTextColor(mContext.getResources().getColor(R.color.Y10));
        tv_dialog_hear.setText(mContext.getString(R.string.behavior_say_title));
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        // A null stored sentence is shown as an empty field rather than passed to setText.
        ed_say.setText(eventVO.getSpeakText() == null ? "" : eventVO.getSpeakText());
        // Places the cursor after the loaded text; on an empty field the position is 0.
        ed_say.setSelection(ed_say.getText().length());
        // Replaces the whole filter array, so both the length filter and the emoji filter are set
        // again for typing after this point.
        ed_say.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60), inputFilter});
        // Remaining count for the hint, e.g. 57 typed characters leave 3 and pick the plural
        // string, while 1 or 0 left picks the singular one; the "($1)" marker in either string is
        // replaced by the number.
        int left = 60 - ed_say.getText().length();
        final String hint = left <= 1 ?
                mContext.getString(R.string.character_left) : mContext.getString(R.string.characters_left);
        tv_hint.setText(hint.replace("($1)", "" + left));

        // Sets the starting OK state with the same rule the watcher applies on each edit: enabled
        // with color C04 for non-empty text, disabled with color Y18 for null or empty text.
        if (eventVO.getSpeakText() != null && ! eventVO.getSpeakText().equals("")) {
            bt_say.setEnabled(true);
            bt_say.setTextColor(mContext.getResources().getColor(R.color.C04));
        } else {
            bt_say.setEnabled(false);
            bt_say.setTextColor(mContext.getResources().getColor(R.color.Y18));
        }
        ed_say.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs after every edit, so deleting the last character disables OK at once and
                // typing one character enables it again.
                if (charSequence.toString().equals("")) {
                    bt_say.setEnabled(false);
                    bt_say.setTextColor(mContext.getResources().getColor(R.color.Y18));
                } else {
                    bt_say.setEnabled(true);
                    bt_say.setTextColor(mContext.getResources().getColor(R.color.C04));
                }
                // The count is recomputed from the field on each edit, so the hint stays correct
                // for paste and delete as well as single keystrokes.
                int left = 60 - ed_say.getText().length();
                final String hint = left <= 1 ?
                        mContext.getString(R.string.character_left) : mContext.getString(R.string.characters_left);
                tv_hint.setText(hint.replace("($1)", "" + left));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        bt_say.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
                // The text saved here is never empty, because the button is disabled whenever the
                // field is empty.
                eventVO.setSpeakText(ed_say.getText().toString());
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
            }
        });
    }

    /**
     * Picks a forward step of 0, 15, 30, 45 or 60 by touching or dragging across a row of four
     * images that light up cumulatively. The OK button saves the step into the event's direction
     * and sets its state to 0.
     */
    public void showBodyForward(final BodyEventVO eventVO, final boolean isOnClick) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_forward, null);
        tv_uname = view.findViewById(R.id.tv_dialog_uname);
        // Seeds the working value from the event so that pressing OK without touching keeps the
        // stored step.
        mForward = eventVO.getDirection();
        tv_uname.setText(mForward + "");
        final Button button = view.findViewById(R.id.bt_dialog_ok);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_for_base);
        tv_for_15 = (ImageView) view.findViewById(R.id.iv_for_15);
        tv_for_30 = (ImageView) view.findViewById(R.id.iv_for_30);
        tv_for_45 = (ImageView) view.findViewById(R.id.iv_for_45);
        tv_for_60 = (ImageView) view.findViewById(R.id.iv_for_60);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        // Both down and move call settingMove, so a tap or a drag across the row updates the step.
        // Returning true consumes the gesture, which is what lets the layout keep receiving the
        // move events after the down event.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        settingMove(motionEvent.getX(), motionEvent.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        settingMove(motionEvent.getX(), motionEvent.getY());
                        break;
                }
                return true;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 marks the event as a forward step; showBodyBack sets 1 on the same kind
                // of event.
                eventVO.setDirection(mForward);
                eventVO.setState(0);
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
                dialog.hide();
                dialog.dismiss();
            }
        });
        // Clears all four images, then lights them in order up to the stored step and stops at the
        // matching one. A stored 30 lights 15 and 30, 0 lights none, and any value other than 0,
        // 15, 30 or 45 lights all four.
        tv_for_15.setSelected(false);
        tv_for_30.setSelected(false);
        tv_for_45.setSelected(false);
        tv_for_60.setSelected(false);
        if (mForward == 0) {
            return;
        }
        tv_for_15.setSelected(true);
        if (mForward == 15) {
            return;
        }
        tv_for_30.setSelected(true);
        if (mForward == 30) {
            return;
        }
        tv_for_45.setSelected(true);
        if (mForward == 45) {
            return;
        }
        tv_for_60.setSelected(true);
    }

    /**
     * Maps a touch in the base layout's coordinates to a step. Touches above or below the 60
     * image's vertical band, or left of the 15 image's left edge, are ignored. Each image whose
     * left edge is left of x is lit and sets mForward, so the last one passed wins; with left
     * edges rising from 15 to 60, an x between the 30 and 45 edges lights 15 and 30, clears 45 and
     * 60, and leaves mForward at 30.
     */
    private void settingMove(float x, float y) {
        if (y < tv_for_60.getTop() || y > tv_for_60.getBottom()) return;
        if (x < tv_for_15.getLeft()) {
            return;
        }
        // An x exactly on the 15 image's left edge fails this test and, with the later edges
        // further right, clears every image without changing mForward.
        if (x > tv_for_15.getLeft()) {
            tv_for_15.setSelected(true);
            mForward = 15;
            tv_uname.setText(mForward + "");
        } else {
            tv_for_15.setSelected(false);
        }
        if (x > tv_for_30.getLeft()) {
            tv_for_30.setSelected(true);
            mForward = 30;
            tv_uname.setText(mForward + "");
        } else {
            tv_for_30.setSelected(false);
        }
        if (x > tv_for_45.getLeft()) {
            tv_for_45.setSelected(true);
            mForward = 45;
            tv_uname.setText(mForward + "");
        } else {
            tv_for_45.setSelected(false);
        }
        if (x > tv_for_60.getLeft()) {
            tv_for_60.setSelected(true);
            mForward = 60;
            tv_uname.setText(mForward + "");
        } else {
            tv_for_60.setSelected(false);
        }
    }

    /**
     * Mirror of showBodyForward for a backward step: the same cumulative highlight and touch
     * handling, tracked in mBackword and saved with state 1.
     */
    public void showBodyBack(final BodyEventVO eventVO, final boolean isOnClick) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_backward, null);
        tv_title = (TextView) view.findViewById(R.id.tv_dialog_uname);
        // Seeds the working value from the event so that pressing OK without touching keeps the
        // stored step.
        mBackword = eventVO.getDirection();
        tv_title.setText((+mBackword) + "");
        final Button button = view.findViewById(R.id.bt_dialog_ok);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_for_base);
        tv_back_15 = (ImageView) view.findViewById(R.id.iv_back_15);
        tv_back_30 = (ImageView) view.findViewById(R.id.iv_back_30);
        tv_back_45 = (ImageView) view.findViewById(R.id.iv_back_45);
        tv_back_60 = (ImageView) view.findViewById(R.id.iv_back_60);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        // As in the forward dialog, down and move both update the step, and returning true keeps
        // the move events coming.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        settingBack(motionEvent.getX(), motionEvent.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        settingBack(motionEvent.getX(), motionEvent.getY());
                        break;
                }
                return true;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventVO.setDirection(mBackword);
                // State 1 marks the event as a backward step, in contrast to the 0 written by the
                // forward dialog.
                eventVO.setState(1);
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
                dialog.hide();
                dialog.dismiss();
            }
        });
        // Same cumulative highlight as the forward dialog: a stored 45 lights 15, 30 and 45, and a
        // value outside 0, 15, 30 and 45 lights all four.
        tv_back_15.setSelected(false);
        tv_back_30.setSelected(false);
        tv_back_45.setSelected(false);
        tv_back_60.setSelected(false);
        if (mBackword == 0) {
            return;
        }
        tv_back_15.setSelected(true);
        if (mBackword == 15) {
            return;
        }
        tv_back_30.setSelected(true);
        if (mBackword == 30) {
            return;
        }
        tv_back_45.setSelected(true);
        if (mBackword == 45) {
            return;
        }
        tv_back_60.setSelected(true);
    }

    /**
     * Mirror of settingMove for images laid out from right to left. Touches outside the 60 image's
     * vertical band or right of the 15 image's right edge are ignored. Each image whose right edge
     * is right of x is lit and sets mBackword, the last one passed winning; if x lies left of the
     * 30 and 45 right edges but right of the 60 one, the result is 45 with 60 cleared.
     */
    private void settingBack(float x, float y) {
        if (y < tv_back_60.getTop() || y > tv_back_60.getBottom()) return;
        if (x > tv_back_15.getRight()) {
            return;
        }
        if (x < tv_back_15.getRight()) {
            tv_back_15.setSelected(true);
            mBackword = 15;
            tv_title.setText((+mBackword) + "");
        } else {
            tv_back_15.setSelected(false);
        }
        if (x < tv_back_30.getRight()) {
            tv_back_30.setSelected(true);
            mBackword = 30;
            tv_title.setText((+mBackword) + "");
        } else {
            tv_back_30.setSelected(false);
        }
        if (x < tv_back_45.getRight()) {
            tv_back_45.setSelected(true);
            mBackword = 45;
            tv_title.setText((+mBackword) + "");
        } else {
            tv_back_45.setSelected(false);
        }
        if (x < tv_back_60.getRight()) {
            tv_back_60.setSelected(true);
            mBackword = 60;
            tv_title.setText((+mBackword) + "");
        } else {
            tv_back_60.setSelected(false);
        }
    }

    /**
     * 手左右
     */
    public void showHandLeft(final HandEventVO eventVO, final boolean isOnClick, String ex) {
        // Edits a hand movement: up or down (direction 0 or 1) and an angle index of 0, 15, 30, 45
        // or 60 shown on an arc bar as the labels 0, 30, 45, 90 or 135. The caller's text ex is
        // shown as the heading. The bar position is 60 minus the index, and the OK button converts
        // the bar's progress back into an index.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_updown, null);
        TextView tv_dialog_exp = view.findViewById(R.id.tv_dialog_exp);
        // A one-element array because the anonymous listeners must change the label text and can
        // only capture final locals. The "30" start is always replaced below before any listener
        // can run, and the final value is saved as the event's angle text.
        final String[] text = {"30"};
        final TextView tv_dialog_orien = view.findViewById(R.id.tv_dialog_orien);
        final TextView tv_dialog_angle = view.findViewById(R.id.tv_dialog_angle);
        final ImageView iv_hint = view.findViewById(R.id.iv_hint);
        final TextView tv_hand_up = view.findViewById(R.id.tv_hand_up);
        final TextView tv_hand_down = view.findViewById(R.id.tv_hand_down);
        final TextView tv_orient_up = view.findViewById(R.id.tv_orient_up);
        final TextView tv_orient_down = view.findViewById(R.id.tv_orient_down);
        final TextView tv_seek_top = view.findViewById(R.id.tv_seek_top);
        final TextView tv_seek_bottom = view.findViewById(R.id.tv_seek_bottom);
        final ArcSeekBar arcSeekBar = view.findViewById(R.id.asb_dialog);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        arcSeekBar.setStartAngleBackground(-45);
        arcSeekBar.setAngleBackgroundMax(90);
        tv_dialog_exp.setTextColor(mContext.getResources().getColor(R.color.Y12));
        tv_dialog_exp.setText(ex);
        // Any stored direction other than 0 is drawn as down, but the working value keeps the raw
        // number until a side is tapped, and that raw number is what OK writes back.
        direction = eventVO.getDirection();
        // Up turns the bar's opposite mode on and down turns it off; the end labels swap to match,
        // with 135 at the top for up and at the bottom for down.
        if (eventVO.getDirection() == 0) {
            arcSeekBar.setmOpposite(true);
            tv_hand_up.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.up));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_handup);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_seek_top.setText("135");
            tv_seek_bottom.setText("0");
        } else {
            arcSeekBar.setmOpposite(false);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_hand_down.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.down));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_handdown);
            tv_seek_top.setText("0");
            tv_seek_bottom.setText("135");
        }
        // A stored index of 15 puts the bar at 45, and 0 puts it at 60.
        arcSeekBar.toSeek(60 - eventVO.getAngle());
        // Switching sides changes only the mode, labels and icon; the bar position and the angle
        // label are left as they were.
        tv_hand_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(true);
                direction = 0;
                tv_dialog_orien.setText(mContext.getString(R.string.up));
                iv_hint.setImageResource(R.mipmap.icon_soltetra_handup);
                tv_hand_up.setSelected(true);
                tv_hand_down.setSelected(false);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_seek_top.setText("135");
                tv_seek_bottom.setText("0");
            }
        });
        tv_hand_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(false);
                direction = 1;
                tv_dialog_orien.setText(mContext.getString(R.string.down));
                tv_hand_up.setSelected(false);
                tv_hand_down.setSelected(true);
                iv_hint.setImageResource(R.mipmap.icon_soltetra_handdown);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_seek_top.setText("0");
                tv_seek_bottom.setText("135");
            }
        });
        // Index to label: 0 to "0", 15 to "30", 30 to "45", 45 to "90", and anything else, 60
        // included, to "135".
        int angle = eventVO.getAngle();
        if (angle == 0) {
            text[0] = "0";
        } else if (angle == 15) {
            text[0] = "30";
        } else if (angle == 30) {
            text[0] = "45";
        } else if (angle == 45) {
            text[0] = "90";
        } else text[0] = "135";
        tv_dialog_angle.setText(text[0] + "");
        arcSeekBar.setOnSeekBarChangeListener(new ArcSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(int seekBarRealRotateAngle) {

            }

            @Override
            public void onStopTrackingTouch(int seekBarRealRotateAngle) {
                // Snaps the released position to the nearest multiple of 15 from 0 to 60 using
                // bands of 15 centered on each: 0 to 7 gives 0, 8 to 22 gives 15, and so on, while
                // 53 or more and any negative value give 60. A release at 50 snaps to 45, the
                // index becomes 60 - 45 = 15, and the label reads "30".
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                arcSeekBar.toSeek(index2Realangle);
                final int angle = 60 - index2Realangle;
                if (angle == 0) {
                    text[0] = "0";
                } else if (angle == 15) {
                    text[0] = "30";
                } else if (angle == 30) {
                    text[0] = "45";
                } else if (angle == 45) {
                    text[0] = "90";
                } else text[0] = "135";
                tv_dialog_angle.setText(text[0] + "");
            }

            @Override
            public void onAddOnClickListener(int seekBarRealRotateAngle) {
                // The same snapping ladder as on release; the notch step and the position written
                // back depend on the bar's mode below.
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                // In up mode this steps one notch toward a smaller stored angle. From a snap of 60
                // this gives 75, so the angle is -15 and the label falls through to "135". In down
                // mode the bar moves the other way, one notch below the snap, so the angle is one
                // notch larger: from a snap of 60 it is 15 and the label reads "30".
                index2Realangle += 15;
                // Up mode reads the index as 60 minus the new position. Down mode moves the bar to
                // index minus 30, and 90 minus the index equals 60 minus that position: a snap of
                // 30 in down mode gives 45, the bar goes to 15, and the label reads "90".
                final int angle = arcSeekBar.ismOpposite() ? 60 - index2Realangle : 90 - index2Realangle;
                if (angle == 0) {
                    text[0] = "0";
                } else if (angle == 15) {
                    text[0] = "30";
                } else if (angle == 30) {
                    text[0] = "45";
                } else if (angle == 45) {
                    text[0] = "90";
                } else text[0] = "135";
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle);
                    tv_dialog_angle.setText(text[0] + "");
                } else {
                    // one step below the snapped position
                    arcSeekBar.toSeek(index2Realangle - 30);
                    tv_dialog_angle.setText(text[0] + "");
                }
            }

            @Override
            public void onSubOnClickListener(int seekBarRealRotateAngle) {
                // The same snapping ladder, used before stepping one notch the other way.
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                // In up mode this steps one notch toward a larger stored angle. From a snap of 0
                // this gives -15, so the angle is 75 and the label falls through to "135". In down
                // mode the bar moves the other way, one notch above the snap, so the angle is one
                // notch smaller: from a snap of 0 it is 45 and the label reads "90".
                index2Realangle -= 15;
                // Up mode reads the index as 60 minus the new position. Down mode moves the bar to
                // index plus 30, and 30 minus the index equals 60 minus that position: a snap of
                // 30 in down mode gives 15, the bar goes to 45, and the label reads "30".
                final int angle = arcSeekBar.ismOpposite() ? 60 - index2Realangle : 30 - index2Realangle;
                if (angle == 0) {
                    text[0] = "0";
                } else if (angle == 15) {
                    text[0] = "30";
                } else if (angle == 30) {
                    text[0] = "45";
                } else if (angle == 45) {
                    text[0] = "90";
                } else text[0] = "135";
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle);
                    tv_dialog_angle.setText(text[0] + "");
                } else {
                    // one step above the snapped position
                    arcSeekBar.toSeek(index2Realangle + 30);
                    tv_dialog_angle.setText(text[0] + "");
                }
            }
        });
        final Button button = view.findViewById(R.id.bt_dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the bar's progress back to an index with 60 - progress and the same
                // bands. The default of 60 is kept when that value is 53 or more or negative. A
                // progress of 15 gives 45, which is saved as 45. The angle text saved next is
                // whatever the last label update left in text[0]; it is not recomputed from this
                // index.
                int seekBarRealRotateAngle = arcSeekBar.getProgress();
                int index2Realangle = 60;
                seekBarRealRotateAngle = 60 - seekBarRealRotateAngle;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                }
                eventVO.setAngleText(text[0]);
                eventVO.setAngle(index2Realangle);
                eventVO.setDirection(direction);
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    /**
     * 頭上下看
     */
    public void showHeadLook(final HeadEventVO eventVO, final boolean isOnClick) {
        // Edits where the head looks: up or down (direction 0 or 1) and an angle from 0 to 60 in
        // steps of 15, shown directly as a number. It uses the same layout and bar handling as the
        // hand dialog, but the OK button saves whatever number the angle label holds.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_updown, null);
        TextView tv_dialog_exp = view.findViewById(R.id.tv_dialog_exp);
        final TextView tv_dialog_orien = view.findViewById(R.id.tv_dialog_orien);
        final TextView tv_dialog_angle = view.findViewById(R.id.tv_dialog_angle);
        final ImageView iv_hint = view.findViewById(R.id.iv_hint);
        final TextView tv_hand_up = view.findViewById(R.id.tv_hand_up);
        final TextView tv_hand_down = view.findViewById(R.id.tv_hand_down);
        final TextView tv_orient_up = view.findViewById(R.id.tv_orient_up);
        final TextView tv_orient_down = view.findViewById(R.id.tv_orient_down);
        final TextView tv_seek_top = view.findViewById(R.id.tv_seek_top);
        final TextView tv_seek_bottom = view.findViewById(R.id.tv_seek_bottom);
        final ArcSeekBar arcSeekBar = view.findViewById(R.id.asb_dialog);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        arcSeekBar.setStartAngleBackground(-45);
        arcSeekBar.setAngleBackgroundMax(90);
        tv_dialog_exp.setTextColor(mContext.getResources().getColor(R.color.Y11));
        tv_dialog_exp.setText(mContext.getString(R.string.look));
        // As in the hand dialog, any stored direction other than 0 is drawn as down, and the raw
        // value is written back unless a side is tapped.
        direction = eventVO.getDirection();
        if (eventVO.getDirection() == 0) {
            arcSeekBar.setmOpposite(true);
            tv_hand_up.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.up));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_headup);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_seek_top.setText("60");
            tv_seek_bottom.setText("0");
        } else {
            arcSeekBar.setmOpposite(false);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_hand_down.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.down));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_headdown);
            tv_seek_top.setText("0");
            tv_seek_bottom.setText("60");
        }
        // The bar position is 60 minus the stored angle, so a stored 15 puts it at 45.
        arcSeekBar.toSeek(60 - eventVO.getAngle());
        tv_hand_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(true);
                direction = 0;
                tv_dialog_orien.setText(mContext.getString(R.string.up));
                iv_hint.setImageResource(R.mipmap.icon_soltetra_headup);
                tv_hand_up.setSelected(true);
                tv_hand_down.setSelected(false);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_seek_top.setText("60");
                tv_seek_bottom.setText("0");
            }
        });
        tv_hand_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(false);
                direction = 1;
                tv_dialog_orien.setText(mContext.getString(R.string.down));
                tv_hand_up.setSelected(false);
                tv_hand_down.setSelected(true);
                iv_hint.setImageResource(R.mipmap.icon_soltetra_headdown);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_seek_top.setText("0");
                tv_seek_bottom.setText("60");
            }
        });
        final int angle = eventVO.getAngle();
        // The label starts at the stored angle, so pressing OK without touching the bar saves the
        // same angle.
        tv_dialog_angle.setText(angle + "");
        arcSeekBar.setOnSeekBarChangeListener(new ArcSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(int seekBarRealRotateAngle) {

            }

            @Override
            public void onStopTrackingTouch(int seekBarRealRotateAngle) {
                // Snaps the release to 0, 15, 30, 45 or 60 with bands centered on each, then shows
                // 60 minus the snap, e.g. a release at 20 snaps to 15 and the label reads 45.
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                arcSeekBar.toSeek(index2Realangle);
                tv_dialog_angle.setText((60 - index2Realangle) + "");
            }

            @Override
            public void onAddOnClickListener(int seekBarRealRotateAngle) {
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                // Moves one notch of 15 in the bar's current mode and keeps the label at 60 minus
                // the new position, e.g. a snap of 30 in up mode moves to 45 and shows 15. Nothing
                // clamps the result: a snap of 60 in up mode shows -15, and OK would parse and
                // save that.
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle + 15);
                    tv_dialog_angle.setText((60 - index2Realangle - 15) + "");
                } else {
                    arcSeekBar.toSeek(index2Realangle - 15);
                    tv_dialog_angle.setText((60 - index2Realangle + 15) + "");
                }
            }

            @Override
            public void onSubOnClickListener(int seekBarRealRotateAngle) {
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                // The reverse step of the add button: a snap of 30 in up mode moves to 15 and
                // shows 45, and a snap of 0 in up mode shows 75.
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle - 15);
                    tv_dialog_angle.setText((60 - index2Realangle + 15) + "");
                } else {
                    arcSeekBar.toSeek(index2Realangle + 15);
                    tv_dialog_angle.setText((60 - index2Realangle - 15) + "");
                }
            }
        });
        final Button button = view.findViewById(R.id.bt_dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is only ever set from integers in this method, so the parse succeeds;
                // the saved angle is exactly the number on screen.
                eventVO.setAngle(Integer.parseInt(tv_dialog_angle.getText().toString()));

                eventVO.setDirection(direction);
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else {
                    ((BehaviorActivity) mContext).refreshEvent(eventVO);
                }
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    /**
     * 頭轉向
     */
    public void showHeadTurn(final HeadEventVO eventVO, final boolean isOnClick) {
        // Edits a head turn: left or right (direction 2 or 3) and an angle from 0 to 60 in steps
        // of 15 shown as a number. A stored direction of 0 is also drawn as left. The bar and
        // label logic matches the head-look dialog, but the opposite mode is off for left and on
        // for right.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_turn, null);
        TextView tv_dialog_exp = view.findViewById(R.id.tv_dialog_exp);
        final TextView tv_dialog_orien = view.findViewById(R.id.tv_dialog_orien);
        final TextView tv_dialog_angle = view.findViewById(R.id.tv_dialog_angle);
        final ImageView iv_hint = view.findViewById(R.id.iv_turn_hint);
        final TextView tv_hand_up = view.findViewById(R.id.tv_hand_left);
        final TextView tv_hand_down = view.findViewById(R.id.tv_hand_right);
        final TextView tv_orient_up = view.findViewById(R.id.tv_orient_left);
        final TextView tv_orient_down = view.findViewById(R.id.tv_orient_right);
        final TextView tv_seek_top = view.findViewById(R.id.tv_seek_left);
        final TextView tv_seek_bottom = view.findViewById(R.id.tv_seek_right);
        final ArcSeekBar arcSeekBar = view.findViewById(R.id.asb_dialog);
        arcSeekBar.setStartAngleBackground(30);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        tv_dialog_exp.setTextColor(mContext.getResources().getColor(R.color.Y11));
        tv_dialog_exp.setText(mContext.getString(R.string.turn));
        direction = eventVO.getDirection();
        // Directions other than 0 and 2 are drawn as right, yet the working value keeps the raw
        // number until a side is tapped.
        if (eventVO.getDirection() == 2 || eventVO.getDirection() == 0) {
            arcSeekBar.setmOpposite(false);
            tv_hand_up.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.left));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_headleft);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_seek_top.setText("60");
            tv_seek_bottom.setText("0");
        } else {
            arcSeekBar.setmOpposite(true);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_hand_down.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.right));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_headright);
            tv_seek_top.setText("0");
            tv_seek_bottom.setText("60");
        }
        // As in the other angle dialogs, the bar starts at 60 minus the stored angle.
        arcSeekBar.toSeek(60 - eventVO.getAngle());
        tv_hand_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(false);
                direction = 2;
                tv_dialog_orien.setText(mContext.getString(R.string.left));
                iv_hint.setImageResource(R.mipmap.icon_soltetra_headleft);
                tv_hand_up.setSelected(true);
                tv_hand_down.setSelected(false);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_seek_top.setText("60");
                tv_seek_bottom.setText("0");
            }
        });
        tv_hand_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(true);
                direction = 3;
                tv_dialog_orien.setText(mContext.getString(R.string.right));
                tv_hand_up.setSelected(false);
                tv_hand_down.setSelected(true);
                iv_hint.setImageResource(R.mipmap.icon_soltetra_headright);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_seek_top.setText("0");
                tv_seek_bottom.setText("60");
            }
        });
        final int angle = eventVO.getAngle();
        // The label starts at the stored angle, so OK without any change saves it unchanged.
        tv_dialog_angle.setText(angle + "");
        arcSeekBar.setOnSeekBarChangeListener(new ArcSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(int seekBarRealRotateAngle) {

            }

            @Override
            public void onStopTrackingTouch(int seekBarRealRotateAngle) {
                // Snaps to the nearest 15 between 0 and 60 and shows 60 minus the snap, e.g. a
                // release at 40 snaps to 45 and shows 15.
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                arcSeekBar.toSeek(index2Realangle);
                tv_dialog_angle.setText((60 - index2Realangle) + "");
            }

            @Override
            public void onAddOnClickListener(int seekBarRealRotateAngle) {
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                // One notch of 15 in the bar's current mode, the label kept at 60 minus the new
                // position; with the mode on, a snap of 15 moves to 30 and shows 30.
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle + 15);
                    tv_dialog_angle.setText((60 - index2Realangle - 15) + "");
                } else {
                    arcSeekBar.toSeek(index2Realangle - 15);
                    tv_dialog_angle.setText((60 - index2Realangle + 15) + "");
                }
            }

            @Override
            public void onSubOnClickListener(int seekBarRealRotateAngle) {
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 8) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 8 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 15;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 38) {
                    index2Realangle = 30;
                } else if (seekBarRealRotateAngle >= 38 && seekBarRealRotateAngle < 53) {
                    index2Realangle = 45;
                } else {
                    index2Realangle = 60;
                }
                // The reverse step: with the mode on, a snap of 30 moves to 15 and shows 45. As
                // with the add button nothing clamps, so the label can leave the 0 to 60 range.
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle - 15);
                    tv_dialog_angle.setText((60 - index2Realangle + 15) + "");
                } else {
                    arcSeekBar.toSeek(index2Realangle + 15);
                    tv_dialog_angle.setText((60 - index2Realangle - 15) + "");
                }
            }
        });
        final Button button = view.findViewById(R.id.bt_dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventVO.setAngle(Integer.parseInt(tv_dialog_angle.getText().toString()));

                // A working direction of 0, which comes only from a stored 0 left untouched, is
                // saved as 2, so the event leaves with 2 for left.
                eventVO.setDirection(direction == 0 ? 2 : direction);
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    /**
     * Edits a body turn: left or right kept in the event's state (2 or 3, with 0 drawn as left)
     * and an angle from 0 to 180 in steps of 45 kept in the event's direction. The bar is set to a
     * maximum of 180 and starts at 180 minus the stored angle, and the OK button saves the number
     * shown in the label.
     */
    public void showBodyTurn(final BodyEventVO eventVO, final boolean isOnClick) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_turn, null);
        TextView tv_dialog_exp = view.findViewById(R.id.tv_dialog_exp);
        final TextView tv_dialog_orien = view.findViewById(R.id.tv_dialog_orien);
        final TextView tv_dialog_angle = view.findViewById(R.id.tv_dialog_angle);
        final ImageView iv_hint = view.findViewById(R.id.iv_turn_hint);
        final TextView tv_hand_up = view.findViewById(R.id.tv_hand_left);
        final TextView tv_hand_down = view.findViewById(R.id.tv_hand_right);
        final TextView tv_orient_up = view.findViewById(R.id.tv_orient_left);
        final TextView tv_orient_down = view.findViewById(R.id.tv_orient_right);
        final TextView tv_seek_top = view.findViewById(R.id.tv_seek_left);
        final TextView tv_seek_bottom = view.findViewById(R.id.tv_seek_right);
        final ArcSeekBar arcSeekBar = view.findViewById(R.id.asb_dialog);
        arcSeekBar.setStartAngleBackground(30);
        arcSeekBar.setMax(180);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        tv_dialog_exp.setTextColor(mContext.getResources().getColor(R.color.Y13));
        tv_dialog_exp.setText(mContext.getString(R.string.turn));
        // A local one-element array rather than the shared direction field, so the listeners can
        // change it while the field used by the other dialogs stays untouched.
        final int[] direction = {eventVO.getState()};
        if (direction[0] == 0 || direction[0] == 2) {
            arcSeekBar.setmOpposite(false);
            tv_hand_up.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.left));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_bodyturnleft);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_seek_top.setText("180");
            tv_seek_bottom.setText("0");
        } else {
            arcSeekBar.setmOpposite(true);
            tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
            tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
            tv_hand_down.setSelected(true);
            tv_dialog_orien.setText(mContext.getString(R.string.right));
            iv_hint.setImageResource(R.mipmap.icon_soltetra_bodyturnright);
            tv_seek_top.setText("0");
            tv_seek_bottom.setText("180");
        }
        // A stored angle of 45 puts the bar at 135, and 0 puts it at 180.
        arcSeekBar.toSeek(180 - eventVO.getDirection());
        tv_hand_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(false);
                direction[0] = 2;
                tv_dialog_orien.setText(mContext.getString(R.string.left));
                iv_hint.setImageResource(R.mipmap.icon_soltetra_bodyturnleft);
                tv_hand_up.setSelected(true);
                tv_hand_down.setSelected(false);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_seek_top.setText("180");
                tv_seek_bottom.setText("0");
            }
        });
        tv_hand_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arcSeekBar.setmOpposite(true);
                direction[0] = 3;
                tv_dialog_orien.setText(mContext.getString(R.string.right));
                tv_hand_up.setSelected(false);
                tv_hand_down.setSelected(true);
                iv_hint.setImageResource(R.mipmap.icon_soltetra_bodyturnright);
                tv_orient_up.setTextColor(mContext.getResources().getColor(R.color.Y02));
                tv_orient_down.setTextColor(mContext.getResources().getColor(R.color.C04));
                tv_seek_top.setText("0");
                tv_seek_bottom.setText("180");
            }
        });
        final int angle = eventVO.getDirection();
        // The label starts at the stored angle, so OK without changes saves it again.
        tv_dialog_angle.setText(angle + "");
        arcSeekBar.setOnSeekBarChangeListener(new ArcSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(int seekBarRealRotateAngle) {

            }

            @Override
            public void onStopTrackingTouch(int seekBarRealRotateAngle) {
                // Bands of 45 centered on each step: 0 to 22 gives 0, 23 to 66 gives 45, 67 to 112
                // gives 90, 113 to 156 gives 135, and 157 or more or any negative value gives 180.
                // A release at 100 snaps to 90 and the label shows 90.
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 67) {
                    index2Realangle = 45;
                } else if (seekBarRealRotateAngle >= 67 && seekBarRealRotateAngle < 113) {
                    index2Realangle = 90;
                } else if (seekBarRealRotateAngle >= 113 && seekBarRealRotateAngle < 157) {
                    index2Realangle = 135;
                } else {
                    index2Realangle = 180;
                }
                arcSeekBar.toSeek(index2Realangle);
                tv_dialog_angle.setText((180 - index2Realangle) + "");
            }

            @Override
            public void onAddOnClickListener(int seekBarRealRotateAngle) {
                // Snaps with the same 45-degree bands before stepping one notch of 45.
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 67) {
                    index2Realangle = 45;
                } else if (seekBarRealRotateAngle >= 67 && seekBarRealRotateAngle < 113) {
                    index2Realangle = 90;
                } else if (seekBarRealRotateAngle >= 113 && seekBarRealRotateAngle < 157) {
                    index2Realangle = 135;
                } else {
                    index2Realangle = 180;
                }
                // The label is kept at 180 minus the new position: with the mode on, a snap of 90
                // moves to 135 and shows 45. Nothing clamps, so a snap of 180 with the mode on
                // shows -45.
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle + 45);
                    tv_dialog_angle.setText((180 - index2Realangle - 45) + "");
                } else {
                    arcSeekBar.toSeek(index2Realangle - 45);
                    tv_dialog_angle.setText((180 - index2Realangle + 45) + "");
                }
            }

            @Override
            public void onSubOnClickListener(int seekBarRealRotateAngle) {
                int index2Realangle = 0;
                if (seekBarRealRotateAngle >= 0 && seekBarRealRotateAngle < 23) {
                    index2Realangle = 0;
                } else if (seekBarRealRotateAngle >= 23 && seekBarRealRotateAngle < 67) {
                    index2Realangle = 45;
                } else if (seekBarRealRotateAngle >= 67 && seekBarRealRotateAngle < 113) {
                    index2Realangle = 90;
                } else if (seekBarRealRotateAngle >= 113 && seekBarRealRotateAngle < 157) {
                    index2Realangle = 135;
                } else {
                    index2Realangle = 180;
                }
                // The reverse step: with the mode on, a snap of 90 moves to 45 and shows 135, and
                // a snap of 0 shows 225.
                if (arcSeekBar.ismOpposite()) {
                    arcSeekBar.toSeek(index2Realangle - 45);
                    tv_dialog_angle.setText((180 - index2Realangle + 45) + "");
                } else {
                    arcSeekBar.toSeek(index2Realangle + 45);
                    tv_dialog_angle.setText((180 - index2Realangle - 45) + "");
                }
            }
        });
        final Button button = view.findViewById(R.id.bt_dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The angle goes into the event's direction and the side into its state. This is
                // the reverse of the hand and head dialogs, where direction holds the side.
                eventVO.setDirection(Integer.parseInt(tv_dialog_angle.getText().toString()));

                // An untouched stored state of 0 is saved as 2, matching the left side it was
                // drawn as.
                eventVO.setState((direction[0] == 0) ? 2 : direction[0]);
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    /**
     * Edits the video URL. Input is screened by the symbol filter with no length cap, and the OK
     * button is enabled only while the field is not empty. The text is saved exactly as typed,
     * with no format check here.
     */
    public void showYoutube(final PlayVideoEventVO eventVO, final boolean isOnClick) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_behavior_playvideo, null);
        final EditText ed_context = (EditText) view.findViewById(R.id.ed_dialog_edit);
        final Button bt_ok = view.findViewById(R.id.bt_dialog_ok);
        final Dialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .setView(view).show();
        String youtube = eventVO.getUrl();
        // Only the empty case sets the button's state here; with a stored URL the button keeps the
        // state its layout gives it until the first edit.
        if (youtube == null || youtube.equals("")) {
            bt_ok.setEnabled(false);
            bt_ok.setTextColor(mContext.getResources().getColor(R.color.Y18));
        } else {
            ed_context.setText(youtube);
        }
        // Cursor after the loaded URL; 0 when nothing was loaded.
        ed_context.setSelection(ed_context.getText().length());
        // Set after the stored URL is loaded, so only later typing and pasting is screened.
        ed_context.setFilters(new InputFilter[]{inputFilter});
        ed_context.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs after every edit: an empty field disables OK with color Y18, and any text
                // enables it with color C04.
                if (charSequence.toString().equals("")) {
                    bt_ok.setEnabled(false);
                    bt_ok.setTextColor(mContext.getResources().getColor(R.color.Y18));
                } else {
                    bt_ok.setEnabled(true);
                    bt_ok.setTextColor(mContext.getResources().getColor(R.color.C04));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
                // Saved only on OK, and never empty, because the button is disabled while the
                // field is empty.
                eventVO.setUrl(ed_context.getText().toString());
                if (isOnClick) {
                    ((BehaviorActivity) mContext).addExistingEvent(eventVO, true);
                } else ((BehaviorActivity) mContext).refreshEvent(eventVO);
            }
        });
    }


    /**
     * Maps an expression index to its display string: 0 to 4 give happy, bored, sad, surprised and
     * angry, and every other value, negatives included, falls through to angry.
     */
    public String getExpresText(int i) {
        if (i == 0) {
            return mContext.getString(R.string.happy);
        } else if (i == 1) {
            return mContext.getString(R.string.bored);
        } else if (i == 2) {
            return mContext.getString(R.string.sad);
        } else if (i == 3) {
            return mContext.getString(R.string.suprised);
        } else return mContext.getString(R.string.angry);
    }

    // drops input containing emoji or symbol characters
    private InputFilter inputFilter = new InputFilter() {
        // Compiled once per instance when the field is initialized, and shared by the speech and
        // URL dialogs.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        // Looks only at the inserted chunk in source, not at the text already in the field. One
        // match anywhere rejects the whole insertion by returning an empty string, so a paste with
        // one matching character inserts nothing. Returning null keeps the insertion as it is.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
}
