/*
 * Shows the first entry of IntruderManager's list, which addIntruder keeps newest first, with its
 * date and photo. The back button finishes the screen, and the more button opens
 * IntruderListActivity with isFromShow set to true. A static field points to the live screen so
 * other code can reach it.
 */
package com.brinedor.antivirusnew.intruder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.utils.BitmapLoader;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.intruder.model.IntruderManager;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.security.R;

import java.util.ArrayList;

/**
 * "Intruder caught": the newest intruder photo, and a way to the album (opened with isFromShow,
 * so the album's screens close this one when the app leaves the front).
 */
public class IntruderShowActivity extends FullscreenActivity {

    /**
     * Set in onCreate and cleared in onDestroy. Holds null while no screen is alive.
     */
    public static IntruderShowActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_show);
        instance = this;

        ArrayList<IntruderModel> intruders = IntruderManager.getInstance().getIntruders();
        // With no intruders saved, the date and photo views keep what the layout gives them.
        if (!intruders.isEmpty()) {
            ((TextView) findViewById(R.id.txt_intruder_date)).setText(intruders.get(0).date);
            ((ImageView) findViewById(R.id.img_intruder_photo))
                    .setImageBitmap(BitmapLoader.loadBitmap(intruders.get(0).photoPath));
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntruderShowActivity.this, IntruderListActivity.class);
                intent.putExtra(PrefKeys.isFromShow, true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer screen created before this one's
        // onDestroy runs keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
