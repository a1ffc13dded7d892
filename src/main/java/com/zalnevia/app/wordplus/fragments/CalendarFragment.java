/*
 * Shows a calendar and, when a date is touched, opens a dialog whose OK button hands the chosen
 * date back to the host activity as a result extra. One shared instance is handed out through a
 * lazily initialized holder class. The touched date is kept in the year, month and day fields and
 * formatted twice: once for the result and once for the dialog title. A helper also reads the
 * distinct days on which dictionary entries were created within a date range.
 */
package com.zalnevia.app.wordplus.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.db.DbProvider;

import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.CalendarView;

public class CalendarFragment extends Fragment {

  private CalendarView calendar;
  private int year;
  private int month;
  private int day;
  private CalendarView.OnDateChangeListener mDateSetListener = new CalendarView.OnDateChangeListener() {
    @Override
    public void onSelectedDayChange(CalendarView view,
        int pYear, int monthOfYear, int dayOfMonth) {

    }
  };

  /**
   * Returns the same instance on every call. The holder class is loaded, and the fragment built,
   * only on the first call.
   */
  public static CalendarFragment getInstance() {
    return CalendarFragmentHolder.instance;
  }

  private static final class CalendarFragmentHolder {
    private static final CalendarFragment instance = new CalendarFragment();
  }

  private Set<String> getStudyDays(String sd, String ed) {
    Set<String> retval = new HashSet<String>();

    SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();

    // Takes the first ten characters of create_date and strips the dashes, so a value starting
    // with yyyy-MM-dd becomes an eight-digit day string. BETWEEN compares text and includes both
    // sd and ed.
    Cursor cur = db
        .rawQuery(
            " SELECT distinct(replace(SUBSTR(create_date,1,10),'-' ,'' )) as day FROM dic_contents WHERE create_date between ? and ? ",
            new String[] {sd, ed});

    while (cur.moveToNext())
      retval.add(cur.getString(0));

    cur.close();

    return retval;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.calendar);
  }

  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);
    calendar = (CalendarView) view.findViewById(R.id.calendarview);
    calendar.setOnDateChangeListener(mDateSetListener);
    calendar.setOnDateTouchListener(new CalendarView.OnDateTouchListener() {
      @Override
      public void onTouchDate(CalendarView view,
          int pYear, int pMonth, int pDay) {
        year = pYear;
        month = pMonth;
        day = pDay;

        // The month arrives zero-based, hence the plus one: pMonth 0 and pDay 9 give "1-9-", then
        // the year and a trailing space.
        String selectedDate = (month + 1) + "-" + day + "-" + pYear + " ";
        final Bundle data = new Bundle();
        data.putString("dateSelected", selectedDate);
        AlertDialog.Builder alertDlgBulder = new AlertDialog.Builder(getActivity());
        alertDlgBulder.setTitle(year + "-" + (month + 1) + "-" + day);

        View contentView =
            LayoutInflater.inflate(getActivity(), R.layout.custom_list_dialog);
        alertDlgBulder.setView(contentView);
        alertDlgBulder.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtras(data);
                // This only records the result on the host activity; the dialog is dismissed by
                // the button itself.
                getActivity().setResult(FragmentActivity.RESULT_OK, intent);
              }
            });

        alertDlgBulder.show();
      }
    });
  }
}
