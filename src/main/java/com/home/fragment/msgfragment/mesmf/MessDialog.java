/*
 * Shows one message-detail dialog per notification, choosing layout and text by the runtime
 * subtype of NotifiVO. ShowAlertDialog sends the three code-bearing subtypes to showCode, which
 * inflates its own layout. For the other subtypes it inflates a common layout, stores its views in
 * the fields, and then one show* helper fills them. Each helper puts a name into a string resource
 * at a "($1)"-style placeholder and colors it through getClickableSpan, which works on the shared
 * mSpanableInfo, so that field must be set just before. Every call replaces mDialog, and onDestroy
 * hides and dismisses whichever dialog it holds at that moment.
 */
package com.home.fragment.msgfragment.mesmf;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvizo.AerificationCodeVO;
import com.telvizo.CqTowCallNameVO;
import com.telvizo.DetachVO;
import com.telvizo.LinkFamilyVO;
import com.telvizo.MissCallVO;
import com.telvizo.MotionDetectedVO;
import com.telvizo.NotifiVO;
import com.telvizo.SystemUpdataVO;
import com.telvizo.UnbindVO;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;

public class MessDialog {
	private Context mContext;
	private AlertDialog mDialog;
	/**
	 * These view fields are reassigned on each call to the views of the newest dialog; the show*
	 * helpers write into them, so they must run only after the lookups.
	 */
	private TextView mTv_messTime,mTv_messType,mTv_messTitle,mTv_messText;
	private ImageView mIv_messHead;
	private Button mBt_messOK;
	/**
	 * Text being built by the current show* helper; getClickableSpan adds its color spans to this
	 * object, not to a parameter.
	 */
	private SpannableString mSpanableInfo;
	private MySharedPreferences mSp;

	public MessDialog(Context context){
		this.mContext=context;
		mSp = new MySharedPreferences(context);
	}
	
	/**
	 * Code-type notifications return early because showCode builds its own dialog; the remaining
	 * types share the layout prepared below.
	 */
	public void ShowAlertDialog(NotifiVO notifiVO){
		if (notifiVO instanceof AerificationCodeVO){
			showCode(notifiVO);
			return;
		}
		if(notifiVO instanceof UnbindVO) {
			showCode(notifiVO);
			return;
		}
		if(notifiVO instanceof CqTowCallNameVO) {
			showCode(notifiVO);
			return;
		}

		View viwAlert=LayoutInflater.from(mContext).inflate(R.layout.dialog_mess, null);
		// show() runs before the content is set, so the dialog already has a window whose
		// attributes can be changed; the layout is then placed into that window directly rather
		// than through the builder.
		mDialog=new android.support.v7.app.AlertDialog.Builder(mContext,R.style.AlertDialog).show();
		Window window=mDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();//获取对话框当前的参数值
		// WRAP_CONTENT on both sides lets the window size itself to the inflated layout instead of
		// the theme's default size.
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(viwAlert);
		mTv_messType=(TextView) viwAlert.findViewById(R.id.tv_mess_type);
		mTv_messTime=(TextView) viwAlert.findViewById(R.id.tv_mess_time);
		mTv_messTitle=(TextView) viwAlert.findViewById(R.id.tv_mess_title_type);
		mTv_messText=(TextView) viwAlert.findViewById(R.id.tv_mess_text);
		mIv_messHead=(ImageView) viwAlert.findViewById(R.id.iv_mess_head);
		mBt_messOK=(Button) viwAlert.findViewById(R.id.bt_mess_ok);

		// OK goes through onDestroy, so closing from the button uses the same hide-then-dismiss
		// path as closing from the fragment.
		mBt_messOK.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	onDestroy();
		    }
		});

		// Dispatch comes after the lookups above because each helper writes into the view fields.
		if (notifiVO instanceof MissCallVO) {
			showCall((MissCallVO)notifiVO);
		}else if (notifiVO instanceof MotionDetectedVO) {
			motionDetected((MotionDetectedVO)notifiVO);
		}else if(notifiVO instanceof DetachVO){
			showDetach((DetachVO)notifiVO);
		}else if (notifiVO instanceof SystemUpdataVO) {
			showUpdate((SystemUpdataVO)notifiVO);
		}else if(notifiVO instanceof LinkFamilyVO){
			showMessSoltetra((LinkFamilyVO)notifiVO);
		} else {
			// A subtype with no helper leaves the dialog built but hidden; it stays in mDialog
			// until onDestroy dismisses it.
			mDialog.hide();
		}
	}

	/**
	 * False before the first dialog is built; afterwards it reflects only the most recent dialog.
	 */
	public boolean isShowing(){
		return mDialog != null && mDialog.isShowing() ;
	}


	/************* 秘钥 验证码show-对话框 **********************/

	private void showCode(NotifiVO notifiVO) {
		// Unlike the shared path, the view goes in through setView, and type and time are set on
		// local views, so mTv_messType and mTv_messTime keep pointing at whatever earlier dialog
		// set them.
		View viwAlert = LayoutInflater.from(mContext).inflate(R.layout.dialog_mess_code, null);
		mDialog = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.AlertDialog)
				.setView(viwAlert).show();
		TextView tv_mess_type = (TextView) viwAlert.findViewById(R.id.tv_mess_type);
		tv_mess_type.setText(mContext.getString(R.string.mess_requese));
		TextView tv_mess_time = (TextView) viwAlert.findViewById(R.id.tv_mess_time);
		tv_mess_time.setText(MyUtil.getMessDialogTime("" + notifiVO.getPushTime(), "dd,yyyy HH:mm", mContext));
		mTv_messTitle = (TextView) viwAlert.findViewById(R.id.tv_mess_title_type);
		mTv_messText = (TextView) viwAlert.findViewById(R.id.tv_mess_text);
		mIv_messHead = (ImageView) viwAlert.findViewById(R.id.iv_mess_head);
		mBt_messOK = (Button) viwAlert.findViewById(R.id.bt_mess_ok);
		mBt_messOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDestroy();
			}
		});

		String pass = "";//密码
		String robotName = "";//机器人名字
		String text = "";//显示文字
		TextView tv_show_code = (TextView) viwAlert.findViewById(R.id.tv_show_code);
		if (notifiVO instanceof AerificationCodeVO) {
			AerificationCodeVO aerificationCodeVO = (AerificationCodeVO) notifiVO;
			mTv_messTitle.setText(mContext.getString(R.string.mess_guard_title));
			mIv_messHead.setImageResource(R.mipmap.icon_msg_password);
			pass = aerificationCodeVO.getPassword();
			tv_show_code.setText(pass);
			// A null robot name becomes empty, so the placeholder is simply removed and the
			// colored span below has zero length.
			robotName = aerificationCodeVO.getRobotName() == null ? "" : aerificationCodeVO.getRobotName();
			text = mContext.getString(R.string.mess_guard_text);
		} else if (notifiVO instanceof UnbindVO) {//验证码 自我解绑
			UnbindVO unbindVO = (UnbindVO) notifiVO;
			mTv_messTitle.setText(mContext.getString(R.string.mess_code_title));
			mIv_messHead.setImageResource(R.mipmap.icon_msg_varificationcode);
			pass = unbindVO.getCode() + "";
			tv_show_code.setText(pass);
			robotName = unbindVO.getRobotName() == null ? "" : unbindVO.getRobotName();
			text = mContext.getString(R.string.mess_code_text);
		} else if (notifiVO instanceof CqTowCallNameVO) {//Cq2机器人要求设置名字 秘钥
			CqTowCallNameVO towCallNameVO = (CqTowCallNameVO) notifiVO;
			mTv_messTitle.setText(mContext.getString(R.string.mess_guard_title));
			mIv_messHead.setImageResource(R.mipmap.icon_msg_password);
			pass = towCallNameVO.getPassword();
			tv_show_code.setText(pass);
			robotName = towCallNameVO.getRobotName() == null ? "" : towCallNameVO.getRobotName();
			text = mContext.getString(R.string.m_mess_cq2_call_name);
		} else {
			mDialog.hide();
			return;
		}
		// The index is taken before replacing, so it marks where the name starts in the new text.
		// Example: "Hi ($1) now" with name "Bob" gives 3; after replace the text is "Hi Bob now"
		// and the span from 3 to 6 covers "Bob".
		int fNA = text.indexOf("($1)");
		int leNA = robotName.length();
		text = text.replace("($1)", robotName);
		mSpanableInfo = new SpannableString(text);
		getClickableSpan(fNA, fNA + leNA);
		mTv_messText.setText(mSpanableInfo);
		mTv_messText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/***********机器人连接管理员消息*****************/
	private void showMessSoltetra(LinkFamilyVO notifiVO) {
		// The type and time fields filled here come from the shared layout looked up in
		// ShowAlertDialog.
		mTv_messType.setText(mContext.getString(R.string.botification_ab));
		mTv_messTime.setText(MyUtil.getMessDialogTime(notifiVO.getPushTime()+"", "dd,yyyy HH:mm", mContext));
		mIv_messHead.setImageResource(R.mipmap.icon_msg_messagefromrobelf);
		mTv_messTitle.setText(mContext.getString(R.string.message_soltetra));
		String info = mContext.getString(R.string.has_successfully_connect2);
		String leText= mContext.getString(R.string.members_text);
		// Each placeholder index is read after the earlier replacements, so the three offsets
		// match the final text only when the resource has ($1), ($2), ($3) in that order; a later
		// substitution placed before an earlier span would shift that span.
		int fNA = info.indexOf("($1)");
		int leNA = notifiVO.getFamilyName().length();
		info = info.replace("($1)", notifiVO.getFamilyName());

		int fRA = info.indexOf("($2)");
		int leRA = notifiVO.getRobotName().length();
		info = info.replace("($2)", notifiVO.getRobotName());

		int fTE=info.indexOf("($3)");
		// ($3) is filled with the members_text resource, and that inserted text gets its own
		// colored span.
		int leTE=leText.length();

		info = info.replace("($3)", leText);
		mSpanableInfo = new SpannableString(info);

		getClickableSpan(fNA, fNA + leNA);
		getClickableSpan(fRA, fRA + leRA);
		getClickableSpan(fTE, fTE +leTE);

		mTv_messText.setText(mSpanableInfo);
		mTv_messText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/*************系统升级*****************/
	private void showUpdate(SystemUpdataVO notifiVO) {
		mTv_messType.setText(mContext.getString(R.string.botification_ab));
		mTv_messTime.setText(MyUtil.getMessDialogTime(notifiVO.getPushTime()+"", "dd,yyyy HH:mm", mContext));
		mIv_messHead.setImageResource(R.mipmap.icon_msg_systemupdate);
		mTv_messTitle.setText(mContext.getString(R.string.system_update));

		int fNA;
		int leNA;
			String info = mContext.getString(R.string.updates_hint2);
			fNA = info.indexOf("($1)");
			// The name is fetched once for the span length and again for the replacement, so both
			// calls must return the same string for the span to end on the name's last character.
			leNA = notifiVO.getSoltetraName().length();
			info = info.replace("($1)", notifiVO.getSoltetraName());
			mSpanableInfo = new SpannableString(info);
			getClickableSpan(fNA, fNA + leNA);

		mTv_messText.setText(mSpanableInfo);
		mTv_messText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/*****************机器人离线消息******************/
	private void showDetach(DetachVO notifiVO) {
		mTv_messType.setText(mContext.getString(R.string.botification_ab));
		mTv_messTime.setText(MyUtil.getMessDialogTime(notifiVO.getPushTime()+"", "dd,yyyy HH:mm", mContext));
		mIv_messHead.setImageResource(R.mipmap.icon_msg_detached);
		mTv_messTitle.setText(mContext.getString(R.string.dialog_detached));
		// The padding spaces are added before indexOf, so fNA already counts the leading space,
		// and both spaces stay outside the colored span.
		String info = " " +mContext.getString(R.string.elfeye_detached) + " ";
		notifiVO.getRobotName();
		int fNA = info.indexOf("($1)");
		int leNA = notifiVO.getElfeyeName().length();
		info = info.replace("($1)", notifiVO.getElfeyeName());
		mSpanableInfo = new SpannableString(info);
		getClickableSpan(fNA, fNA + leNA);

		mTv_messText.setText(mSpanableInfo);
		mTv_messText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/*******************监测消息************************/
	private void motionDetected(MotionDetectedVO motionDetectedVO) {
		mTv_messType.setText(mContext.getString(R.string.motion_detected));
		mTv_messTime.setText(MyUtil.getMessDialogTime(motionDetectedVO.getPushTime()+"", "dd,yyyy HH:mm", mContext));
		mIv_messHead.setImageResource(R.mipmap.icon_msg_motion);
		mTv_messTitle.setText(mContext.getString(R.string.motion_det_ed));
		String info = mContext.getString(R.string.received_alert) + " ";
		// The "!" is appended before measuring, so it falls inside the colored span; for example,
		// the name "Door" gives a span length of 5.
		String mName = motionDetectedVO.getName() + "!";
		int fNA = info.indexOf("($1)");
		int leNA = mName.length();
		info = info.replace("($1)", mName);
		mSpanableInfo = new SpannableString(info);
		getClickableSpan(fNA, fNA + leNA);

		mTv_messText.setText(mSpanableInfo);
		mTv_messText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/*******************未接来电*************************/
	private void showCall(MissCallVO missCallVO) {
		mTv_messType.setText(mContext.getString(R.string.miss_call));
		mTv_messTime.setText(MyUtil.getMessDialogTime(missCallVO.getPushTime()+"", "dd,yyyy HH:mm", mContext));
		mIv_messHead.setImageResource(R.mipmap.icon_msg_missedcall);
		mTv_messTitle.setText(mContext.getString(R.string.you_miss_call));
		String info = mContext.getString(R.string.miss_form_through);
		// The quotes are part of the measured name and are colored too: "Bob" becomes a
		// 5-character span.
		String mName="\""+missCallVO.getRobotName()+"\"";
		int fNA = info.indexOf("($1)");
		int leNA = mName.length();
		info = info.replace("($1)", mName);
		mSpanableInfo = new SpannableString(info);
		getClickableSpan(fNA, fNA + leNA);

		mTv_messText.setText(mSpanableInfo);
		mTv_messText.setMovementMethod(LinkMovementMethod.getInstance());
	}


	/*****************鹰眼需要更新消息************************/
	private void showElfEyeUpdate(NotifiVO missCallVO) {
		mTv_messType.setText(mContext.getString(R.string.botification_ab));
		mTv_messTime.setText(MyUtil.getMessDialogTime(missCallVO.getPushTime()+"", "dd,yyyy HH:mm", mContext));
		mIv_messHead.setImageResource(R.mipmap.icon_msg_elfeyeupdate);
		mTv_messTitle.setText(mContext.getString(R.string.m_system_elfeyeupdate_title));
	}

	/******************app需要更新消息***************************/
	private void showAppUddate(NotifiVO missCallVO) {
		mTv_messType.setText(mContext.getString(R.string.botification_ab));
		mTv_messTime.setText(MyUtil.getMessDialogTime(missCallVO.getPushTime()+"", "dd,yyyy HH:mm", mContext));
		mIv_messHead.setImageResource(R.mipmap.icon_msg_messagefromrobelf);
		mTv_messTitle.setText(mContext.getString(R.string.message_soltetra));
	}

	/*************************文字着色*************************/

	private void getClickableSpan(final int start,final int end){

		// Colors characters from start (inclusive) to end (exclusive) of mSpanableInfo with the
		// C04 color resource; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
		// span. The offsets must have been measured on that same string.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.C04));
		mSpanableInfo.setSpan(colorSpan,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Does nothing when no dialog has been built yet; otherwise it hides and then dismisses the
	 * dialog currently in mDialog.
	 */
	public void onDestroy() {
		if(null!=mDialog){
			mDialog.hide();
			mDialog.dismiss();
		}
	}
}
