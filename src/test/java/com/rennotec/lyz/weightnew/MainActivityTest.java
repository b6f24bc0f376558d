/*
 * Robolectric tests that drive MainActivity end to end through the pseudo-terminal and the
 * loopback API server that StationTestBase sets up. Each test launches the activity and plays the
 * controller: it waits for request frames with expect and answers them with reply. It then checks
 * the screen, the toasts and the records the server saved. The helpers chain the usual steps:
 * openDoorWithCode gets the door opened for CODE, weigh asks for and answers one weighing, and
 * doorOpensThenWeigh does both once a door request has been made. The server is static, so saved
 * records pile up across tests, and tests that stop it restart it in a finally block.
 */
package com.rennotec.lyz.weightnew;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.rennotec.lyz.weightnew.app.AppLifecyclesImpl;
import com.rennotec.lyz.weightnew.mvp.adapter.MySpinnerAdapter;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends StationTestBase {
    /**
     * The tests expect this code to be accepted whether typed or scanned, while the shorter FBA12
     * is refused.
     */
    static final String CODE = "FBA123456";

    @Test
    public void startOpensTheSerialPortShowsTheScreenAndAsksForPermissionsThenTheBoardId() throws Exception {
        // Both permissions start denied, so the activity has to ask for them; the test then
        // answers the request as granted.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        launch();
        assertTrue(Hawk.isBuilt());
        assertTrue(Timber.treeCount() > 0);
        // The serial port is already open and has a receive listener right after setup, before any
        // permission is granted.
        assertTrue(AppLifecyclesImpl.serialPortUtils.serialPortStatus);
        assertNotNull(AppLifecyclesImpl.serialPortUtils.receiveListener);
        assertEquals("FBA", text(R.id.tv_user_name));
        assertFalse(activity.findViewById(R.id.tv_subtim).isEnabled());
        // Robolectric records the permission request as an activity started for result; its intent
        // carries the names asked for, and they are compared in order.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(permissions), Arrays.asList(request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        // The granted results go back on the same request intent; only after that does the test
        // wait for the function 1 frame, the board-ID request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        expect(1);
    }

    @Test
    public void boardIdReplyIsStoredAndFillsTheGrid() throws Exception {
        launchWithGrid(BOARD);
        assertEquals(BOARD, Hawk.get("mainBoardId"));
        assertEquals("设备ID：" + BOARD, text(R.id.tv_id));
        // The server's data for this board yields four cells; cell 0 starts at 0.0 KG before any
        // weighing.
        assertEquals(4, grid().getAdapter().getItemCount());
        assertEquals("塑料", cellText(0, R.id.tv_lable));
        assertEquals("0.0 KG", cellText(0, R.id.tv_weight));
    }

    @Test
    public void boardErrors_emptyListUnknownBoardAndServerFailure() throws Exception {
        launch();
        expect(1);
        // This reply and the later board replies are sent without waiting for another request
        // frame; the WN2019A02 answer gives the data error toast.
        reply(1, "WN2019A02".getBytes("US-ASCII"));
        waitForToast("数据获取异常");
        reply(1, "WN2019X99".getBytes("US-ASCII"));
        // An unknown board is still stored in Hawk and the loading dialog closes, yet the ID line
        // keeps the board from the earlier reply.
        waitFor(() -> "WN2019X99".equals(Hawk.get("mainBoardId")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("设备ID：WN2019A02", text(R.id.tv_id));
        // With the server down, a valid board reply makes the activity finish; the finally block
        // brings the server back on the same port for later tests.
        server.stop();
        try {
            reply(1, BOARD.getBytes("US-ASCII"));
            waitFor(() -> activity.isFinishing());
        } finally {
            restartServer();
        }
    }

    @Test
    public void knownPhoneIsKeptAsUserAndOpensTheDoor() throws Exception {
        launch();
        type(R.id.et_phone_number, PHONE);
        click(R.id.tv_search_phone);
        // Function 2 is the frame the app writes to open the door; the known phone number is then
        // kept as the activity's current user.
        expect(2);
        assertEquals(PHONE, activity.getPhoneNumber());
    }

    @Test
    public void phoneRules_emptyMalformedAndUnknown() throws Exception {
        launch();
        // With the field empty the click shows no toast at all.
        click(R.id.tv_search_phone);
        assertNull(ShadowToast.getTextOfLatestToast());
        // This 11-digit number is refused with the format toast.
        type(R.id.et_phone_number, "12812345678");
        click(R.id.tv_search_phone);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A well-formed number missing from the server's users gives the not-found toast and
        // leaves no current user.
        type(R.id.et_phone_number, "13900000000");
        click(R.id.tv_search_phone);
        waitForToast("手机号码不存在");
        assertNull(activity.getPhoneNumber());
    }

    @Test
    public void loadingDialogShowsWhileTheServerAnswers() throws Exception {
        launch();
        type(R.id.et_phone_number, PHONE);
        click(R.id.tv_search_phone);
        // The click shows a ProgressDialog while the lookup is pending; the cast fails the test if
        // the latest dialog is of another kind.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载...", shadowOf((ProgressDialog) loading).getMessage().toString());
        // By the time the door request is written the dialog has been dismissed.
        expect(2);
        assertFalse(loading.isShowing());
    }

    @Test
    public void scannerGunBurstOpensTheDoor() throws Exception {
        launch();
        // The virtual keyboard map turns each character of CODE into key down and up events, with
        // shift events for capitals, as a scanner that types like a keyboard sends them.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(CODE.toCharArray())) {
            activity.dispatchKeyEvent(event);
        }
        // Only the ENTER key down is sent; it ends the burst, and the collected code opens the
        // door as a typed one would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        expect(2);
    }

    @Test
    public void typedCodeRulesThenOpensTheDoor() throws Exception {
        launch();
        // tv_user_name doubles as the code entry field: emptied, it gives the prompt toast and is
        // set back to FBA.
        type(R.id.tv_user_name, "");
        click(R.id.tv_scan_result);
        assertEquals("请扫描或输入二维码", ShadowToast.getTextOfLatestToast());
        assertEquals("FBA", text(R.id.tv_user_name));
        // A code of the wrong form gives the invalid-code toast.
        type(R.id.tv_user_name, "FBA12");
        click(R.id.tv_scan_result);
        assertEquals("您输入的二维码不正确", ShadowToast.getTextOfLatestToast());
        type(R.id.tv_user_name, CODE);
        click(R.id.tv_scan_result);
        expect(2);
    }

    void openDoorWithCode(String board) throws Exception {
        launchWithGrid(board);
        type(R.id.tv_user_name, CODE);
        click(R.id.tv_scan_result);
        expect(2);
        // The controller's answer to the door request carries no data; the prompt toast shows the
        // app took it.
        reply(2, new byte[0]);
        waitForToast("请放入物品并点击开始称重");
    }

    @Test
    public void doorOpenedShowsTheCodeAndEnablesWeighing() throws Exception {
        openDoorWithCode(BOARD);
        // Once the door is open, the user field shows the code and the weigh button is enabled
        // with its start label.
        assertEquals(CODE, text(R.id.tv_user_name));
        assertEquals("开始称重", text(R.id.tv_subtim));
        assertTrue(activity.findViewById(R.id.tv_subtim).isEnabled());
    }

    void weigh(int... positionsAndWeights) throws Exception {
        click(R.id.tv_subtim);
        // The toast is checked straight away, without waitFor, because click already ran the
        // looper.
        assertEquals("正在进行称重", ShadowToast.getTextOfLatestToast());
        // Function 9 is the weight request; the reply data holds three bytes per bin, built by
        // weights.
        expect(9);
        reply(9, weights(positionsAndWeights));
    }

    @Test
    public void weighShowsEachBinAndClosesTheDoor() throws Exception {
        openDoorWithCode(BOARD);
        // Bin 0 gets 150 hundredths of a kilogram and bin 2 gets none.
        weigh(0, 150, 2, 0);
        waitForToast("称重成功，请检阅无误后上传信息");
        // A function 3 frame follows the successful weighing.
        expect(3);
        assertEquals("上传信息", text(R.id.tv_subtim));
        waitFor(() -> "1.5 KG".equals(cellText(0, R.id.tv_weight)));
        int yellow = activity.getResources().getColor(R.color.yello);
        // A weighed cell shows its weight in yellow; bin 2, weighed at zero, stays at 0.0 KG.
        assertEquals(yellow, ((TextView) grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_weight)).getCurrentTextColor());
        assertEquals("0.0 KG", cellText(2, R.id.tv_weight));
    }

    @Test
    public void weighWithNothingInsideReopensTheDoor() throws Exception {
        openDoorWithCode(BOARD);
        // Every bin in this reply weighs zero.
        weigh(0, 0);
        waitForToast("请放入物品进行称重");
        // Instead of a function 3 frame the app writes a new door-opening frame and returns the
        // button to its start label.
        expect(2);
        assertEquals("开始称重", text(R.id.tv_subtim));
    }

    /** The controller opens the door for the user who asked, then weighs these bins. */
    void doorOpensThenWeigh(int... positionsAndWeights) throws Exception {
        expect(2);
        reply(2, new byte[0]);
        waitForToast("请放入物品并点击开始称重");
        weigh(positionsAndWeights);
        waitForToast("称重成功，请检阅无误后上传信息");
    }

    @Test
    public void uploadSavesTheWeightsAndResetsTheScreen() throws Exception {
        // The server is shared by every test in the class, so saved records are counted from here
        // rather than from zero.
        int before = server.saved().size();
        launchWithGrid(BOARD);
        type(R.id.et_phone_number, PHONE);
        click(R.id.tv_search_phone);
        // The phone user puts 100 hundredths into bin 0.
        doorOpensThenWeigh(0, 100);
        click(R.id.tv_subtim);
        waitForToast("本次称重已完成，谢谢");
        // A finished upload empties the phone field.
        assertEquals("", text(R.id.et_phone_number));
        // the next user comes by code: the weighing is theirs, not the last phone's
        type(R.id.tv_user_name, CODE);
        click(R.id.tv_scan_result);
        // The code user puts 230 hundredths into bin 1.
        doorOpensThenWeigh(1, 230);
        click(R.id.tv_subtim);
        waitForToast("本次称重已完成，谢谢");
        List<JsonObject> saved = server.saved();
        assertEquals(before + 2, saved.size());
        assertEquals(PHONE, saved.get(before).get("userId").getAsString());
        JsonObject record = saved.get(before + 1);
        assertEquals(CODE, record.get("userId").getAsString());
        // Bin 1's record carries code 02, and its weight is 230 / 100 = 2.3 kg.
        assertEquals("02", record.get("code").getAsString());
        assertEquals(BOARD, record.get("mainBoardId").getAsString());
        assertEquals(2.3, record.get("weight").getAsDouble(), 1e-9);
        // After a successful upload the user field falls back to FBA and the weigh button is
        // disabled again.
        assertEquals("FBA", text(R.id.tv_user_name));
        assertFalse(activity.findViewById(R.id.tv_subtim).isEnabled());
    }

    @Test
    public void uploadErrors_refusedThenUnreachable() throws Exception {
        openDoorWithCode(BOARD);
        // The stored board now names one the server's data doesn't hold, so the server refuses the
        // upload's records with errcode 404.
        reply(1, "WN2019X99".getBytes("US-ASCII"));
        waitFor(() -> "WN2019X99".equals(Hawk.get("mainBoardId")));
        weigh(0, 100);
        waitForToast("称重成功，请检阅无误后上传信息");
        // Toasts are counted rather than matched by text, because two answers come back.
        int toasts = ShadowToast.shownToastCount();
        activity.onChangeClick(activity.findViewById(R.id.tv_subtim)); // tapped twice before the first answer
        click(R.id.tv_subtim);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2); // both answers are taken, each for the whole weighing
        // The refusal toast ends with the server's errcode, and the user field is reset to FBA as
        // after a success.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":404"));
        assertEquals("FBA", text(R.id.tv_user_name));
        type(R.id.tv_user_name, CODE);
        click(R.id.tv_scan_result);
        doorOpensThenWeigh(0, 100);
        // With the server stopped the next upload cannot connect and shows the failure toast; the
        // finally block restarts the server on the same port.
        server.stop();
        try {
            click(R.id.tv_subtim);
            waitForToast("上传失败");
        } finally {
            restartServer();
        }
    }

    /**
     * Returns the list in the most recently created dialog; each type choice opens a new dialog,
     * so callers fetch it again after every click.
     */
    ListView dialogList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_info);
    }

    @Test
    public void gridCellTypeIsChangedThroughTypeAndSubTypeLists() throws Exception {
        launchWithGrid(BOARD);
        grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_container).performClick();
        // Tapping cell 1 offers the four types.
        ListView types = dialogList();
        assertEquals(4, types.getAdapter().getCount());
        // Choosing type 0 relabels the cell and opens a second dialog with that type's two
        // sub-types.
        types.performItemClick(null, 0, 0);
        waitFor(() -> "塑料".equals(cellText(1, R.id.tv_lable)));
        ListView subTypes = dialogList();
        assertEquals(2, subTypes.getAdapter().getCount());
        subTypes.performItemClick(null, 1, 1);
        waitFor(() -> "塑料袋".equals(cellText(1, R.id.tv_lable)));
        // Sub-type 1 of type 0 gives the activity's garbage list the code 0102 at position 1.
        assertEquals("0102", activity.getGarbageList().get(1).getCode());
        reply(9, weights(1, 150)); // the weighing binds the cell anew; it keeps its types and weight when changed again
        waitFor(() -> "1.5 KG".equals(cellText(1, R.id.tv_weight)));
        grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_container).performClick();
        // Choosing type 2 and then its sub-type 1 relabels the cell while the weight from the
        // earlier reply stays.
        dialogList().performItemClick(null, 2, 2);
        waitFor(() -> "纸类".equals(cellText(1, R.id.tv_lable)));
        dialogList().performItemClick(null, 1, 1);
        waitFor(() -> "花纸".equals(cellText(1, R.id.tv_lable)));
        assertEquals("1.5 KG", cellText(1, R.id.tv_weight));
    }

    @Test
    public void gridCellWithoutSubTypesSaysSo() throws Exception {
        launchWithGrid(BOARD);
        // Cell 3's type has no sub-types, so the tap shows this toast.
        grid().findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.layout_container).performClick();
        assertEquals("该垃圾类型暂无子分类", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishesTheActivity() {
        launch();
        click(R.id.tv_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spinnerAdapterListsTheTypeNames() {
        InfoBean bean = new InfoBean();
        bean.setName("金属");
        // The adapter is built from an application context and two beans; position 1 renders the
        // named bean's name in tv_title.
        View view = new MySpinnerAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(new InfoBean(), bean)).getView(1, null, null);
        assertEquals("金属", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
    }
}
