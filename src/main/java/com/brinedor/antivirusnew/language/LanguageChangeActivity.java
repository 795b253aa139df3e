/*
 * Shows a single-choice list of app languages and applies the chosen one. onCreate finds the
 * layout views, then attaches click handlers, then loads the list from LanguageUtils. Tapping a
 * row clears every check flag and checks that row. Save applies the checked code through
 * LanguageUtils, closes the screen with a slide animation and posts an EventBus event whose
 * receiveName is Main_recreate.
 */
package com.brinedor.antivirusnew.language;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.model.LanguageInfo;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.security.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LanguageChangeActivity extends FullscreenActivity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout saveLayout;
    private ListView languageList;
    private LanguageAdapter adapter;
    private LanguageUtils languageUtils;
    /**
     * Same list object that LanguageUtils holds, so check flags set here are the ones read back on
     * Save.
     */
    private List<LanguageInfo> languages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_change);
        // Views must be found before listeners can be attached to them; the item listener reads
        // languages and adapter only on a tap, so initData can safely come last.
        initViews();
        setListeners();
        initData();

    }


    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_language_back);
        saveLayout = (RelativeLayout) findViewById(R.id.rl_language_save);
        languageList = (ListView) findViewById(R.id.lv_language_list);
    }

    public void setListeners() {
        backButton.setOnClickListener(this);
        saveLayout.setOnClickListener(this);

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps at most one row checked, including the row
                // preselected from the device language.
                for(LanguageInfo languageInfo : languages){
                    languageInfo.setCheck(false);
                }

                // getItemAtPosition goes through LanguageAdapter.getItem, so info is the same
                // object held in languages.
                LanguageInfo info= (LanguageInfo) languageList.getItemAtPosition(position);
                if(info != null){
                    info.setCheck(true);
                }
                // Redraws the visible rows so their checkboxes reflect the new flags.
                adapter.notifyDataSetChanged();

            }
        });

    }

    public void initData() {
        languageUtils = new LanguageUtils(this);
        languages = languageUtils.getLanguages();
        adapter = new LanguageAdapter();
        languageList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_language_back:
                onBackPressed();
                break;
            case R.id.rl_language_save:
                // Falls back to en when no row is checked; if several were checked, the last one
                // wins because the loop does not stop at the first match.
                String code = "en";
                for (LanguageInfo info : languages) {
                    if (info.isCheck()) {
                        code = info.getLanguageStr();
                    }
                }
                languageUtils.changeLanguage(code);
                this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

                // Posted after changeLanguage has returned, so any subscriber handling this event
                // already sees the updated configuration.
                MessageEventBus messageEventBus = new MessageEventBus();
                messageEventBus.receiveName = "Main_recreate";
                EventBus.getDefault().post(messageEventBus);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list yields 0 rows.
            return (null != languages ? (languages.size() > 0 ? languages.size() : 0)
                    : 0);
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            // Reuses the holder stored on a recycled row, or else inflates a new row and caches
            // its two child views as a tag, so findViewById runs once per row view.
            ViewHolder viewHolder = null;
            LanguageInfo languageInfo = languages.get(position);
            if (null != converView) {
                viewHolder = (ViewHolder) converView.getTag();
            } else {
                converView = View.inflate(getApplicationContext(), R.layout.item_language_listview, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) converView.findViewById(R.id.tv_language_name);
                viewHolder.checkBox = (CheckBox) converView.findViewById(R.id.cb_language);
                converView.setTag(viewHolder);
            }


            viewHolder.nameText.setText(languageInfo.getLanguageName());
            // The checkbox is set from the model on every bind, so a recycled row never keeps the
            // previous row's tick.
            viewHolder.checkBox.setChecked(languageInfo.isCheck());
            return converView;
        }

        @Override
        public Object getItem(int arg0) {
            return languages.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; the item click handler works from position, not id.
            return 0;
        }

    }

    /**
     * Caches a row's name and checkbox views; stored as the row view's tag.
     */
    class ViewHolder {
        TextView nameText;
        CheckBox checkBox;
    }

}
