/*
 * Drives three dialog fragments inside a Robolectric activity and records each listener call, in
 * order, in a shared list. The show helper adds a dialog through the support fragment manager and
 * idles the main looper so that the dialog exists before any assertion. The pressBack helper does
 * the same idling after a back press. The tests check that the photo chooser is anchored to the
 * bottom and closes before notifying, that ConfirmDialog renders HTML and stays open on its
 * buttons and on back unless made cancelable, that it is restored after the activity is recreated,
 * and that the progress dialog ignores back.
 */
package com.jalravel.module.webview.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalravel.module.webview.R;
import com.jalravel.module.webview.utils.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and an empty
     * call list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private <T extends DialogFragment> T show(T dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // show only commits a fragment transaction; idling runs it so getDialog() is no longer
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void pressBack(DialogFragment dialog) {
        // The Dialog handles back itself, cancelling only if it is cancelable; idling lets any
        // resulting dismissal take effect.
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChangeAvastarDialog photoDialog() {
        final ChangeAvastarDialog dialog = new ChangeAvastarDialog();
        dialog.onCallBackListener(new ChangeAvastarDialog.OnButtonClickListener() {
            @Override
            public void onPickPhoto() {
                // Recording isShowing at call time lets "showing false" prove the dialog was
                // dismissed before the listener ran.
                calls.add("pick, showing " + dialog.getDialog().isShowing());
            }

            @Override
            public void onTakePhoto() {
                calls.add("take, showing " + dialog.getDialog().isShowing());
            }
        });
        return show(dialog);
    }

    @Test
    public void photoDialogSitsAtTheBottomAndClosesBeforeItsListener() {
        ChangeAvastarDialog dialog = photoDialog();
        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);
        dialog.getDialog().findViewById(R.id.btn_pick_photo).performClick();

        // Each photoDialog() call shows a new dialog instance, so this take-photo click is
        // independent of the first one.
        photoDialog().getDialog().findViewById(R.id.btn_take_photo).performClick();
        ChangeAvastarDialog cancelled = photoDialog();
        // Cancel reaches no listener, which is why only two entries are expected.
        cancelled.getDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(cancelled.getDialog().isShowing());
        assertEquals(List.of("pick, showing false", "take, showing false"), calls);
    }

    @Test
    public void confirmDialogShowsHtmlAndStaysOpenOnItsButtons() {
        ConfirmDialog dialog = new ConfirmDialog(activity, "Delete <b>this</b>?");
        dialog.setConfirListener(new ConfirmDialog.ConfirmInterface() {
            @Override
            public void positive() {
                calls.add("positive");
            }

            @Override
            public void negative() {
                calls.add("negative");
            }
        });
        show(dialog);
        TextView info = dialog.getDialog().findViewById(R.id.agree_info);
        // The bold tag is parsed as HTML, so the visible text loses the markup and keeps exactly
        // one StyleSpan.
        assertEquals("Delete this?", info.getText().toString());
        assertEquals(1, ((Spanned) info.getText()).getSpans(0, info.length(), StyleSpan.class).length);
        ViewGroup root = dialog.getDialog().findViewById(R.id.dialog_root);
        // The root's height is 150 dp converted to pixels for this activity's density.
        assertEquals(DensityUtil.dp2px(activity, 150), root.getLayoutParams().height);

        dialog.getDialog().findViewById(R.id.agreement_positive).performClick();
        dialog.getDialog().findViewById(R.id.agreement_negative).performClick();
        // Neither button nor back dismisses a dialog that is not cancelable, so it is still
        // showing afterwards.
        pressBack(dialog);
        assertEquals(List.of("positive", "negative"), calls);
        assertTrue(dialog.getDialog().isShowing());
        dialog.setLoadingMsg("Sure?");
        assertEquals("Sure?", info.getText().toString());

        ConfirmDialog cancelable = new ConfirmDialog(activity, "Leave?");
        cancelable.setCancelAble(true);
        show(cancelable);
        pressBack(cancelable);
        // Once back cancels it, the dismissal also removes the fragment from the manager.
        assertFalse(cancelable.isAdded());
    }

    @Test
    public void confirmDialogIsBuiltAgainWhenTheScreenIsRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new ConfirmDialog(controller.get(), "Leave?").show(controller.get().getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation destroys the activity and rebuilds it; the fragment manager restores the
        // dialog under the same tag, and it must show again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(restored.getDialog().isShowing());
    }

    @Test
    public void progressDialogCannotBeCancelled() {
        MyProgressDialog dialog = show(new MyProgressDialog("Loading"));
        TextView message = dialog.getDialog().findViewById(R.id.loading_message);
        assertEquals("Loading", message.getText().toString());
        pressBack(dialog);
        // The progress dialog is not cancelable, so back leaves it open.
        assertTrue(dialog.getDialog().isShowing());
        dialog.setLoadingMsg("Almost done");
        assertEquals("Almost done", message.getText().toString());
    }
}
