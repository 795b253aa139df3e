/*
 * Warns about one installed app flagged as harmful and offers to uninstall it. onCreate binds the
 * views, then showVirusInfo reads the package name, detection name and danger level from the
 * intent extras. It fills in the icon, colours, labels and behaviour descriptions. setListeners
 * then wires the two buttons. Close only finishes, while OK opens the system uninstall prompt for
 * the package and finishes at once, without waiting for the user's answer.
 */
package com.brinedor.antivirusnew;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;

public class UserInstallAppActivity extends FullscreenActivity {
    private TextView virusNameView;
    private TextView titleView;
    private TextView virusStyleView;
    private TextView contentView;
    private ImageView closeButton;
    private TextView appNameView;
    private TextView okButton;
    private ImageView appIcon;
    private String packageName;
    private String virusName;
    private String virusType;

    /**
     * Only 1 and 2 change how the screen looks, and getInt gives 0 when the extra is absent.
     */
    private int dangerLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_userinstallapp);

        bindViews();
        showVirusInfo();
        setListeners();
    }

    private void bindViews() {
        virusNameView = (TextView) findViewById(R.id.txt_virus_name);
        titleView = (TextView) findViewById(R.id.txt_title);
        virusStyleView = (TextView) findViewById(R.id.app_style_virus);
        closeButton = (ImageView) findViewById(R.id.iv_cacel);
        appNameView = (TextView) findViewById(R.id.app_name_virus);
        okButton = (TextView) findViewById(R.id.txt_ok);
        contentView = (TextView) findViewById(R.id.txt_content);
        appIcon = (ImageView) findViewById(R.id.img_app);

    }

    public void showVirusInfo() {
        // Expects the extras "pkg", "VirusName" and "dangerLevel", which are the same keys the
        // caller must put in the intent.
        Bundle bundle = getIntent().getExtras();
        packageName = bundle.getString("pkg");
        virusName = bundle.getString("VirusName");
        dangerLevel = bundle.getInt("dangerLevel");

        Drawable icon;
        // When the package cannot be found, the icon falls back to the damaged_package drawable
        // instead of failing.
        try {
            icon = getPackageManager().getApplicationIcon(packageName);
            appIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            appIcon.setImageDrawable(getResources().getDrawable(R.drawable.damaged_package));
        }

        // Level 1 picks the malware type string and level 2 the risk-app string, each with its own
        // fixed colour on the name, type and title labels. Any other level leaves the colours and
        // virusType untouched.
        switch (dangerLevel) {
            case 1:
                virusNameView.setTextColor(0xFFFB5247);
                virusStyleView.setTextColor(0xFFFB5247);
                titleView.setTextColor(0xFFFB5247);
                virusType = getString(R.string.virus_type_malware);
                break;
            case 2:
                virusStyleView.setTextColor(0xFFF69417);
                virusNameView.setTextColor(0xFFF69417);
                titleView.setTextColor(0xFFF69417);
                virusType = getString(R.string.virus_type_riskapp);
                break;
            default:
                break;
        }

        // Both builders collect one tag and one description for each behaviour code found in the
        // detection name, and stay empty when none match.
        StringBuilder title = new StringBuilder();
        StringBuilder content = new StringBuilder();


        // These are plain substring tests, independent of each other and appended in this fixed
        // order. For example, a name containing "sms" and "prv" gets the prv text first and then
        // the sms text, with no separator added between them. contains() ignores word boundaries,
        // so a code also matches inside a longer token.
        if (virusName.contains("prv")) {
            title.append(getString(R.string.behavior_tag_prv));
            content.append(getString(R.string.behavior_desc_prv));
        }
        if (virusName.contains("rmt")) {
            title.append(getString(R.string.behavior_tag_rmt));
            content.append(getString(R.string.behavior_desc_rmt));
        }
        if (virusName.contains("pay")) {
            title.append(getString(R.string.behavior_tag_pay));
            content.append(getString(R.string.behavior_desc_pay));
        }
        if (virusName.contains("spr")) {
            title.append(getString(R.string.behavior_tag_spr));
            content.append(getString(R.string.behavior_desc_spr));
        }
        if (virusName.contains("exp")) {
            title.append(getString(R.string.behavior_tag_exp));
            content.append(getString(R.string.behavior_desc_exp));
        }
        if (virusName.contains("sys")) {
            title.append(getString(R.string.behavior_tag_sys));
            content.append(getString(R.string.behavior_desc_sys));
        }
        if (virusName.contains("fra")) {
            title.append(getString(R.string.behavior_tag_fra));
            content.append(getString(R.string.behavior_desc_fra));
        }
        if (virusName.contains("rog")) {
            title.append(getString(R.string.behavior_tag_rog));
            content.append(getString(R.string.behavior_desc_rog));
        }
        if (virusName.contains("ads")) {
            title.append(getString(R.string.behavior_tag_ads));
            content.append(getString(R.string.behavior_desc_ads));
        }
        if (virusName.contains("pack")) {
            title.append(getString(R.string.behavior_tag_pack));
            content.append(getString(R.string.behavior_desc_pack));
        }
        if (virusName.contains("sms")) {
            title.append(getString(R.string.behavior_tag_sms));
            content.append(getString(R.string.behavior_desc_sms));
        }
        if (virusName.contains("spy")) {
            title.append(getString(R.string.behavior_tag_spy));
            content.append(getString(R.string.behavior_desc_spy));
        }
        if (virusName.contains("bkd")) {
            title.append(getString(R.string.behavior_tag_bkd));
            content.append(getString(R.string.behavior_desc_bkd));
        }
        if (virusName.contains("rtt")) {
            title.append(getString(R.string.behavior_tag_rtt));
            content.append(getString(R.string.behavior_desc_rtt));
        }

        // The display name is looked up from the package name read above, not taken from the
        // extras.
        appNameView.setText(ScreenUtils2.getAppName(this, packageName));
        virusStyleView.setText(virusType);
        virusNameView.setText(virusName);
        titleView.setText(title.toString());
        contentView.setText(content.toString());
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uninstall prompt is only started here and finish follows at once, so this
                // warning is gone whether the user confirms or cancels the removal.
                uninstallPackage(packageName);
                finish();
            }
        });

    }


    /**
     * ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for that app.
     * If no activity can take the intent, the exception is printed and nothing else happens.
     */
    private void uninstallPackage(String packName) {
        Intent uninstallIntent = new Intent();
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.addCategory(Intent.CATEGORY_DEFAULT);
        uninstallIntent.setData(Uri.parse("package:" + packName));
        try {
            startActivity(uninstallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ArrayList<String> installedPackages = new ArrayList<String>();

}
