/*
 * Shows the screen that ends registration. onCreate binds the views, creates the preferences
 * helper, sets the title and message text, and adds the activity to MyApplication's static
 * activityList. Tapping OK sets IF_LANDED to true in preferences, opens HomeActivity with "login"
 * set to false, then finishes. The back key is swallowed, so OK is the only way off this screen.
 */
package com.login.createaccount;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.MyApplication;
import com.home.HomeActivity;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;

public class CompletedActivity extends BaseActivity {
    @BindView(R.id.completed_tv)
    TextView completed_tv;
    private MySharedPreferences mSp;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed);
        ButterKnife.bind(this);
        // OK writes through mSp, so it must be created here before the button can be tapped.
        mSp = new MySharedPreferences(this);
        setTextActionBar(getString(R.string.registration_completed_title));
        completed_tv.setText(getString(R.string.registration_completed));
        myApplication = MyApplication.getMyApplication();
        MyApplication.activityList.add(CompletedActivity.this);
    }

    @OnClick(R.id.completed_ok)
    public void OK() {
        // The flag is written before HomeActivity starts, so it is already stored when the next
        // screen runs.
        mSp.write(MyApplication.IF_LANDED, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("login", false);
        startActivity(this, HomeActivity.class, bundle);
        // Finishing keeps this screen from sitting beneath HomeActivity in the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the back key does not close this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
