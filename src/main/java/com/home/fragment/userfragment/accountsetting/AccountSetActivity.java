/*
 * Profile-editing screen: it fills its views from stored preferences, edits the nickname through a
 * dialog and a network call, and opens ConfirmPwdActivity for email and phone changes. A new
 * avatar goes from the camera or the gallery into a system crop activity; the cropped file is then
 * decoded, shown, re-encoded and uploaded, and every intermediate file sits in one folder on
 * external storage. The steps are chained by request codes, so results arriving in
 * onRequestPermissionsResult and onActivityResult start the next step. The nickname dialog's views
 * are kept in fields, so set_save and its callbacks depend on accountNick having run first. Each
 * successful change calls setResult(1002) for the screen that launched this one.
 */
package com.home.fragment.userfragment.accountsetting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.MyApplication;
import com.bumptech.glide.Glide;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.view.CircleImageView;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseViewActivity: onCreateLayout supplies the layout, onCreatePresenter returns no
 * presenter, and views are bound in onInitView.
 */
public class AccountSetActivity extends BaseViewActivity {

    @BindView(R.id.tv_account_name)
    TextView mTv_name;
    @BindView(R.id.head_portrait)
    CircleImageView header;
    @BindView(R.id.tv_account_nick)
    TextView mTv_nick;
    @BindView(R.id.tv_show_email)
    TextView mTv_email;
    @BindView(R.id.tv_show_phone)
    TextView mTv_phone;
    @BindView(R.id.tv_unverified)
    TextView mTv_unverified;
    @BindView(R.id.rl_setting_eamil_phone)//手机号邮箱
            RelativeLayout mRl_settingEamilPhone;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;

    /**
     * Request codes passed to ActivityCompat.requestPermissions by requestPowerCamera and
     * requestPowerWrite; onRequestPermissionsResult has a branch for these two values only.
     */
    private final int M_PERMISSION_CAMERA_REQUEST = 100;
    private final int M_PERMISSION_WRITE_REQUEST = 101;
    /**
     * The callback handles nothing and returns false; the handler is used only to post mRunnable
     * with a delay on the thread that built the activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });
    /**
     * Holds the nickname dialog built by accountNick; set_save and its callbacks use it, so they
     * must not run before accountNick has assigned it.
     */
    private AlertDialog dialog;
    private MySharedPreferences mSp;
    private String mHeadurl;//头像
    private String mNick;//昵称
    private String mEmail;//邮箱
    private String mUname;//用户名
    private String mPhone;//手机号
    private Button mBt_ok;//需要对Dialog配置
    /**
     * These two views belong to the latest nickname dialog, as do mBt_ok and mTv_error, and are
     * replaced each time accountNick inflates a new one.
     */
    private ProgressBar mPb_loading;
    /**
     * finish() closes the screen only while this is false; the success path of set_save writes
     * false, and no shown code sets it to true.
     */
    private boolean mIsChange;
    /**
     * file: URI of the empty capture file created by photo_graph; the camera result hands it on to
     * startPhotoCrop.
     */
    private Uri imageUri;
    private TextView mTv_error;
    /**
     * True while no delayed hide of mTv_error is pending; dataChangedError clears it and mRunnable
     * sets it back.
     */
    boolean mIsWait = true;


    /*修改头像*/
    private void photo_graph() {
        // Installs a VmPolicy built with no detections, so passing the file: URI below to the
        // camera app is not reported by StrictMode.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        // Storage permission is checked again here; when it is missing, it is requested with
        // MY_PERMISSIONS_REQUEST_CALL_PHONE2, which onRequestPermissionsResult has no branch for,
        // so the camera opens only after the user taps the photo row again.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE2
            );
        } else {
            // Without external storage nothing happens and no message is shown.
            if (MyUtil.hasSdcard()) {
                // mkdir creates only this one level under the external storage root; all the
                // avatar image files live in this folder.
                File file = new File(Environment.getExternalStorageDirectory(), "/Soltetra");
                if (!file.exists()) {
                    file.mkdir();
                }
                // The capture file is deleted and recreated so each shot starts from an empty
                // file; a failure is only logged, and the URI is still handed to the camera.
                File oldFile = new File(file, IMAGE_FILE_NAME);
                try {
                    if (oldFile.exists())
                        oldFile.delete();
                    oldFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageUri = Uri.fromFile(oldFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
                /////////////保存至指定路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The result returns to onActivityResult as CODE_CAMERA_REQUEST, which passes
                // imageUri to startPhotoCrop.
                startActivityForResult(intent, CODE_CAMERA_REQUEST);
            }
        }
    }

    /*对头像裁剪*/
    public void startPhotoCrop(Uri uri) {
        // The crop output always goes to Soltetra/crop_image.jpg, and that file is recreated each
        // time. setImageToHeadView reads this same path back.
        File file = new File(Environment.getExternalStorageDirectory() + "/Soltetra", "crop_image.jpg");
        // Because the target is emptied first, a crop app that writes nothing leaves an empty
        // file; setImageToHeadView then decodes a null bitmap and stops.
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri cropUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Both branches set the same EXTRA_OUTPUT, and only API 24 and above add
        // FLAG_GRANT_READ_URI_PERMISSION; the later putExtra with cropUri overwrites it with the
        // same path.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Soltetra", "crop_image.jpg")));
        } else
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Soltetra", "crop_image.jpg")));
        Log.i("yyy", "startPhotoCrop: " +imageUri+"  "+cropUri);
        // Asks for a 1:1 crop of the source image, scaled to output_X by output_Y (480 by 480),
        // saved as JPEG to the file rather than returned in the intent, since return-data is
        // false.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        // The result returns to onActivityResult as CODE_RESULT_REQUEST, which calls
        // setImageToHeadView.
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /*裁剪图片*/
    public void cropRawPhoto(Uri uri) {
        // Same crop request as startPhotoCrop, but guarded by the storage permission and without
        // recreating the target file; the literal 162 equals CODE_RESULT_REQUEST (0xa2), so its
        // result also reaches setImageToHeadView.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE2
            );
        } else {
            Log.i(TAG, "切图有权限");
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Soltetra", "crop_image.jpg")));
            } else
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Soltetra", "crop_image.jpg")));
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", output_X);
            intent.putExtra("outputY", output_Y);
            intent.putExtra("scale", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, 162);
        }
    }

    // 将进行剪裁后的图片显示到UI界面上
    private void setImageToHeadView() {
        Bitmap bitmap = null;
        // mUri is assigned only at construction, so this check passes; the stream opened is the
        // crop output, not mUri's file.
        if (mUri != null) {
            try {
                InputStream in = getContentResolver().openInputStream(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Soltetra", "crop_image.jpg")));
                bitmap = BitmapFactory.decodeStream(in);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    header.setImageBitmap(bitmap);
                }
            } catch (FileNotFoundException e) {
                // A missing crop file returns silently: the avatar stays unchanged and nothing is
                // uploaded.
                return;
            }
        }
        // Still null when decodeStream could not decode the file, for example an empty one, so
        // nothing is written or uploaded.
        if (bitmap == null) {
            return;
        }
        Log.i(TAG, "BitMap的宽:" + bitmap.getWidth() + "  ，高" + bitmap.getHeight() + "Bitmap" + bitmap);
        Log.i(TAG, "header的宽:" + header.getWidth() + "  ，高" + header.getHeight());
        // The bitmap is written as PNG at quality 100 into soltetra_head_image.jpg, the same name as
        // the camera capture file, and that file is uploaded.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Soltetra/soltetra_head_image.jpg");
        // Recreates the folder if it was removed after cropping, since FileOutputStream needs it
        // to exist.
        File root = new File(Environment.getExternalStorageDirectory().getPath() + "/Soltetra");
        if (!root.exists()) {
            root.mkdir();
        }
        // A write failure returns before the upload starts.
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The upload runs asynchronously; the header already shows the new bitmap and is not
        // reverted if the server reports an error.
        NetRequest.getInstance().doPostAccountHead(file, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> result, String msg, JSONObject resultObj) {
                try {
                    // The server's "data" value becomes head_img on the shared AccountVO; the
                    // "head_img" preference read in onInitView is not written here.
                    String string = resultObj.getString("data");
                    MyApplication.getAccountVO().setHead_img(string);
                    // This call sits inside the try, so it is skipped when a JSONException has
                    // called postImageError.
                    postImageOK();
                } catch (JSONException e) {
                    postImageError();
                }
            }

            @Override
            public void onApiError(int errcode, String desc, JSONObject resultObj) {
                // The error path only logs, and both temporary image files stay on disk.
                postImageError();
            }
        });
    }

    private void postImageError() {
        // Only logs; the user gets no message.
        Log.i("yyy", "postImageError: 上传出错");
    }

    private void postImageOK() {
        // Tells the caller the profile changed, then removes both temporary image files from
        // Soltetra.
        setResult(1002);
        // IMAGE_FILE_NAME names both the camera capture and the PNG just uploaded, so one delete
        // removes both.
        File headFile = new File(Environment.getExternalStorageDirectory() + "/Soltetra", IMAGE_FILE_NAME);
        File cropFile = new File(Environment.getExternalStorageDirectory() + "/Soltetra", "crop_image.jpg");
        if (headFile.exists()) {
            headFile.delete();
        }
        if (cropFile.exists()) {
            cropFile.delete();
        }
        Log.i("yyy", "postImageOK: 上传成功");
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_account_set;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // With no presenter, this screen calls NetRequest directly.
        return null;
    }


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Must come first: the bound views used below are null until bind runs.
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.m_edit_profile_bar), R.drawable.tab_back);
        mSp = new MySharedPreferences(this);

        // Each value is read with "" as its default.
        mHeadurl = mSp.readString("head_img", "");//头像
        mNick = mSp.readString("nick", "");//昵称
        mEmail = mSp.readString("email", "");//邮箱
        mUname = mSp.readString("uname", "");//用户名
        mPhone = mSp.readString("mobile", "");//手机号
        mState = mSp.readString("state_code", "");//国籍区号
        // An empty email shows a hint in Y02; otherwise the address is shown in C02 and
        // verifyEmail sets the unverified label.
        if (mEmail.equals("")) {
            mTv_email.setHint(getString(R.string.m_user_input_email));
            mTv_email.setTextColor(getResources().getColor(R.color.Y02));
        } else {
            mTv_email.setText(mEmail);
            mTv_email.setTextColor(getResources().getColor(R.color.C02));
            verifyEmail();
        }
        // The phone is shown as "+", the area code and the number with no separator, for example
        // code "44" and number "7000" give "+447000"; with both empty it is just "+".
        mTv_phone.setText("+" + mState + mPhone);
        mTv_name.setText(mUname);
        showData();
    }

    @Override
    protected void onListener() {

    }

    private void showData() {
        // Glide loads the avatar only when a URL is stored; otherwise the layout's default image
        // stays. The same icon serves as placeholder and as error image.
        if (mHeadurl != null && !mHeadurl.equals("")) {
            Glide.with(this).load(mHeadurl).dontAnimate()
                    .placeholder(R.mipmap.icon_account_noinfo_s)
                    .error(R.mipmap.icon_account_noinfo_s)
                    .into(header);
        }
        // Same hint and colour scheme as the email row.
        if (mNick != null && !mNick.equals("")) {
            mTv_nick.setText(mNick);//昵称
            mTv_nick.setTextColor(getResources().getColor(R.color.C02));
        } else {
            mTv_nick.setHint(getString(R.string.enter_nick));
            mTv_nick.setTextColor(getResources().getColor(R.color.Y02));
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this screen only the email is re-read from preferences; nickname, phone
        // and avatar are not. The empty hint here uses R.string.e_mail rather than the
        // m_user_input_email of onInitView.
        mEmail = mSp.readString("email", "");
        if (mEmail.equals("")) {
            mTv_email.setHint(getString(R.string.e_mail));//邮箱
            mTv_email.setTextColor(getResources().getColor(R.color.Y02));
        } else {
            mTv_email.setText(mEmail);//邮箱
            mTv_email.setTextColor(getResources().getColor(R.color.C02));
            verifyEmail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void verifyEmail() {
        // Only the exact string "1" hides the label; an empty, missing or any other value shows
        // it.
        String isV = mSp.readString("email_verify", "");
        if (TextUtils.isEmpty(isV) || !isV.equals("1")) {
            mTv_unverified.setVisibility(View.VISIBLE);
        } else {
            mTv_unverified.setVisibility(View.GONE);
        }
    }

    /*账户昵称*/
    @OnClick(R.id.rl_account_nick)
    public void accountNick() {
        // Each tap inflates a new dialog view and overwrites dialog, mBt_ok, mPb_loading and
        // mTv_error, which set_save and dataChangedError later use.
        View view = LayoutInflater.from(AccountSetActivity.this).inflate(R.layout.dialog_custom, null);
        final ImageView iv_del_text = (ImageView) view.findViewById(R.id.iv_del_text);
        final EditText ed_text = (EditText) view.findViewById(R.id.ed_dialog_text);
        mBt_ok = (Button) view.findViewById(R.id.bt_custom_ok);
        mPb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        MyUtil.settingProgress(mPb_loading, this);
        mTv_error = (TextView) view.findViewById(R.id.tv_error);
        TextView TextTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextTitle.setText(R.string.edit_display_name);
        ed_text.setText(mTv_nick.getText());
        mBt_ok.setBackgroundResource(R.drawable.dia_button_save);
        // Save starts disabled, so the user must edit the text before it can be saved.
        mBt_ok.setEnabled(false);
        mBt_ok.setTextColor(getResources().getColor(R.color.C19));
        ed_text.setSelection(mTv_nick.getText().length());
        // Initial length limit: 10 characters when isContainChinese returns true for the current
        // nickname, otherwise 20.
        if (isContainChinese(ed_text.getText().toString())) {
            ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        ed_text.addTextChangedListener(new TextWatcher() {
            String content;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text from before each edit so onTextChanged can put it back.
                content = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                // Example: 8 Latin characters with the limit at 20, then 3 characters that
                // isContainChinese flags make 11; the text reverts to the 8-character content and
                // Save is disabled.
                if (isContainChinese(temp) && temp.length() > 10) {
                    ed_text.setText(content);
                    ed_text.setSelection(ed_text.getText().length());
                    mBt_ok.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_ok.setEnabled(false);
                    mBt_ok.setTextColor(getResources().getColor(R.color.C19));
                } else {
                    // Otherwise the filter is chosen again to match the new text, and Save is
                    // enabled only for non-empty text.
                    if (isContainChinese(temp)) {
                        ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    } else
                        ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    if (s.toString().equals("")) {
                        mBt_ok.setBackgroundResource(R.drawable.dia_button_save);
                        mBt_ok.setEnabled(false);
                        mBt_ok.setTextColor(getResources().getColor(R.color.C19));
                    } else {
                        mBt_ok.setBackgroundResource(R.drawable.dia_button_save_on);
                        mBt_ok.setEnabled(true);
                        mBt_ok.setTextColor(getResources().getColor(R.color.C18));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text.
                if (s.length() > 0) {
                    iv_del_text.setVisibility(View.VISIBLE);
                } else {
                    iv_del_text.setVisibility(View.GONE);
                }
            }
        });
        iv_del_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_text.setText("");
            }
        });
        dialog = new AlertDialog.Builder(AccountSetActivity.this, R.style.AlertDialog).create();
        dialog.setView(view);
        // The clear icon's first state follows the prefilled text, as afterTextChanged does after
        // later edits.
        if (ed_text.getText().toString() == null || ed_text.getText().toString().equals("")) {
            iv_del_text.setVisibility(View.GONE);
        } else {
            iv_del_text.setVisibility(View.VISIBLE);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested once the dialog window is showing, so the EditText is
                // attached by then.
                showKeyboard(ed_text);
            }
        });
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The listener is attached after show; it hides the keyboard and sends the current text to
        // set_save.
        mBt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v, ed_text);
                set_save(ed_text.getText().toString());
            }
        });
    }

    // 如果键盘是显示状态则隐藏键盘
    private void hideKeyboard(View v, View editText) {
        // Hides the keyboard through editText's window token; with no InputMethodManager it does
        // nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /*修改昵称*/
    public void set_save(final String nick) {
        // While the request runs, Save is swapped for the progress bar and the dialog cannot be
        // cancelled by back or outside taps.
        mBt_ok.setVisibility(View.INVISIBLE);
        mPb_loading.setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        NetRequest.getInstance().doModifyNick(nick, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> result, String msg, JSONObject resultObj) {
                dialog.setCancelable(true);
                mBt_ok.setVisibility(View.VISIBLE);
                mPb_loading.setVisibility(View.INVISIBLE);
                // Updates the in-memory AccountVO and the screen, then closes the dialog.
                AccountVO vo = MyApplication.getAccountVO();
                vo.setNick(nick);
                dataChangedOk(nick);
                if (dialog != null) {
                    dialog.hide();
                    dialog.dismiss();
                }
                mIsChange = false;
            }

            @Override
            public void onApiError(int errcode, String desc, JSONObject resultObj) {
                // The dialog stays open with Save restored, so the user can try again.
                dialog.setCancelable(true);
                dataChangedError();
            }
        });
    }

    /*数据变化，更新UI*/
    private void dataChangedOk(String mNick) {
        setResult(1002);
        // The assignment inside the argument keeps the mNick field in step with the label; the
        // parameter shadows the field, which is why this. is needed.
        mTv_nick.setText(this.mNick = mNick);
        mTv_nick.setTextColor(getResources().getColor(R.color.C02));
        showToast(getString(R.string.nick_save));
    }

    private void dataChangedError() {
        mBt_ok.setVisibility(View.VISIBLE);
        mPb_loading.setVisibility(View.INVISIBLE);
        mTv_error.setVisibility(View.VISIBLE);
        mTv_error.setText(R.string.user_change_fail);
        // Example: errors at 0 s and 1 s post only one hide, at 3 s, so the text disappears 2 s
        // after the second error.
        if (mIsWait) {
            mIsWait = false;
            mHandler.postDelayed(mRunnable, 3000);
        }
    }

    /**
     * Posted through mHandler, so it runs on the activity's thread.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mIsWait = true;
            mTv_error.setVisibility(View.GONE);
        }
    };

    @OnClick(R.id.rl_setting_email)
    public void enterEmail() {
        // Both rows open ConfirmPwdActivity with a "type" extra; their request codes 1001 and 1002
        // match no case in onActivityResult, so only the resultCode 2002 check acts on them.
        Intent intent = new Intent(this, ConfirmPwdActivity.class);
        intent.putExtra("type", "email");
        intent.putExtra("email_value", mTv_email.getText().toString());
        // isVerifyEmail is added only while the unverified label is on screen; otherwise the extra
        // is absent.
        if (mTv_unverified.isShown()) {
            intent.putExtra("isVerifyEmail", false);
        }
        startActivityForResult(intent, 1001);
    }

    @OnClick(R.id.rl_setting_phone)
    public void enterPhone() {
        Intent intent = new Intent(this, ConfirmPwdActivity.class);
        intent.putExtra("type", "phone");
        startActivityForResult(intent, 1002);
    }

    @Override
    public void finish() {
        // The screen closes only while mIsChange is false; otherwise the call is ignored.
        if (!mIsChange) {
            onActFinish();
        }
    }

    public void onActFinish() {
        // Skips the mIsChange guard in finish().
        super.finish();
    }

    /*头像点击事件*/
    @OnClick(R.id.head_portrait)
    public void showPortrait() {
        showPhotoDialog();
    }

    /*图片点击事件*/
    @OnClick(R.id.header_im)
    public void showGraph() {
        showPhotoDialog();
    }

    private void showPhotoDialog() {
        // Bottom-anchored dialog with a photo row and a gallery row.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_account_setting, null);

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Under Gravity.BOTTOM, y is an offset from the bottom edge, here -20 pixels.
        params.x = 0; // 设置x坐标
        params.y = -20; // 设置y坐标
        // The window takes the full screen width.
        params.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the view's natural
        // content height, used as the window height.
        view.measure(0, 0);
        params.height = view.getMeasuredHeight();
        params.alpha = 0.9f; // 设置透明度
        window.setAttributes(params);
        dialog.show();
        RelativeLayout photo = (RelativeLayout) view.findViewById(R.id.rl_accset_photo);//拍照
        RelativeLayout gallery = (RelativeLayout) view.findViewById(R.id.rl_accset_gallery);//图库
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The photo row goes through requestPowerCamera, and the gallery row goes through
                // requestPowerWrite.
                requestPowerCamera();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPowerWrite();
            }
        });
    }

    public void requestPowerCamera() {
        // If the user declined before and a rationale is due, a dialog is shown without requesting
        // again; otherwise the system prompt is shown. When already granted, photo_graph runs and
        // any exception is swallowed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission. CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // 若为允许显示申请权限说明
                // 提示用户需要权限，请求权限
                loge("权限是被拒绝的");
                showNotPermissionDlg(getString(R.string.m_system_permission_camera));
            } else {
                // 显示权限申请 popWindow
                // 参数2:权限的数组；参数3：请求码
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission. CAMERA}, M_PERMISSION_CAMERA_REQUEST);
            }
        } else {
            loge("权限是允许的");
            try {
                photo_graph();
            } catch (Exception e) {

            }
        }
    }

    public void requestPowerWrite() {
        // Same pattern as requestPowerCamera, for storage access, leading to head_portrait.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission. WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                loge("权限是被拒绝的");
                showNotPermissionDlg(getString(R.string.m_system_permission_save));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        M_PERMISSION_WRITE_REQUEST);
            }
        } else {
            loge("权限是允许的");
            try {
                head_portrait();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        /*动态权限申请的方法的回调*/
        if (requestCode == M_PERMISSION_CAMERA_REQUEST) {
            // Only the first result is checked since a single permission was requested; an empty
            // array, as from a cancelled request, counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取到相机权限 拍照
                try {
                    photo_graph();
                } catch (Exception e) {
                }
                loge("有这个权限");
            } else {
                showNotPermissionDlg(getString(R.string.m_system_permission_camera));
                loge("木有这个权限");
            }
        } else if (requestCode == M_PERMISSION_WRITE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // //获取到响应权限 选择图片
                try {
                    head_portrait();
                } catch (Exception e) {
                }
                loge("有这个权限");
            } else {
                showNotPermissionDlg(getString(R.string.m_system_permission_save));
                loge("木有这个权限");
            }
        }
    }

    /*开启相册*/
    private void head_portrait() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE2
            );
        } else {
            // ACTION_PICK lets the user choose any image; its URI returns under
            // CODE_GALLERY_REQUEST.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, CODE_GALLERY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("yyy", "onActivityResult: "+requestCode+"    "+resultCode);
        // 0 is Activity.RESULT_CANCELED; returning here also skips the 2002 check and
        // super.onActivityResult.
        if (resultCode == 0){
            return;
        }
        switch (requestCode) {
            case CODE_GALLERY_REQUEST://相册
                // The picked image's URI goes straight to the crop step.
                startPhotoCrop(data.getData());
                break;
            case CODE_CAMERA_REQUEST://相机
                if (MyUtil.hasSdcard()) {
                    // Crops the file the camera was asked to write to imageUri.
                    startPhotoCrop(imageUri);
                } else {
                    Toast("没有SDCard");
                }
                break;
            case CODE_RESULT_REQUEST://结果
                Log.i("yyy", "onActivityResult: 裁剪完成");
                setImageToHeadView();
                break;
        }
        // Checked after the switch for every request code; refreshData takes email and phone from
        // AccountVO.
        if (resultCode == 2002) {
            refreshData();
            setResult(1002);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshData() {
        // Reads AccountVO rather than preferences, and does not recompute the unverified label.
        AccountVO vo = MyApplication.getAccountVO();
        mTv_email.setText(vo.getEmail());
        mTv_email.setTextColor(getResources().getColor(R.color.C02));
        mTv_phone.setText("+" + vo.getStateCode() + vo.getMobile());
    }

    /**
     * Also the name of the PNG that setImageToHeadView writes and uploads.
     */
    private static final String IMAGE_FILE_NAME = "soltetra_head_image.jpg";

    // 头像文件的Uri
    private Uri mUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Soltetra", "soltetra_head_image.jpg"));
    //结果
    private static final int CODE_RESULT_REQUEST = 0xa2;
    //调用照相机
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    //  调用相册
    private static final int CODE_GALLERY_REQUEST = 0xa0;

    /**
     * Used when photo_graph, cropRawPhoto or head_portrait request storage permission;
     * onRequestPermissionsResult has no branch for it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;

    /**
     * Crop output size in pixels, sent as outputX and outputY.
     */
    private static int output_X = 480;
    private static int output_Y = 480;

    /**
     * Area code read from "state_code"; used only for the phone label in onInitView.
     */
    private String mState;//国籍区号


}
