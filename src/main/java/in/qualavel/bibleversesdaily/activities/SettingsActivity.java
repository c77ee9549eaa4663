/*
 * Shows the settings screen: getLayoutId gives ToolbarActivity the activity_settings layout, and
 * onCreate puts a new SettingsFragment into its settings_container.
 */
package in.qualavel.bibleversesdaily.activities;

import android.os.Bundle;

import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.settings.SettingsFragment;

//Hosts SettingsFragment below the toolbar
public class SettingsActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses replace, not add, so the container holds one settings fragment even when onCreate
        // runs again.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();
    }
}
