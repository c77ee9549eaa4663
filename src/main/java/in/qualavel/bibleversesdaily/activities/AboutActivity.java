package in.qualavel.bibleversesdaily.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import in.qualavel.bibleversesdaily.R;

import java.util.Calendar;

public class AboutActivity extends AppCompatActivity {
    private TextView versionView;
    private TextView copyrightView;
    private String versionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        versionView = findViewById(R.id.version);
        copyrightView = findViewById(R.id.copyright);
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, versionName is still null, so the version view is never
        // set.
        if(versionName != null){
            versionView.setText("Version "+versionName);
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // The end year comes from the clock at each launch, so the line reads: symbol, start year,
        // a dash, the current year and the company name, separated by spaces.
        copyrightView.setText(getString(R.string.copyright_symbol)+" "+getString(R.string.company_start_year)+" - "+year+" "+getString(R.string.company_name));
    }

}
