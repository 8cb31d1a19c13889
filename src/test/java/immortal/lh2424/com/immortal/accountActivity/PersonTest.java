/*
 * Robolectric tests drive the person screens as a user would. They open the list from the home
 * screen, add, edit, promote and delete people, pick solar or lunar birthdays and hours, and check
 * both the screens and what SharedPClass stores. The private helpers cover the repeated gestures:
 * opening the list, tapping a row and then a dialog item, reading rows, and tapping a picker label
 * and waiting. Several assertions go through TestSetup.waitFor because the home chart and the
 * picker lists change only after the click has returned. Each test starts fresh from
 * TestSetup.startHome or startApp.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.TestSetup;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.publicActivity.ChooseBirthdayActivity;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * People: the list (home imbt_temp1), the edit form (新增 / 修改), the birthday picker and the hour
 * dialog. The store starts with the two seeded people [命主 男, 命主 女], both born 2017年10月29日.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * Taps the home screen's people entry and returns the list activity that click started. Tests
     * reopen the list this way after an action has finished it.
     */
    private static PersonListActivity openList(IndexMenuActivity home) throws Exception {
        home.findViewById(R.id.imbt_temp1).performClick();
        return TestSetup.next(home);
    }

    /** Taps a row of the list and picks 设为命主 (0), 修改 (1) or 删除 (2). */
    private static void act(PersonListActivity list, int row, int action) {
        // performItemClick with a null view only fires the item listener, which raises the row's
        // action dialog. The latest dialog is then taken to be that one.
        ListView view = (ListView) list.findViewById(R.id.list_temp0);
        view.performItemClick(null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // Idling the main looper runs whatever the chosen action posted, such as a list refresh or
        // finishing, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The rows the person list shows: name(time) 阳历:... 农历:... */
    private static ArrayList<String> rows(PersonListActivity list) {
        ListView view = (ListView) list.findViewById(R.id.list_temp0);
        ArrayList<String> texts = new ArrayList<>();
        // Each row is built fresh from the adapter with no convert view, so the text reflects the
        // adapter's data rather than what is on screen. The three texts are joined with single
        // spaces, e.g. "张三(9时5分) 阳历:2023年03月22日 农历:2023年闰2月1日".
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            texts.add(((TextView) row.findViewById(R.id.tx_temp0)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tx_temp1)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tx_temp2)).getText());
        }
        return texts;
    }

    /** The labels the picker lists (years, months or days). */
    private static ArrayList<String> labels(ChooseBirthdayActivity picker) {
        ListView view = (ListView) picker.findViewById(R.id.list_temp0);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // The picker's adapter items are the label strings themselves, so the cast reads them
            // without inflating any row view.
            texts.add((String) view.getAdapter().getItem(i));
        }
        return texts;
    }

    /**
     * The home header reads name(sex):solar date, e.g. "命主(女):2017年10月29日".
     */
    private static String header(IndexMenuActivity home) {
        return ((TextView) home.findViewById(R.id.tx_temp0)).getText().toString();
    }

    /** Taps the picker's row with this text; a year row waits for the month rows of its query. */
    private static void pick(final ChooseBirthdayActivity picker, String text) throws Exception {
        // The labels are copied before the tap so the wait below can tell when the list has been
        // replaced.
        final ArrayList<String> before = labels(picker);
        // Passing the wanted text as the message makes a failure show which label was absent.
        assertTrue(text, before.contains(text));
        ListView view = (ListView) picker.findViewById(R.id.list_temp0);
        view.performItemClick(null, before.indexOf(text), 0);
        // A year or month tap replaces the list with the next level once its query returns, while
        // a day tap finishes the picker instead. The wait therefore accepts either a changed list
        // or a finishing activity.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !labels(picker).equals(before) || picker.isFinishing();
            }
        });
    }

    /** From the list, 新增 opens the edit form. */
    private static PersonEditActivity newPerson(PersonListActivity list) throws Exception {
        // head_btn_right on the list is 新增, and the edit form it starts is returned.
        list.findViewById(R.id.head_btn_right).performClick();
        return TestSetup.next(list);
    }

    /** The edit form's hour button, its time dialog set and confirmed. */
    public static void setHour(Activity edit, int hour, int minute) {
        // bt_temp2 opens the time dialog, whose hour is in 24-hour form, so (23, 30) means half
        // past eleven at night.
        edit.findViewById(R.id.bt_temp2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The positive button writes the time onto bt_temp2 without zero padding: 9 and 5 become
        // "9时5分".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Adds 张三 as 女 (spinner index 1) with a lunar leap-month birthday and a 9:05 hour, then checks
     * the form, the list and the home chart.
     */
    @Test
    public void addPersonWithLunarBirthdayAndHour() throws Exception {
        final IndexMenuActivity home = TestSetup.startHome();
        PersonListActivity list = openList(home);
        PersonEditActivity edit = newPerson(list);
        ((EditText) edit.findViewById(R.id.edit_temp0)).setText("张三");
        ((Spinner) edit.findViewById(R.id.spinner_temp0)).setSelection(1);

        // bt_temp0 opens the birthday picker, and bt_temp21 switches it to lunar labels. The picks
        // then walk year, then month, then day.
        edit.findViewById(R.id.bt_temp0).performClick();
        ChooseBirthdayActivity picker = TestSetup.next(edit);
        picker.findViewById(R.id.bt_temp21).performClick();
        pick(picker, "2023年");
        pick(picker, "2023年闰2月");
        pick(picker, "2023年闰2月1日");
        // Picking a day closes the picker and hands the date back to the form. The birthday button
        // shows the solar date first and the lunar one in brackets: lunar 2023年闰2月1日 comes back as
        // 2023年03月22日.
        assertTrue(picker.isFinishing());
        Button birthday = (Button) edit.findViewById(R.id.bt_temp0);
        assertEquals("2023年03月22日(农历:2023年闰2月1日)", birthday.getText().toString());

        setHour(edit, 9, 5);
        assertEquals("9时5分", ((Button) edit.findViewById(R.id.bt_temp2)).getText().toString());
        // bt_temp3 saves, and the form finishes only once name, hour and birthday are all set.
        edit.findViewById(R.id.bt_temp3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());

        // A new person goes to the top, so the list grows from the two seeded rows to three, with
        // 张三 at index 0.
        assertEquals(3, rows(list).size());
        assertEquals("张三(9时5分) 阳历:2023年03月22日 农历:2023年闰2月1日", rows(list).get(0));
        // The home chart is recomputed for the first person after the save rather than at once.
        // The test waits for lunarMap's dayMap to carry the new solar date before reading the
        // header and pillars.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2023年03月22日".equals(IndexMenuActivity.plateClass.lunarMap.get("dayMap"));
            }
        });
        // Spinner index 1 was 女, which the header and sexMap both show.
        assertEquals("张三(女):2023年03月22日", header(home));
        assertEquals("女", IndexMenuActivity.plateClass.lunarMap.get("sexMap"));
        // lunarDay and lunarTime are the day and hour pillars computed for 2023-03-22 at 9:05.
        assertEquals("己卯", IndexMenuActivity.plateClass.lunarMap.get("lunarDay"));
        assertEquals("己巳", IndexMenuActivity.plateClass.lunarMap.get("lunarTime"));
    }

    /**
     * Promotes the second seeded person, deletes down to one, then checks that the last person
     * cannot be deleted.
     */
    @Test
    public void listMakesFirstAndDeletesButKeepsOne() throws Exception {
        final IndexMenuActivity home = TestSetup.startHome();
        PersonListActivity list = openList(home);
        // Both seeded rows render the same, because the sex that tells them apart is not part of
        // the row text.
        String seeded = "命主(12时00分) 阳历:2017年10月29日 农历:2017年9月10日";
        assertEquals(2, rows(list).size());
        assertEquals(seeded, rows(list).get(1));

        // Action 0 (设为命主) on row 1 moves the female 命主 to the top and closes the list. The home
        // header follows once sexMap turns 女.
        act(list, 1, 0);
        assertTrue(list.isFinishing());
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "女".equals(IndexMenuActivity.plateClass.lunarMap.get("sexMap"));
            }
        });
        assertEquals("命主(女):2017年10月29日", header(home));

        // The list finished, so it is reopened. Deleting row 0 removes the promoted 女, and the
        // header falls back to the remaining 男.
        list = openList(home);
        act(list, 0, 2);
        assertEquals(1, rows(list).size());
        assertEquals("命主(男):2017年10月29日", header(home));
        // Deleting the only remaining person is refused with a toast, and the stored array keeps
        // its single entry.
        act(list, 0, 2);
        assertEquals("至少保留一位命主", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPClass.getParamArray(list).size());
    }

    @Test
    public void editSavesAndRefusesIncompleteForms() throws Exception {
        final IndexMenuActivity home = TestSetup.startHome();
        PersonListActivity list = openList(home);
        // Action 1 (修改) on row 1 opens the form filled from the female seed. The birthday button
        // is in the "solar(农历:lunar)" form.
        act(list, 1, 1);
        PersonEditActivity edit = TestSetup.next(list);
        EditText name = (EditText) edit.findViewById(R.id.edit_temp0);
        assertEquals("命主", name.getText().toString());
        assertEquals("女", ((Spinner) edit.findViewById(R.id.spinner_temp0)).getSelectedItem());
        assertEquals("2017年10月29日(农历:2017年9月10日)", ((Button) edit.findViewById(R.id.bt_temp0)).getText().toString());
        // An empty name is refused with a toast before anything else is checked.
        name.setText("");
        edit.findViewById(R.id.bt_temp3).performClick();
        assertEquals("请输入命主姓名", ShadowToast.getTextOfLatestToast());
        // After renaming, the save replaces the edited person instead of adding one. The count
        // stays 2 and the edited person moves to the top.
        name.setText("李四");
        edit.findViewById(R.id.bt_temp3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertEquals("李四(12时00分) 阳历:2017年10月29日 农历:2017年9月10日", rows(list).get(0));
        assertEquals(2, rows(list).size());
        // As in the add test, the header refresh is awaited rather than read at once.
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "李四(女):2017年10月29日".equals(header(home));
            }
        });

        // A new form with only a name first reports the absent hour; only after setHour does it
        // report the absent birthday. Validation therefore runs name, hour, then birthday.
        edit = newPerson(list);
        ((EditText) edit.findViewById(R.id.edit_temp0)).setText("王五");
        edit.findViewById(R.id.bt_temp3).performClick();
        assertEquals("请录入命主时辰", ShadowToast.getTextOfLatestToast());
        setHour(edit, 23, 30);
        edit.findViewById(R.id.bt_temp3).performClick();
        assertEquals("请录入命主生日", ShadowToast.getTextOfLatestToast());
        // Neither refused save finishes the form or adds to the store, which still holds two
        // people.
        assertTrue(!edit.isFinishing());
        assertEquals(2, SharedPClass.getParamArray(edit).size());
    }

    /** The edit form, closed by its back button, leaves no receiver for a picked birthday behind. */
    @Test
    public void closedEditFormLeavesNoReceiver() throws Exception {
        PersonListActivity list = openList(TestSetup.startHome());
        list.findViewById(R.id.head_btn_right).performClick();
        // The edit screen is built through an ActivityController from the intent the list started,
        // so the test can drive its pause, stop and destroy by hand.
        ActivityController<PersonEditActivity> edit = Robolectric.buildActivity(PersonEditActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        Intent picked = new Intent("com.immortal.PersonEditActivity");
        // While the form is open, exactly one receiver matches the picked-birthday action.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(picked).size());
        edit.get().findViewById(R.id.head_image_left).performClick();
        assertTrue(edit.get().isFinishing());
        // Under Robolectric, finishing does not run the lifecycle by itself. The explicit pause,
        // stop and destroy let the form unregister, after which no receiver matches.
        edit.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(picked).size());
    }

    /** Insert and edit put the person first (dropping the edited slot), delete closes the gap. */
    @Test
    public void storedListAfterInsertMakeFirstAndDelete() throws Exception {
        // Works on SharedPClass directly, with no list screen involved.
        Activity app = TestSetup.startApp();
        HashMap<String, String> zhang = SharedPClass.initPersonMap("女");
        zhang.put("nameMap", "张三");
        // Index -1 inserts 张三 in front of the two seeds, giving [张三 女, 命主 男, 命主 女].
        new SharedPClass(-1, zhang, app);
        assertEquals("[张三, 命主, 命主]", names(app));
        assertEquals("[女, 男, 女]", sexes(app));
        // Saving the map at index 2 back with index 2 moves it to the front and drops its old
        // slot, giving [命主 女, 张三 女, 命主 男].
        new SharedPClass(2, SharedPClass.getParamArray(app).get(2), app);
        assertEquals("[命主, 张三, 命主]", names(app));
        assertEquals("[女, 女, 男]", sexes(app));
        // Deleting index 1 (张三) shifts the last entry down to give [女, 男], and personNum, stored
        // as a string, drops from 3 to "2".
        SharedPClass.delPersonInfo(1, app);
        assertEquals("[女, 男]", sexes(app));
        assertEquals("2", SharedPClass.getParam("personNum", app));
    }

    /**
     * Reads each stored map's nameMap in order and prints them as a list string such as "[张三, 命主,
     * 命主]". sexes does the same with sexMap.
     */
    private static String names(Activity app) {
        ArrayList<String> out = new ArrayList<>();
        for (HashMap<String, String> m : SharedPClass.getParamArray(app)) out.add(m.get("nameMap"));
        return out.toString();
    }

    private static String sexes(Activity app) {
        ArrayList<String> out = new ArrayList<>();
        for (HashMap<String, String> m : SharedPClass.getParamArray(app)) out.add(m.get("sexMap"));
        return out.toString();
    }

    /** Lunar 2023 has 闰2月 after 2月; its days are listed apart from 2月's. Solar mode and 重选. */
    @Test
    public void pickerMonthAndDayListsForALeapYear() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        PersonEditActivity edit = newPerson(openList(home));
        edit.findViewById(R.id.bt_temp0).performClick();
        ChooseBirthdayActivity picker = TestSetup.next(edit);
        // In solar mode the year list ends with 1901年. It is kept to compare against after
        // switching back from lunar mode.
        ArrayList<String> years = labels(picker);
        assertEquals("1901年", years.get(years.size() - 1));

        picker.findViewById(R.id.bt_temp21).performClick();
        pick(picker, "2023年");
        // Lunar 2023 lists thirteen months, with 闰2月 third, right after 2月.
        assertEquals("[2023年1月, 2023年2月, 2023年闰2月, 2023年3月, 2023年4月, 2023年5月, 2023年6月, "
                + "2023年7月, 2023年8月, 2023年9月, 2023年10月, 2023年11月, 2023年12月]", labels(picker).toString());
        // Rendering position 2 checks that the adapter's view shows the leap label, not only that
        // the adapter holds it.
        View shown = ((ListView) picker.findViewById(R.id.list_temp0)).getAdapter().getView(2, null, null);
        assertEquals("2023年闰2月", ((TextView) shown.findViewById(R.id.tx_temp0)).getText().toString());
        // Lunar 2023年2月 has 30 days, the last being 2023年2月30日, whereas 闰2月 has 29.
        pick(picker, "2023年2月");
        assertEquals(30, labels(picker).size());
        assertEquals("2023年2月30日", labels(picker).get(29));
        // head_btn_right (重选) returns the picker to the year list, so the year has to be picked
        // again.
        picker.findViewById(R.id.head_btn_right).performClick();
        pick(picker, "2023年");
        pick(picker, "2023年闰2月");
        assertEquals(29, labels(picker).size());
        assertEquals("2023年闰2月1日", labels(picker).get(0));

        // bt_temp20 switches back to solar, and the list again equals the saved year list.
        picker.findViewById(R.id.bt_temp20).performClick();
        assertEquals(years, labels(picker));
        pick(picker, "2024年");
        assertEquals(12, labels(picker).size());
        // Solar month labels are zero-padded (02月), unlike lunar ones. February 2024 lists 29 days
        // because 2024 is a leap year.
        pick(picker, "2024年02月");
        assertEquals(29, labels(picker).size());
        pick(picker, "2024年02月29日");
        // Picking 2024年02月29日 fills the form with that solar date and its lunar date 2024年1月20日.
        assertEquals("2024年02月29日(农历:2024年1月20日)", ((Button) edit.findViewById(R.id.bt_temp0)).getText().toString());
    }

    /** DivineInputActivity's date and hour buttons (reached as a user: 占卜 list, item, 已有结果提交卦象). */
    @Test
    public void divineInputDateAndHourDialogs() throws Exception {
        IndexMenuActivity home = TestSetup.startHome();
        TestSetup.signIn(home, "user1");
        // The test signs in first. relative_temp0 then opens the divination list, whose adapter is
        // set only after its data arrives, hence the wait.
        home.findViewById(R.id.relative_temp0).performClick();
        final Activity divines = TestSetup.next(home);
        TestSetup.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) divines.findViewById(R.id.list_temp0)).getAdapter() != null;
            }
        });
        ((ListView) divines.findViewById(R.id.list_temp0)).performItemClick(null, 0, 0);
        // bt_temp0 raises a choice dialog, and its item 1 starts the input screen.
        divines.findViewById(R.id.bt_temp0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity input = TestSetup.next(divines);

        Button day = (Button) input.findViewById(R.id.bt_temp20);
        day.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = (DatePicker) dialog.findViewById(R.id.date_picker);
        // The date button and the DatePicker start out agreeing. getMonth is zero-based, so the
        // format adds 1.
        assertEquals(day.getText().toString(), String.format("%d年%02d月%02d日", date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
        // updateDate takes a zero-based month, so (2020, 4, 3) is 3 May, shown as "2020年05月03日".
        date.updateDate(2020, 4, 3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2020年05月03日", day.getText().toString());
        // Reopening the dialog restores the stored date, again with zero-based month 4.
        day.performClick();
        date = (DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.date_picker);
        assertEquals("2020-4-3", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());

        Button hour = (Button) input.findViewById(R.id.bt_temp21);
        hour.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
        // 7:08 shows unpadded as "7时8分", and the reopened dialog starts again from hour 7, minute
        // 8.
        time.setHour(7);
        time.setMinute(8);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("7时8分", hour.getText().toString());
        hour.performClick();
        time = (TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time_picker);
        assertEquals("7:8", time.getHour() + ":" + time.getMinute());
    }
}
