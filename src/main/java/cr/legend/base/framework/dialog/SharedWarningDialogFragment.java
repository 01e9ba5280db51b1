package cr.legend.base.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;

import cr.legend.base.framework.IPresenter;
import cr.legend.base.framework.R;
import cr.legend.base.framework.databinding.SharedWarningLayoutBinding;
import cr.legend.base.framework.error.ResponseError;
import cr.legend.base.framework.widget.TouchDelegateComposite;

/**
 * A dialog fragment used to display warnings throughout the app.
 * It has methods to create instances of this dialog in some variations.
 */
public class SharedWarningDialogFragment extends BaseViewDialogFragment implements ISharedWarningDialog.View {

    public static final String TAG = "SharedWarningDialogFragment";

    /**
     * Argument keys are prefixed with TAG so they cannot clash with other keys in the same Bundle.
     */
    private static final String TITLE_DISPLAY_TEXT = TAG + ":TitleDisplayText";
    private static final String TITLE_COLOR = TAG + ":TitleColor";
    private static final String IMAGE_RESOURCE_ID = TAG + ":ImageResource";
    private static final String DISPLAY_TEXT = TAG + ":DisplayText";
    private static final String CANCEL_BUTTON_SHOWED = TAG + ":CancelButtonShowed";
    private static final String POPUP_TAG = TAG + ":PopupTag";
    private static final String SENDER_TAG = TAG + ":SenderTag";
    private static final String POSITIVE_BUTTON_TEXT = TAG + ":PositiveButtonText";
    private static final String NEGATIVE_BUTTON_TEXT = TAG + ":NegativeButtonText";

    private SharedWarningLayoutBinding mBinding;
    protected SharedWarningPresenter mPresenter;

    private String mTitleDisplayText;
    private int mTitleColor;
    private int mImageResourceId;
    private String mDisplayText;
    private boolean mShowCancelButton;
    private String mPopUpTag;
    private String mSenderTag;
    private String mPositiveText;
    private String mNegativeText;

    /**
     * Set only by the OK button and read in onDismiss to choose the presenter callback. Every
     * other way of dismissing the dialog, save the teardown of a recreation, is reported as cancel.
     */
    private boolean okButtonPressed;

    /**
     * Creates a new instance of {@link SharedWarningDialogFragment}.
     *
     * @param titleDisplayText Title of the dialog.
     * @param titleColor       Color of the title.
     * @param displayText      Text to be displayed.
     * @param showCancelButton Indicates whether the cancel button should be displayed or not.
     * @param popUpTag         Is used to identify the type of event.
     * @param senderTag        The sender tag to identify the sender of the dialog.
     * @return A new instance of {@link SharedWarningDialogFragment}.
     */
    public static SharedWarningDialogFragment newInstance(String titleDisplayText, @ColorRes int titleColor, String displayText, boolean showCancelButton,
                                                          String popUpTag, String senderTag) {
        // Passes -1 as the image id so no image is loaded. setContent loads one only for ids above
        // 0. Null button texts keep the default labels.
        return newInstance(titleDisplayText, titleColor, displayText, showCancelButton, -1, null, null, popUpTag, senderTag);
    }

    /**
     * Creates a new instance of {@link SharedWarningDialogFragment}.
     *
     * @param displayText      Text to be displayed.
     * @param showCancelButton Indicates whether the cancel button should be displayed or not.
     * @param positiveText     The text to be displayed on the positive button.
     * @param popUpTag         Is used to identify the type of event.
     * @param senderTag        The sender tag to identify the sender of the dialog.
     * @return A new instance of {@link SharedWarningDialogFragment}.
     */
    public static SharedWarningDialogFragment newInstance(String displayText, boolean showCancelButton,
                                                          String positiveText, String popUpTag, String senderTag) {
        // A null title hides the title view, so the -1 color is never resolved.
        return newInstance(null, -1, displayText, showCancelButton, positiveText, null, popUpTag, senderTag);
    }

    /**
     * Creates a new instance of {@link SharedWarningDialogFragment}.
     *
     * @param displayText      Text to be displayed.
     * @param showCancelButton Indicates whether the cancel button should be displayed or not.
     * @param imageResourceId  The resource id of the image to be displayed.
     * @param positiveText     The text to be displayed on the positive button.
     * @param negativeText     The text to be displayed on the negative button.
     * @param popUpTag         Is used to identify the type of event.
     * @param senderTag        The sender tag to identify the sender of the dialog.
     * @return A new instance of {@link SharedWarningDialogFragment}.
     */
    public static SharedWarningDialogFragment newInstance(String displayText, boolean showCancelButton, @DrawableRes int imageResourceId,
                                                          String positiveText, String negativeText, String popUpTag, String senderTag) {
        // A null title hides the title view, so the -1 color is never resolved.
        return newInstance(null, -1, displayText, showCancelButton, imageResourceId, positiveText, negativeText, popUpTag, senderTag);
    }

    /**
     * Creates a new instance of {@link SharedWarningDialogFragment}.
     *
     * @param titleDisplayText Title of the dialog.
     * @param titleColor       Color of the title.
     * @param displayText      Text to be displayed.
     * @param showCancelButton Indicates whether the cancel button should be displayed or not.
     * @param positiveText     The text to be displayed on the positive button.
     * @param negativeText     The text to be displayed on the negative button.
     * @param popUpTag         Is used to identify the type of event.
     * @param senderTag        The sender tag to identify the sender of the dialog.
     * @return A new instance of {@link SharedWarningDialogFragment}.
     */
    public static SharedWarningDialogFragment newInstance(String titleDisplayText, @ColorRes int titleColor, String displayText, boolean showCancelButton,
                                                          String positiveText, String negativeText, String popUpTag, String senderTag) {
        // -1 as the image id means no image is loaded.
        return newInstance(titleDisplayText, titleColor, displayText, showCancelButton, -1, positiveText, negativeText, popUpTag, senderTag);
    }

    /**
     * Creates a new instance of {@link SharedWarningDialogFragment}.
     *
     * @param titleDisplayText Title of the dialog.
     * @param titleColor       Color of the title.
     * @param displayText      Text to be displayed.
     * @param showCancelButton Indicates whether the cancel button should be displayed or not.
     * @param imageResourceId  The resource id of the image to be displayed.
     * @param positiveText     The text to be displayed on the positive button.
     * @param negativeText     The text to be displayed on the negative button.
     * @param popUpTag         Is used to identify the type of event.
     * @param senderTag        The sender tag to identify the sender of the dialog.
     * @return A new instance of {@link SharedWarningDialogFragment}.
     */
    public static SharedWarningDialogFragment newInstance(@Nullable String titleDisplayText, @ColorRes int titleColor, @NonNull String displayText, boolean showCancelButton,
                                                          int imageResourceId, @Nullable String positiveText, @Nullable String negativeText, @NonNull String popUpTag,
                                                          @NonNull String senderTag) {
        // Every key checked by readBundle is put even when its value is null or -1, because
        // readBundle requires the keys to exist, not the values. The two button texts are not
        // checked there and may be null.
        final Bundle bundle = new Bundle();
        bundle.putString(TITLE_DISPLAY_TEXT, titleDisplayText);
        bundle.putInt(TITLE_COLOR, titleColor);
        bundle.putString(DISPLAY_TEXT, displayText);
        bundle.putBoolean(CANCEL_BUTTON_SHOWED, showCancelButton);
        bundle.putInt(IMAGE_RESOURCE_ID, imageResourceId);
        bundle.putString(POPUP_TAG, popUpTag);
        bundle.putString(POSITIVE_BUTTON_TEXT, positiveText);
        bundle.putString(NEGATIVE_BUTTON_TEXT, negativeText);
        bundle.putString(SENDER_TAG, senderTag);

        SharedWarningDialogFragment dialog = new SharedWarningDialogFragment();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void setupPresenter() {
        mPresenter = new SharedWarningPresenter(getContext());
        mPresenter.setView(this);
    }

    @Override
    protected void readBundle() {
        // Only key presence is validated. A key holding null passes, so the title and texts may
        // still be null after this. The button text keys are optional.
        final Bundle bundle = getArguments();
        if (bundle == null || bundle.isEmpty()) {
            throw new IllegalArgumentException("Bundle must not be empty!");
        } else if (!bundle.containsKey(TITLE_DISPLAY_TEXT)) {
            throw new IllegalArgumentException("Bundle must have the title to be displayed.");
        } else if (!bundle.containsKey(TITLE_COLOR)) {
            throw new IllegalArgumentException("Bundle must have the title color to be displayed.");
        } else if (!bundle.containsKey(IMAGE_RESOURCE_ID)) {
            throw new IllegalArgumentException("Bundle must have the resource id of the image to be displayed.");
        } else if (!bundle.containsKey(DISPLAY_TEXT)) {
            throw new IllegalArgumentException("Bundle must have the text to be displayed.");
        } else if (!bundle.containsKey(CANCEL_BUTTON_SHOWED)) {
            throw new IllegalArgumentException("Bundle must indicate if the cancel button should be showed.");
        } else if (!bundle.containsKey(POPUP_TAG)) {
            throw new IllegalArgumentException("Bundle must have the tag to identify the event.");
        } else if (!bundle.containsKey(SENDER_TAG)) {
            throw new IllegalArgumentException("Bundle must have the sender tag to identify the sender of the event.");
        }
        mTitleDisplayText = bundle.getString(TITLE_DISPLAY_TEXT);
        mTitleColor = bundle.getInt(TITLE_COLOR);
        mImageResourceId = bundle.getInt(IMAGE_RESOURCE_ID);
        mDisplayText = bundle.getString(DISPLAY_TEXT);
        mShowCancelButton = bundle.getBoolean(CANCEL_BUTTON_SHOWED);
        mPopUpTag = bundle.getString(POPUP_TAG);
        mSenderTag = bundle.getString(SENDER_TAG);
        mPositiveText = bundle.getString(POSITIVE_BUTTON_TEXT);
        mNegativeText = bundle.getString(NEGATIVE_BUTTON_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shared_warning_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The binding is created here. setContent runs later from onActivityCreated, which follows
        // onViewCreated, so mBinding is set by then.
        mBinding = DataBindingUtil.bind(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills the content of the dialog with given texts.
     */
    private void setContent() {
        // The title color is resolved only when a title is present. Because of this, the -1 passed
        // by the title-less overloads never reaches ContextCompat.getColor, which would throw for
        // an invalid resource id.
        if (!TextUtils.isEmpty(mTitleDisplayText)) {
            mBinding.sharedWarningDialogTopTitleText.setText(mTitleDisplayText);
            mBinding.sharedWarningDialogTopTitleText.setTextColor(ContextCompat.getColor(getContext(), mTitleColor));
            mBinding.sharedWarningDialogTopTitleText.setVisibility(View.VISIBLE);
        } else {
            mBinding.sharedWarningDialogTopTitleText.setVisibility(View.GONE);
        }
        // Only positive ids load an image. -1 and 0 skip this and leave the image view as the
        // layout defines it.
        if (mImageResourceId > 0) {
            Glide.with(getContext())
                    .load(mImageResourceId)
                    .into(mBinding.sharedWarningDialogTopImage);
            mBinding.sharedWarningDialogTopImage.setVisibility(View.VISIBLE);
        }
        mBinding.sharedWarningDialogTopText.setText(mDisplayText);
        // Default labels are set first. The custom texts below replace them only when non-empty.
        mBinding.sharedWarningDialogControlButtons.okButton.setText(getString(R.string.dialog_save_text));
        mBinding.sharedWarningDialogControlButtons.cancelButton.setText(getString(R.string.dialog_cancel_text));

        mBinding.sharedWarningDialogControlButtons.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedWarningDialogFragment.this.okButtonPressed = true;
                // The flag is set before dismiss() so that onDismiss reports OK rather than
                // cancel.
                SharedWarningDialogFragment.this.dismiss();
            }
        });

        if (mShowCancelButton) {
            mBinding.sharedWarningDialogControlButtons.cancelButton.setVisibility(View.VISIBLE);
            mBinding.sharedWarningDialogControlButtons.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // okButtonPressed stays false on this path, so onDismiss reports cancel.
                    SharedWarningDialogFragment.this.dismiss();
                }
            });
        } else {
            mBinding.sharedWarningDialogControlButtons.cancelButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mPositiveText)) {
            mBinding.sharedWarningDialogControlButtons.okButton.setText(mPositiveText);
        }
        if (!TextUtils.isEmpty(mNegativeText)) {
            mBinding.sharedWarningDialogControlButtons.cancelButton.setText(mNegativeText);
        }

        // Posted so it runs after layout, when getHitRect returns the buttons' real bounds instead
        // of an empty rect.
        mBinding.sharedWarningDialogControlButtons.controlButtonsGroup.post(new Runnable() {
            @Override
            public void run() {
                // Each button's touch area grows by this size on all four sides. For example, with
                // a 4 px divider, a hit rect of (10, 10, 110, 60) becomes (6, 6, 114, 64).
                final int divider = getResources().getDimensionPixelSize(R.dimen.thick_divider_height);
                final TouchDelegateComposite touchDelegate =
                        new TouchDelegateComposite(mBinding.sharedWarningDialogControlButtons.controlButtonsGroup);
                final Rect rect = new Rect();

                mBinding.sharedWarningDialogControlButtons.okButton.getHitRect(rect);

                rect.top -= divider;
                rect.bottom += divider;
                rect.left -= divider;
                rect.right += divider;

                // A View holds only one TouchDelegate, so both enlarged areas go through one
                // TouchDelegateComposite set on the parent group.
                touchDelegate.addDelegate(new TouchDelegate(rect, mBinding.sharedWarningDialogControlButtons.okButton));

                final Rect cancelRect = new Rect();

                mBinding.sharedWarningDialogControlButtons.cancelButton.getHitRect(cancelRect);

                cancelRect.top -= divider;
                cancelRect.bottom += divider;
                cancelRect.left -= divider;
                cancelRect.right += divider;

                touchDelegate.addDelegate(new TouchDelegate(cancelRect, mBinding.sharedWarningDialogControlButtons.cancelButton));

                mBinding.sharedWarningDialogControlButtons.controlButtonsGroup.setTouchDelegate(touchDelegate);
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hide dialog title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal calls exactly one presenter method, passing both tags so the receiver
        // can tell which dialog and event it came from. A dismissal while the state is saved is
        // the view teardown of a recreation, after which the dialog is shown again, so it calls
        // none.
        super.onDismiss(dialog);
        if (isStateSaved()) {
            return;
        }
        if (okButtonPressed) {
            mPresenter.pressOkButton(mPopUpTag, mSenderTag);
        } else {
            mPresenter.pressCancelButton(mPopUpTag, mSenderTag);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Content is filled here because the view and binding already exist by this point.
        setContent();
    }

    /**
     * The view interface requires these callbacks. This dialog shows no loading, error, empty or
     * session states of its own.
     */
    @Override
    public void showContent() {
        // Do nothing.
    }

    @Override
    public void showConnectionError() {
        // Do nothing.
    }

    @Override
    public void showGenericErrorView(String errorMessage) {
        // Do nothing.
    }

    @Override
    public void onSessionTokenExpired() {
        // Do nothing.
    }

    @Override
    public void onLogout() {
        // Do nothing.
    }

    @Override
    public void showLoading() {
        // Do nothing.
    }

    @Override
    public void onServerUnderMaintenance(ResponseError responseError) {
        // Do nothing.
    }

    @Override
    public void showEmptyView() {
        // Do nothing.
    }
}
