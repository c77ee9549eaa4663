/*
 * Base for screens with a toolbar: onCreate sets the subclass layout from getLayoutId. When that
 * layout has an R.id.toolbar view, it becomes the support action bar with the activity title, an
 * up arrow and white title text. Subclasses must call super.onCreate before looking up views.
 */
package in.qualavel.bibleversesdaily.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import in.qualavel.bibleversesdaily.R;

public abstract class ToolbarActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    protected abstract int getLayoutId();

    private void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        this.toolbar = this.findViewById(R.id.toolbar);
        // Layouts without a toolbar view skip all setup, and the toolbar field stays null for
        // subclasses.
        if (this.toolbar != null) {
            this.setSupportActionBar(this.toolbar);
            this.setupActionBar(this.getSupportActionBar());
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // The navigation icon runs onBackPressed, so a subclass override of it, such
                    // as MainActivity's, also handles toolbar icon taps.
                    ToolbarActivity.this.onBackPressed();
                }
            });
            this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }
}
