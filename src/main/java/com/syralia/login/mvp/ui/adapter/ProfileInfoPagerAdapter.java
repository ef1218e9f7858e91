/*
 * Drives the three-page profile setup pager, with the nickname page at position 0, sex at 1 and
 * avatar at 2. The context must be a ProfileActivity, because the page listeners and setAvatar
 * cast it to call back for saving, paging, photo picking and the head-icon check. instantiateItem
 * inflates each page and stores its key views in fields, which the public methods read later. So
 * getNickname and showInvalidName need the nickname page to exist first, and setAvatar needs the
 * avatar page. The hint texts are styled once in the constructor and reused by every page build.
 */
package com.syralia.login.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.syralia.base.storage.ImageLoader;
import com.syralia.base.text.filter.TextLengthFilter;
import com.syralia.base.util.StringUtil;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.login.R;
import com.syralia.login.components.HintTextView;
import com.syralia.login.components.NameEditText;
import com.syralia.login.mvp.ui.activity.ProfileActivity;

import org.jetbrains.annotations.NotNull;

public class ProfileInfoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Starts from the constructor value. A tap on the sex page sets 1 or 2, and values of 0 or
     * below count as unset.
     */
    private int sex;
    private TextView avatarHintView;
    /**
     * Holds the current avatar from setAvatar, while avatar holds the constructor value used when
     * the avatar page is first built.
     */
    private String avatarUrl;
    private int pageCount = 2;
    private String nickname;
    private String avatar;
    private SpannableString nicknameHintText;
    private SpannableString sexHintText;
    private SpannableString avatarHintText;
    /**
     * True only when the adapter started with no sex; it decides whether getSelectedSex reports
     * the chosen value.
     */
    private boolean sexSelectionEnabled = false;

    private HintTextView nicknameHint;
    private NameEditText nameEdit;
    private Button sureButton;
    private CircleImageView avatarView;

    public ProfileInfoPagerAdapter(Context context, String nickname, String avatar, int sex) {
        this.context = context;
        this.sex = sex;
        this.nickname = nickname;
        this.avatar = avatar;

        ForegroundColorSpan redSpan = new ForegroundColorSpan(ResourceUtils.getColor3(context, R.color.base_main_red));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        //NICKNAME
        String nicknameHintPartOne = "*";
        String nicknameHintPartTwo = ResourceUtils.getString3(context, R.string.login_profile_nickname_input_max_length_hint);

        nicknameHintText = new SpannableString(nicknameHintPartOne + nicknameHintPartTwo);
        nicknameHintText.setSpan(redSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //SEX
        String sexHintPartOne = ResourceUtils.getString3(context, R.string.login_profile_sex_hint_part_one);
        String sexHintPartTwo = ResourceUtils.getString3(context, R.string.login_profile_sex_hint_part_two);
        String sexHint = sexHintPartOne + sexHintPartTwo;
        sexHintText = new SpannableString(sexHint);
        // Bold and red cover part two only. With a part one of 4 chars and a total of 10, chars 4
        // to 9 are styled.
        sexHintText.setSpan(styleSpan, sexHintPartOne.length(), sexHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sexHintText.setSpan(redSpan, sexHintPartOne.length(), sexHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //AVATAR
        String avatarHintPartOne = "*";
        String avatarHintPartTwo = ResourceUtils.getString3(context, R.string.login_profile_avatar_hint);
        avatarHintText = new SpannableString(avatarHintPartOne + avatarHintPartTwo);
        avatarHintText.setSpan(redSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Example: when constructed with sex 2, this is false, and getSelectedSex returns -1 even
        // if the user taps the other icon.
        sexSelectionEnabled = sex <= 0;

        // Overrides the field's initial 2, so getCount always reports three pages.
        pageCount = 3;
    }

    private void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        if (enabled) {
            // The background is swapped together with the enabled state, so a disabled button also
            // looks inactive.
            button.setBackgroundResource(R.drawable.selector_3bc3ff_to_009de2_radius_23);
        } else {
            button.setBackgroundResource(R.drawable.shape_dde6e9_radius_23);
        }
    }

    @NotNull
    private View createAvatarPage(@NonNull ViewGroup container) {
        // The page is inflated without a parent and added to the container by hand, since the
        // pager expects instantiateItem to attach the page.
        View itemView = LayoutInflater.from(context).inflate(R.layout.login_profile_info_item_avatar, null, false);
        // These views must be assigned before the setAvatar call below, which uses sureButton,
        // avatarView and avatarHintView.
        sureButton = itemView.findViewById(R.id.login_profile_sure_login);
        avatarView = itemView.findViewById(R.id.login_profile_avatar_iv);
        TextView avatarHintFiled = itemView.findViewById(R.id.login_profile_avatar_hint);
        View headContainer = itemView.findViewById(R.id.login_profile_avatar_container);
        avatarHintView = itemView.findViewById(R.id.login_profile_avatar_hint_tv);

        // This state is provisional: setAvatar at the end recomputes it and also requires a
        // non-blank avatar.
        boolean enabled = ((ProfileActivity) context).hasHeadIcon();
        setButtonEnabled(sureButton, enabled);
        headContainer.setOnClickListener(v -> ((ProfileActivity) context).openPhotoPicker());
        sureButton.setOnClickListener(v -> ((ProfileActivity) context).saveProfile());
        avatarHintFiled.setTextColor(context.getResources().getColor(R.color.base_text_333333));
        avatarHintFiled.setText(avatarHintText);
        setAvatar(avatar);
        container.addView(itemView);
        return itemView;
    }

    @NotNull
    private View createNicknamePage(@NonNull final ViewGroup container) {
        View keyboardFrame = LayoutInflater.from(context).inflate(R.layout.login_profile_info_item_nickname, null, false);
        nicknameHint = keyboardFrame.findViewById(R.id.login_profile_nickname_hint);
        nameEdit = keyboardFrame.findViewById(R.id.login_profile_nickname_input);
        Button next = keyboardFrame.findViewById(R.id.login_profile_nickname_next);
        next.setOnClickListener(v -> ((ProfileActivity) context).saveNickname());

        // When TextLengthFilter, set to 20, truncates the input, the hint shakes.
        nameEdit.getNameEdit().setFilters(new InputFilter[]{new TextLengthFilter(20).setOnTruncateListener(() -> nicknameHint.shake())});
        nameEdit.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit resets the hint to its default text and color, clearing the red error
                // set by showInvalidName.
                updateNicknameHint();
                // Next is enabled only for non-blank text, so "   " keeps it disabled.
                setButtonEnabled(next, !StringUtil.isNullOrBlank(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEdit.setName(nickname);
        nameEdit.setSelection();
        updateNicknameHint();
        container.addView(keyboardFrame);
        return keyboardFrame;
    }

    @NotNull
    private View createSexPage(@NonNull ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.login_profile_info_item_sex, null, false);
        ImageView manImage = view.findViewById(R.id.login_profile_sex_boy);
        ImageView womanImage = view.findViewById(R.id.login_profile_sex_girl);
        Button nextButton = view.findViewById(R.id.login_profile_sex_next);
        TextView sexHintTv = view.findViewById(R.id.login_profile_sex_hint);
        container.addView(view);

        sexHintTv.setTextColor(context.getResources().getColor(R.color.base_text_333333));
        sexHintTv.setText(sexHintText);
        updateSexIcons(manImage, womanImage);

        // With no preset sex, the next button stays disabled until one of the icons is tapped.
        setButtonEnabled(nextButton, sex > 0);

        manImage.setOnClickListener(view1 -> {
            sex = 1;
            updateSexIcons(manImage, womanImage);
            setButtonEnabled(nextButton, sex > 0);
        });

        womanImage.setOnClickListener(view12 -> {
            sex = 2;
            updateSexIcons(manImage, womanImage);
            setButtonEnabled(nextButton, sex > 0);
        });

        // The activity's gender update is called before it moves to the next page.
        nextButton.setOnClickListener(view13 -> {
            ((ProfileActivity) context).updateGender();
            ((ProfileActivity) context).nextPage();
        });

        return view;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Any position past 2 also builds the avatar page. Each call inflates a new view and
        // overwrites the stored field references, so they point at the newest page.
        if (position == 0) {
            return createNicknamePage(container);
        } else if (position == 1) {
            return createSexPage(container);
        } else if (position == 2) {
            return createAvatarPage(container);
        } else {
            return createAvatarPage(container);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This removes the given page view, so it does not depend on the child order.
        container.removeView((View) object);
    }


    private void updateNicknameHint() {
        nicknameHint.setTextColor(context.getResources().getColor(R.color.base_text_333333));
        nicknameHint.setText(nicknameHintText);
    }

    private void updateSexIcons(ImageView maleImageView, ImageView femaleImageView) {
        // For any other value, both icons keep the drawables set in the layout.
        if (sex == 1) {
            maleImageView.setImageResource(R.drawable.icon_login_man_confirm);
            femaleImageView.setImageResource(R.drawable.icon_login_woman);
        } else if (sex == 2) {
            maleImageView.setImageResource(R.drawable.icon_login_man);
            femaleImageView.setImageResource(R.drawable.icon_login_woman_confirm);
        }
    }

    public int getSelectedSex() {
        // Returns -1 when a sex was preset at construction. Otherwise it returns the current
        // value, which stays 0 or below if nothing was tapped.
        return sexSelectionEnabled ? sex : -1;
    }

    public String getNickname() {
        // Needs the nickname page to exist. Surrounding spaces are trimmed, so "  Ann " becomes
        // "Ann".
        return nameEdit.getName().trim();
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatar(@Nullable String avatar) {
        this.avatarUrl = avatar;

        // Example: hasHeadIcon true but an avatar of "  " leaves the sure button disabled.
        boolean enabled = ((ProfileActivity) context).hasHeadIcon() && !StringUtil.isNullOrBlank(avatar);
        setButtonEnabled(sureButton, enabled);

        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, avatarView);

        updateAvatar(avatar);
    }

    private void updateAvatar(String path) {
        // A blank path returns early and leaves the hint and avatar views as they were.
        if (StringUtil.isNullOrBlank(path)) {
            return;
        }

        // INVISIBLE hides the hint but keeps its space in the layout.
        avatarHintView.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.VISIBLE);
    }

    public void showInvalidName() {
        nicknameHint.shake();
        // The error text stays until the next text change, when updateNicknameHint restores the
        // default hint.
        nicknameHint.setText(R.string.login_name_no_avalid);
        nicknameHint.setTextColor(context.getResources().getColor(R.color.login_ff3b30));

    }
}
