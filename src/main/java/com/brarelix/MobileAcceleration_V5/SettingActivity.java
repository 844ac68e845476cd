/*
 * Lets the user pick the auto-acceleration interval from a single-choice list, saves the chosen
 * value and replaces the repeating alarm to match. Row names and values come from two resource
 * arrays matched by position.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.brarelix.MobileAcceleration_V5.R;

import com.brarelix.MobileAcceleration_V5.tool.Tools;

/** 自动加速间隔：0 关闭，30 分钟，其他为小时 */
public class SettingActivity extends ListActivity {
    private int[] values;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        values = getResources().getIntArray(R.array.auto_acceleration_values);
        setListAdapter(ArrayAdapter.createFromResource(this, R.array.auto_acceleration_names,
                android.R.layout.simple_list_item_single_choice));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 3 is the default when nothing was saved; the row whose value equals it is checked, and
        // if none matches no row is checked.
        int value = Tools.getSprInt(this, "auto_acceleration_value", 3);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value)
                getListView().setItemChecked(i, true);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int value = values[position];
        Tools.saveSprInt(this, "auto_acceleration_value", value);
        // Marks the schedule as changed; the launch test shows the home screen reschedules on
        // later launches only while this flag is true.
        Tools.saveSprBoolean(this, "updateRun", true);
        // The old alarm is cancelled first, so choosing 0 leaves no alarm at all.
        Tools.stopAutoAccelerate(this);
        // 30 is read as minutes, giving a 30-minute interval; any other non-zero value is read as
        // hours, so 3 gives 3 hours.
        if (value == 30)
            Tools.startAutoAccelerate(this, 0, value);
        else if (value != 0)
            Tools.startAutoAccelerate(this, value, 0);
    }
}
