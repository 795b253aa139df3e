/*
 * Runs the intruder feature end to end under Robolectric. The first test adds a front camera and a
 * stored lock code, picks the two-wrong-entries setting in the lock screen's dialog, and enters a
 * wrong code twice. It checks that one intruder record with a real photo file appears only after
 * the second wrong entry. It then checks that the right code finishes the lock and the next
 * started screen is IntruderShowActivity, showing that record's date. The second test adds records
 * straight through IntruderManager and checks the album, its date list and deleting a photo.
 */
package com.brinedor.antivirusnew.intruder;

import static com.brinedor.antivirusnew.applock.custom.PasswordPhotoSelectorActivityTest.type;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.openFromAppLock;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.started;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AppNavigationTest;
import com.brinedor.antivirusnew.applock.LockInput;
import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.applock.theme.ThemeTestSupport;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.intruder.model.IntruderManager;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 5: wrong entries on the password screen take an intruder photo, shown at the next right entry; the album shows and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    @Before
    public void setUp() {
        // The first test asserts the intruder list is still empty after one wrong entry, and the
        // second counts exact sizes, so each test must start from the state this shared helper
        // sets up.
        ThemeTestSupport.reset();
    }

    @Test
    public void theSetNumberOfWrongEntriesTakesAFrontCameraPhotoShownAtTheNextRightEntry() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Adds a front-facing camera at index 0 to the shadow camera list, so a front camera can
        // be found for the photo whose file is checked later.
        ShadowCamera.addCameraInfo(0, front);
        // The right code is stored in the form LockInput.stored gives, with the type and id values
        // used as they stand, so the lock screen has a code to check entries against.
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, LockInput.stored("1234"));
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, 2);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, 101);
        Activity appLock = Robolectric.buildActivity(AppLockNewActivity.class).setup().get();
        appLock.findViewById(R.id.rl_intruder_photo).performClick();
        // Picks the two-times row in the dialog the photo setting opens; the rest of the test
        // relies on a count of two wrong entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_two_time).performClick();
        // Clearing isLockVerified before building AppLockNewActivity again makes it start the lock
        // screen, which started() returns for open to bring up.
        AntivirusApplication.isLockVerified = false;
        Robolectric.buildActivity(AppLockNewActivity.class).setup();
        Activity lock = AppNavigationTest.open(started());

        type(lock, "0000");
        // No record after one wrong entry shows the set count is above one.
        assertTrue(IntruderManager.getInstance().getIntruders().isEmpty());
        type(lock, "0000");
        // The record may be added after type returns, so this polls for it instead of asserting at
        // once.
        waitFor(() -> IntruderManager.getInstance().getIntruders().size() == 1);
        assertTrue(new File(IntruderManager.getInstance().getIntruders().get(0).photoPath).isFile());
        // A wrong entry leaves the lock screen open.
        assertFalse(lock.isFinishing());

        AntivirusApplication.isLockVerified = false; // the owner opens the lock again
        Robolectric.buildActivity(AppLockNewActivity.class).setup();
        Activity again = AppNavigationTest.open(started());
        type(again, "1234");
        // The right code closes the lock screen, and the caught-intruder screen is started after
        // it.
        assertTrue(again.isFinishing());
        Activity caught = AppNavigationTest.open(started());
        assertTrue(caught instanceof IntruderShowActivity);
        // The date shown comes from the first and only record, the one the two wrong entries made.
        assertEquals(IntruderManager.getInstance().getIntruders().get(0).date,
                ((TextView) caught.findViewById(R.id.txt_intruder_date)).getText().toString());
    }

    /**
     * Makes an empty temporary jpg in the app's files folder and registers a record pointing at
     * it, returning the file so a test can check that deleting the record removes it.
     */
    private static File intruder(String date) throws Exception {
        File photo = File.createTempFile("intruder", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        new FileOutputStream(photo).close();
        IntruderModel model = new IntruderModel();
        model.date = date;
        model.photoPath = photo.getPath();
        IntruderManager.getInstance().addIntruder(model);
        return photo;
    }

    @Test
    public void albumListsByDateShowsAndDeletes() throws Exception {
        // Four records fall on two dates: one on the first date and three on the second. The last
        // one added is kept as newest.
        intruder("2024-05-01");
        intruder("2024-05-02");
        intruder("2024-05-02");
        File newest = intruder("2024-05-02");
        Activity album = openFromAppLock(R.id.rl_intruder_album);
        assertEquals(View.VISIBLE, album.findViewById(R.id.three_intruder_view).getVisibility());

        album.findViewById(R.id.btn_more).performClick();
        Activity list = AppNavigationTest.open(started());
        waitFor(() -> ((ListView) list.findViewById(R.id.listview)).getAdapter() != null);
        // The list shows two rows for four records on two dates, one row per date; its adapter is
        // set only once loading ends, hence the wait above.
        assertEquals(2, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());

        // The photo in one_intruder_view opens the details screen, and confirming there with the
        // dialog's negativeButton deletes that record.
        album.findViewById(R.id.one_intruder_view).findViewById(R.id.img_intruder_photo).performClick();
        Activity details = AppNavigationTest.open(started());
        details.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        List<IntruderModel> left = IntruderManager.getInstance().getIntruders();
        // Three records left and the newest file gone show that this view held the newest record
        // and that its photo file is deleted along with it.
        assertEquals(3, left.size());
        assertFalse(newest.exists());
    }
}
