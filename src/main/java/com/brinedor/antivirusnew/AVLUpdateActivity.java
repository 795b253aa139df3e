/*
 * onCreate binds the views, shows the stored version line and starts an update at once. The back
 * icon and the button share onClick. startUpdate keeps the button disabled until the engine's
 * callback reports an end. A negative result shows failure and leaves the stored versions alone.
 * Any other result stores the database and engine versions, clears the outdated flag and redraws
 * the version line.
 */
package com.brinedor.antivirusnew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;

/**
 * Updates the virus database by hand: runs AVLEngine.update as soon as the screen opens, shows its
 * progress and result, and stores the versions in use. The button runs it again.
 */
public class AVLUpdateActivity extends FullscreenActivity implements View.OnClickListener {

    private TextView versionText;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avl_update);
        ImageView backButton = (ImageView) findViewById(R.id.iv_update_back);
        versionText = (TextView) findViewById(R.id.tv_update_version);
        statusText = (TextView) findViewById(R.id.tv_update_status);
        progressBar = (ProgressBar) findViewById(R.id.pb_update);
        updateButton = (Button) findViewById(R.id.btn_update_start);
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        showVersion();
        startUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_update_back:
                onBackPressed();
                break;
            case R.id.btn_update_start:
                startUpdate();
                break;
        }
    }

    private void showVersion() {
        // The fallback " " fills the format when no version string has been stored yet.
        versionText.setText(String.format(getString(R.string.virus_versions),
                PrefUtils.getString(PrefKeys.virusPresentVersions, " ")));
    }

    private void startUpdate() {
        // Only updateEnd enables the button again, so a second update cannot be started while one
        // is running.
        updateButton.setEnabled(false);
        progressBar.setProgress(0);
        statusText.setText(R.string.update_now);
        AVLEngine.update(new AVLUpdateCallback() {
            @Override
            public void updateStart() {
            }

            @Override
            public void updateProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void updateEnd(int result) {
                updateButton.setEnabled(true);
                // On failure the bar stays where the engine last set it, and the stored versions
                // are left unchanged.
                if (result < 0) {
                    statusText.setText(R.string.update_fail);
                    return;
                }
                progressBar.setProgress(100);
                // Uses the same "database & engine" format that AntivirusApplication writes on
                // first start.
                PrefUtils.putString(PrefKeys.virusPresentVersions,
                        AVLEngine.GetVirusDatabaseVersion() + " & " + AVLEngine.GetEngineVersion());
                PrefUtils.putBoolean(PrefKeys.virusVersionsOld, false);
                // A result of 1 shows the completed message; any other non-negative result shows
                // the already-latest message.
                statusText.setText(result == 1 ? R.string.update_over_ok : R.string.update_latest);
                showVersion();
            }
        });
    }
}
