/*
 * Parses the area array once in the constructor into nested ordered maps, from province to city to
 * district list, then builds a new dialog on every show. Selection flows left to right. A province
 * tap calls onProvinceChanged, which refills the city column and, through onCityChanged, the
 * district column, each reset to its first row. The style setters are read when show builds the
 * columns and rows, so they take effect only if called before show.
 */
package com.xy.mtp.widget.citypick.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.mtp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province / city / district picker shown at the bottom of the screen: three columns, a tap
 * chooses a row (and refills the columns to its right), "确定" reports the three names.
 * The area data is the string array citypick_area, one "province,city,district" per item.
 */
public class CityPicker implements View.OnClickListener {

    // 循环显示时列表重复的次数
    private static final int CYCLE_REPEAT = 100;

    private final Context context;
    /**
     * LinkedHashMap keeps the array's order, so each column lists names in the order they first
     * appear.
     */
    private final Map<String, Map<String, List<String>>> areas = new LinkedHashMap<>();

    private int textColor = 0xFF333333;
    private float textSize = 16;
    private int visibleItems = 5;
    private boolean cyclic;

    private Dialog dialog;
    private Column provinceColumn;
    private Column cityColumn;
    private Column districtColumn;
    private CityPickListener listener;

    public CityPicker(Context context) {
        this.context = context;
        for (String item : context.getResources().getStringArray(R.array.citypick_area)) {
            // Each item must split into at least three parts. A repeated province or city reuses
            // its existing entry, while a repeated district is added again.
            String[] parts = item.split(",");
            Map<String, List<String>> cities = areas.get(parts[0]);
            if (cities == null) {
                cities = new LinkedHashMap<>();
                areas.put(parts[0], cities);
            }
            List<String> districts = cities.get(parts[1]);
            if (districts == null) {
                districts = new ArrayList<>();
                cities.put(parts[1], districts);
            }
            districts.add(parts[2]);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setVisibleItemCount(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnCityPickListener(CityPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A new root, new columns and a new dialog are made on each show, so earlier selections
        // are not kept from one show to the next.
        View root = LayoutInflater.from(context).inflate(R.layout.view_city_picker, null);
        provinceColumn = new Column((ListView) root.findViewById(R.id.city_picker_province));
        cityColumn = new Column((ListView) root.findViewById(R.id.city_picker_city));
        districtColumn = new Column((ListView) root.findViewById(R.id.city_picker_district));
        root.findViewById(R.id.city_picker_cancel).setOnClickListener(this);
        root.findViewById(R.id.city_picker_confirm).setOnClickListener(this);

        provinceColumn.setItems(new ArrayList<>(areas.keySet()));
        // Fills the city and district columns for the first province, which setItems has just
        // selected.
        onProvinceChanged();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A tap outside closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void onProvinceChanged() {
        // The cities are the selected province's keys, in the order they appear in the array.
        cityColumn.setItems(new ArrayList<>(areas.get(provinceColumn.getSelected()).keySet()));
        onCityChanged();
    }

    private void onCityChanged() {
        // Passes the district list stored in areas itself, not a copy.
        districtColumn.setItems(areas.get(provinceColumn.getSelected()).get(cityColumn.getSelected()));
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both reach dismiss, but only confirm with a listener set reports the
        // names, in province, city, district order.
        if (v.getId() == R.id.city_picker_confirm && listener != null) {
            listener.onCityPicked(provinceColumn.getSelected(), cityColumn.getSelected(),
                    districtColumn.getSelected());
        }
        // The dialog is created in show, so this handler only runs after show.
        dialog.dismiss();
    }

    /**
     * One column: a list of names of which one is selected (highlighted).
     */
    private class Column extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final ListView listView;
        private List<String> items = new ArrayList<>();
        /**
         * An index into items, not a ListView position; in cyclic mode, positions are mapped back
         * to it with modulo.
         */
        private int selected;

        Column(ListView listView) {
            this.listView = listView;
            listView.setAdapter(this);
            listView.setOnItemClickListener(this);
        }

        void setItems(List<String> items) {
            this.items = items;
            // Resetting to 0 keeps selected inside the new list, because the caller reads
            // getSelected right after to fill the next column.
            selected = 0;
            notifyDataSetChanged();
            // 只显示visibleItems行
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With textSize 16 each row is 32 sp, so five visible rows make the list 160 sp tall.
            params.height = visibleItems * rowHeight();
            listView.setLayoutParams(params);
            // In cyclic mode the list starts at the middle copy. For 3 items there are 300
            // positions and the start is 150; 150 % 3 = 0 matches the reset selection and leaves
            // room to scroll either way.
            listView.setSelection(cyclic ? items.size() * (CYCLE_REPEAT / 2) : 0);
        }

        /**
         * Needs a non-empty list, because items.get throws IndexOutOfBoundsException otherwise.
         */
        String getSelected() {
            return items.get(selected);
        }

        private int rowHeight() {
            // A row is twice the text size, in sp.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 2,
                    context.getResources().getDisplayMetrics());
        }

        @Override
        public int getCount() {
            // Repeats the list 100 times so it seems to scroll without end. An empty list gives 0
            // rows, so the modulo in getItem and getView is never reached with a zero size.
            return cyclic ? items.size() * CYCLE_REPEAT : items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            // Returns the plain position, so repeated copies of an item get distinct ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView can only be a TextView made below, so the cast holds.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(context);
                row.setGravity(Gravity.CENTER);
                row.setSingleLine(true);
                // The height is set once per new row, while text, size and colour are set again on
                // every bind because rows are recycled.
                row.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, rowHeight()));
            }
            int index = position % items.size();
            row.setText(items.get(index));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setTextColor(textColor);
            // The selected row is fully opaque and the others are dimmed to 40 %.
            row.setAlpha(index == selected ? 1f : 0.4f);
            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the tapped position back to an item: position 152 in a 3-item cyclic list
            // selects index 2.
            selected = position % items.size();
            // Redraws so the full-opacity highlight moves to the tapped row.
            notifyDataSetChanged();
            // Refills only the columns to the right; the district column has nothing after it.
            if (this == provinceColumn) {
                onProvinceChanged();
            } else if (this == cityColumn) {
                onCityChanged();
            }
        }
    }

    public interface CityPickListener {
        /**
         * Varargs that onClick fills with exactly three names: province, city, district.
         */
        void onCityPicked(String... citys);
    }
}
