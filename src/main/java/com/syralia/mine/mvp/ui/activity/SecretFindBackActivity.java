/*
 * Lets the user pick, from a grid of friends, the friend to confirm for recovering the secret
 * code, and returns a password hash to the caller. initData builds a three-column grid, limits
 * taps to one selection at a time and asks SecretFindBackPresenter to load the list. The public
 * methods onSecretListLoaded, startCountdown, showNotFound and returnPasswordHash are the entry
 * points for the results. Friends whose ids are in selectedUserIds are masked and cannot be
 * picked, and waitingForVerify blocks all taps during a countdown or after the verify dialog.
 * Confirming the pick through UserSureDialog sends the selected user id to the presenter.
 */
package com.syralia.mine.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.bean.response.ResponseFindSecretList;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.CountdownUtils;
import com.syralia.base.view.SecretVerifyDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.model.SecretModel;
import com.syralia.mine.mvp.ui.adapter.UserListAdapter;
import com.syralia.mine.mvp.ui.dialog.UserSureDialog;
import com.syralia.mine.presenter.SecretFindBackPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SecretFindBackActivity extends BaseActivity<SecretFindBackPresenter> {
    @BindView(R2.id.allUsers)
    RecyclerView allUsers;
    @BindView(R2.id.sure_bt)
    Button sureBt;
    private UserListAdapter userAdapter;
    private List<User> allUserList = new ArrayList<>();
    /**
     * Ids chosen earlier, either flagged selected by the server list or added by startCountdown
     * after a failed pick; the adapter masks them and the tap handler ignores them. Entries are
     * only ever added, never removed.
     */
    private List<String> selectedUserIds = new ArrayList<>();
    private int countdownSeconds;
    //被选择中的用户
    private User selectedUser;

    //倒计时订阅
    Disposable countdownDisposable;
    //记录当前是否等待获取验证码
    private boolean waitingForVerify;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_secret_findback;
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds. For example, 3725
     * gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, shown as "01:02:05". Hours are not wrapped,
     * so 360000 shows as "100:00:00".
     */
    private String formatTime(int time) {
        int hour = time / 3600;
        int min = (time / 60) % 60;
        int sec = time % 60;

        return String.format("%02d:%02d:%02d", hour, min, sec);

    }

    //显示验证弹窗
    public void showVerifyDialog() {
        // Set before the dialog appears so the grid stops taking taps at once; only the zero tick
        // of a countdown clears this flag.
        waitingForVerify = true;

        sureBt.setEnabled(false);

        SecretVerifyDialog dialog = new SecretVerifyDialog(this)
                .setListener(new SecretVerifyDialog.VerifyListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onVerified(SecretVerifyDialog dialog, String secretCode) {

                    }

                    @Override
                    public void onFingerprintClick() {

                    }

                    @Override
                    public void onForgetClick() {

                    }
                });

        dialog.showPermanentlyDisabled();
    }

    //好友列表返回时
    public void onSecretListLoaded(ResponseFindSecretList res) {
        allUserList = new ArrayList<>();
        // Null entries are skipped, so allUserList and the adapter's data hold only the non-null
        // friends, and a tap position indexes allUserList directly.
        for (int i = 0; i < res.cronys.length; i++) {
            ResponseFindSecretList.Crony crony = res.cronys[i];
            if (crony != null) {
                User user = new User();
                user.setNickName(crony.nick_name);
                user.setAvatar(crony.avatar);
                user.setUserId(crony.user_id);
                allUserList.add(user);
                if (crony.selected)
                    selectedUserIds.add(user.getUserId());
            }
        }
        userAdapter.setNewData(allUserList);
        userAdapter.setMaskedUserIds(selectedUserIds);

        //已选过至少4位好友时，显示验证弹窗
        if (selectedUserIds.size() >= 4) {
            // The dialog takes precedence: with four or more masked ids, a positive waiting_time
            // is ignored and no countdown starts.
            showVerifyDialog();
        } else if (res.waiting_time > 0) {
            int waiting_time = res.waiting_time;
            startCountdown(waiting_time);
        }
    }

    //重试倒计时
    public void startCountdown(int waiting_time) {
        waitingForVerify = true;

        // After a failed pick, the chosen friend joins the masked ids and the highlight is
        // cleared, so that friend cannot be picked again. selectedUser itself is left set.
        if (selectedUser != null) {
            selectedUserIds.add(selectedUser.getUserId());
            userAdapter.setMaskedUserIds(selectedUserIds);
            userAdapter.setSelectedUserId("");
        }

        // waiting_time is divided by 1000 with integer division, so 90500 becomes 90 and any value
        // under 1000 becomes 0.
        countdownDisposable = CountdownUtils.countdown(waiting_time / 1000)
                .subscribe(integer -> {
                    // Each emitted value is rendered through formatTime into the retry text; for
                    // example, 90 shows as "00:01:30" inside mine_retry_time.
                    String display = String.format(getResources().getString(R.string.mine_retry_time), formatTime(integer));
                    LogUtils.logInfo("display:" + display);
                    sureBt.setText(display);
                    // Only the zero tick unlocks taps and restores the label; the button stays
                    // disabled until a new friend is tapped.
                    if (integer == 0) {
                        waitingForVerify = false;

                        sureBt.setText(R.string.mine_find_secret_sure);
                    }
                });
    }

    //所选好友不是密友，可重新选择
    public void showNotFound() {
        ToastUtils.showText(getString(R.string.mine_find_secret_not_found));
        // Only the highlight is cleared; the sure listener disabled the button and nothing here
        // re-enables it, so the user must tap a friend before confirming again.
        userAdapter.setSelectedUserId("");
    }

    public void returnPasswordHash(String hash) {
        Intent intent = new Intent();
        // The caller reads the result under the "password_hash" key.
        intent.putExtra("password_hash", hash);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new SecretFindBackPresenter(new SecretModel(), this);
        allUsers.setLayoutManager(new GridLayoutManager(this, 3));
        userAdapter = new UserListAdapter(3);
        allUsers.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener((adapter, view, position) -> {

            // While waitingForVerify is set, during a countdown or once the verify dialog has
            // shown, every tap is ignored.
            if (waitingForVerify)
                return;

            // A tap on a masked friend is ignored: selectedUser, the button and the highlight
            // stay as they were.
            User tapped = allUserList.get(position);
            if (selectedUserIds.contains(tapped.getUserId())) return;
            selectedUser = tapped;
            sureBt.setEnabled(true);
            userAdapter.setSelectedUserId(selectedUser.getUserId());
        });
        // The button starts disabled and is enabled only by a tap on an unmasked friend.
        sureBt.setEnabled(false);

        // Loading is requested last, after the adapter exists, because onSecretListLoaded writes
        // straight into userAdapter.
        presenter.loadSecretFindInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the countdown subscription so its callback no longer touches sureBt
        // after the activity is destroyed.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    @OnClick(R2.id.sure_bt)
    public void onViewClicked() {
        UserSureDialog dialog = new UserSureDialog(this);
        dialog.setSureListener(() -> {
            // The button is disabled as soon as the request is sent, so the same pick cannot be
            // submitted twice while the presenter works.
            presenter.verifySecretCode(selectedUser.getUserId());
            sureBt.setEnabled(false);
        }).showUser(selectedUser);
    }
}
