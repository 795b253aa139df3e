/*
 * Ranks apps by their summed processTime, shown as a share of the total. onCreate binds the views
 * and starts LoadBatteryTask on a new cached thread pool. The task shows a loading layout, then on
 * a worker thread fills batteryInfos from the running-process entries. Back on the UI thread it
 * installs BatteryRankAdapter and reveals the list. sortAndMerge filters the entries and also
 * builds totalTime, which getView divides by, so it must finish before any row is drawn; getView
 * in turn adds every shown percentage into totalPercent.
 */
package com.brinedor.antivirusnew.batterysaver.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.process2.RunningProcessInfos;
import com.brinedor.antivirusnew.model.BatteryInfo;
import com.brinedor.antivirusnew.roundcornerprogressbar.RoundCornerProgressBar;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public class BatteryRankActivity extends FullscreenActivity {

    /**
     * Replaced as a whole by the worker thread; the UI thread reads it only from onPostExecute
     * onward, after doInBackground has returned.
     */
    private List<BatteryInfo> batteryInfos = new ArrayList<>();
    private ImageView backButton;
    private ListView listView;
    private TextView mostText;
    private RelativeLayout loadingLayout,topLayout;
    private RelativeLayout batteryItemLayout;
    private BatteryRankAdapter adapter;
    private Context context = this;
    /**
     * Denominator for each row's percentage. It starts at 1 rather than 0, so the division in
     * getView can never be by zero. sortAndMerge adds every entry's time to it, including
     * duplicates that get merged and entries that get filtered out.
     */
    private long totalTime = 1;
    /**
     * Running sum of the percentages getView has displayed; it grows on every bind, including when
     * rows are bound again during scrolling.
     */
    private double totalPercent;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics failures are only printed, so they never stop the screen from being built.
        try {
            FlurryAgent.logEvent("User_in_BatteryRank_进入耗电排行");
            EventLogger.logEvent("User_in_BatteryRank_进入耗电排行");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_battery_rank);

        // Views must be bound before the task starts, because executeOnExecutor runs onPreExecute
        // at once on this thread, and onPreExecute touches loadingLayout, listView, topLayout and
        // batteryItemLayout.
        bindViews();

        new LoadBatteryTask().executeOnExecutor(Executors.newCachedThreadPool());

        setListeners();
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        batteryItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FlurryAgent.logEvent("BatteryRankActivity_省电大师推广点击");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A store page opens only when ScreenUtils2.isAppInstalled reports the checked
                // package; when neither checked package is present, the click only logs.
                if (ScreenUtils2.isAppInstalled(context, "cm.du.go.battery.saver")) {
                    ScreenUtils2.openAppInMarket(context, "cm.du.go.battery.saver");
                } else {
                    if (ScreenUtils2.isAppInstalled(context, "com.android.vending")) {
                        ScreenUtils2.openAppInMarket(context, "");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so the exit uses the hold/fade_out pair instead of the
        // default transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void bindViews(){
        listView = (ListView)findViewById(R.id.listview);
        backButton = (ImageView)findViewById(R.id.ivBack);
        mostText = (TextView)findViewById(R.id.tvMost);
        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
        topLayout = (RelativeLayout)findViewById(R.id.rlTop);
        batteryItemLayout = (RelativeLayout)findViewById(R.id.rl_battery_rem_item_layout);
    }

    /**
     * Runs on the task's worker thread and only reassigns batteryInfos; all view work is left to
     * onPostExecute.
     */
    private void loadBatteryData(){
        batteryInfos = getBatteryInfos();

        for (int i=0; i<batteryInfos.size(); i++){
            String string = batteryInfos.get(i).name;
            String string2 = batteryInfos.get(i).pkgName;
        }
    }

    /**
     * Shows the loading state on the UI thread, does the data work on a worker thread, then
     * displays the result on the UI thread.
     */
    class LoadBatteryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            batteryItemLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void ... voids){
            loadBatteryData();
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns; showResult makes the base
         * onPostExecute call itself.
         */
        protected void onPostExecute(Void params){
            showResult(params);
        }

        protected void showResult(Void result){
            super.onPostExecute(result);

            // An empty, disabled 50dp footer leaves space below the last row. It is added before
            // setAdapter, which older platform versions require for footers.
            LinearLayout footLayout = new LinearLayout(context);

            AbsListView.LayoutParams rllp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    ScreenUtils2.dip2px(context, 50.0F));

            footLayout.setLayoutParams(rllp);
            footLayout.setEnabled(false);

            listView.addFooterView(footLayout);
            adapter = new BatteryRankAdapter();
            listView.setAdapter(adapter);

            if (totalPercent>=100){
                batteryInfos.get(0).processTime = batteryInfos.get(0).processTime-(int)(totalPercent-99);
            }

            // setData calls notifyDataSetChanged, so rows are bound from this list; the header on
            // the next line reports getCount(), which is never more than 10.
            adapter.setData(batteryInfos);

            mostText.setText(String.format(getResources().getString(R.string.battery_consume_top), String.valueOf(adapter.getCount())));

            loadingLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * addAll copies references only, so the processTime sums made in sortAndMerge change the same
     * BatteryInfo objects that RunningProcessInfos returned.
     */
    private ArrayList<BatteryInfo> getBatteryInfos() {
        ArrayList<BatteryInfo> cacheInfos = new ArrayList<>();
        cacheInfos.addAll(RunningProcessInfos.getRunningProcessInfos(AntivirusApplication.getInstance()));
        return sortAndMerge(cacheInfos);
    }

    /**
     * Builds the ranked list in one pass. Every entry adds to totalTime; an entry equal to one
     * already kept adds its time to that kept entry; entries from the app's own packages are never
     * kept. Example: times 40, 25 (equal to the first) and 10 give totalTime 1+40+25+10 = 76 and
     * kept entries of 65 and 10.
     */
    private ArrayList<BatteryInfo> sortAndMerge(ArrayList<BatteryInfo> infos) {
        // No entry comes back unchanged, and totalTime then stays 1.
        if (infos == null || infos.isEmpty()) {
            return infos;
        }

        ArrayList<BatteryInfo> list = new ArrayList<>();

        for (int i = 0; i < infos.size(); i++) {
            BatteryInfo info = infos.get(i);

            //加时间
            totalTime = totalTime+info.processTime;

            // bAdd stays true only for an entry that is not yet kept and is not filtered out by
            // package below.
            boolean bAdd = true;
            for (int j = 0; j < list.size(); j++) {
                // Equality comes from BatteryInfo.equals; only the first kept match absorbs the
                // time, and the search then stops.
                if (info.equals(list.get(j))) {
                    //processTime为多个相加
                    list.get(j).processTime = info.processTime + list.get(j).processTime;
                    bAdd = false;
                    break;
                }
            }
            String packageName = info.pkgName;
            // The non-short-circuit | still gives the same result as ||. It drops this app and any
            // package containing "com.brinedor". A null pkgName throws here.
            if (packageName.contains(context.getPackageName())|packageName.contains("com.brinedor")) {
                bAdd = false;
            }
            if (bAdd) {
                list.add(info);
            }
        }

        // Orders by processTime, largest first. Comparing the sign of the long difference, rather
        // than casting it to int, stops large gaps from flipping the order. Example: 65 against 10
        // gives 55, so the result is -1 and 65 ranks first. Equal times keep their merge order,
        // because Collections.sort is stable.
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object o, Object o1) {
                return compareProcessTime((BatteryInfo) o, (BatteryInfo) o1);
            }

            public int compareProcessTime(BatteryInfo info, BatteryInfo info2) {
                long l = info.processTime - info2.processTime;
                if (l > 0)
                    return -1;
                if (l < 0)
                    return 1;
                return 0;
            }
        });

        return list;
    }

    /**
     * Two decimals and a literal percent sign, e.g. 59.8802 becomes "59.88%"; String.format uses
     * the default locale, so the decimal separator may be a comma.
     */
    private String formatPercent(double percent){
        return String.format("%1$.2f%%", percent);
    }

    /**
     * Binds at most the first ten entries of the ranked list; rows reuse convertView and keep a
     * ViewHolder in the view's tag.
     */
    class BatteryRankAdapter extends BaseAdapter{
        private LayoutInflater inflater = LayoutInflater.from(BatteryRankActivity.this);
        private List<BatteryInfo> batteryList;

        public void setData(List<BatteryInfo> list) {
            this.batteryList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before setData there are no rows; lists longer than ten are cut to ten.
            if (batteryList == null) {
                return 0;
            } else if (batteryList.size() > 10) {
                return 10;
            } else {
                return batteryList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return getBatteryInfo(position);
        }

        public BatteryInfo getBatteryInfo(int position) {
            // Returns null before setData; once data is set, a position outside the list throws,
            // as List.get does.
            return batteryList == null ? null : batteryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in the tag supplies the child views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_battery_saver, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.name = (TextView) convertView.findViewById(R.id.appName);
                holder.percent = (TextView)convertView.findViewById(R.id.txtProgress);
                holder.progress = (RoundCornerProgressBar) convertView.findViewById(R.id.progress);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BatteryInfo info = getBatteryInfo(position);
            holder.name.setText(info.name);
            holder.icon.setImageDrawable(info.icon);

            // Share of totalTime as a percentage, with the cast to double made before the multiply
            // so nothing is truncated. Example: processTime 300 with totalTime 501 gives
            // 300*100/501 = 59.88.
            double persent = (double)info.processTime*100/totalTime;
            Log.i("aaa", "percent" + persent);
            // Tiny shares are raised to 0.10 so that no row reads 0.00%; e.g. a share of 0.04 is
            // shown as "0.10%".
            if (persent < 0.10f) {
                persent = 0.10f;
            }
            totalPercent = totalPercent + persent;
            holder.percent.setText(formatPercent(persent));
            // The bar takes an int and gets at least 1, so a 0.10% row still shows a sliver; 59.88
            // truncates to 59.
            holder.progress.setProgress((int) ((persent<1) ? 1 : persent));
            return convertView;
        }

        /**
         * One holder field is shared by all getView calls; each call reassigns it before use.
         */
        private ViewHolder holder;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView percent;
        RoundCornerProgressBar progress;
    }
}
