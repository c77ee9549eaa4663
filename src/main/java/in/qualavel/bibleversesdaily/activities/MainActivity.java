/*
 * Runs the home screen: the current quote from QuoteDatabaseHelper with favorite, copy and share
 * buttons, a navigation drawer leading to other screens and to store and web pages, a banner ad,
 * and an interstitial ad in front of the full quote list. onCreate prepares the ads and the
 * helper, calls super.onCreate to get the layout, then wires the views and loads the shown quote.
 * Each onResume asks the helper to update the quote of the day, reloads the quote and its like
 * icon, and clears notifications. A stored flag lets back open AlarmSettingsDialog once, answered
 * via onDoNow and onLater.
 */
package in.qualavel.bibleversesdaily.activities;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import in.qualavel.bibleversesdaily.PrefKeys;
import in.qualavel.bibleversesdaily.PreferenceStore;
import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.compat.AndroidVersion;
import in.qualavel.bibleversesdaily.helpers.QuoteDatabaseHelper;
import in.qualavel.bibleversesdaily.widgets.AlarmSettingsDialog;

import java.io.IOException;

public class MainActivity extends ToolbarActivity
        implements NavigationView.OnNavigationItemSelectedListener, AlarmSettingsDialog.AlarmSettingsDialogListener {

    private Button allQuotesButton;
    private Button shareButton;
    private Button copyButton;
    private TextView quoteText;
    private TextView quoteAuthor;
    private ImageButton favButton;
    private QuoteDatabaseHelper quoteDbHelper;
    /**
     * Id of the quote on screen, taken from getShownQuoteId in onCreate and onResume and used by
     * refreshQuote and toggleFavorite.
     */
    private int quoteId;
    private PreferenceStore appPrefs;
    private InterstitialAd interstitialAd;
    /**
     * Text and author of the displayed quote, set by refreshQuote for copy and share; the author
     * stays null when the quote has none.
     */
    private String currentQuote = null;
    private String currentAuthor = null;

    /**
     * Reads the stored like flag for quoteId from the database rather than from the icon, writes
     * the opposite value (1 liked, 0 not), then sets the matching icon and a Snackbar message.
     */
    private void toggleFavorite(){
        if(quoteDbHelper.isLiked(quoteId)){
            quoteDbHelper.saveLikeStatus(0, quoteId);
            favButton.setImageResource(R.drawable.ic_fav_off);
            Snackbar.make(quoteText, getString(R.string.quote_favorites_off), Snackbar.LENGTH_SHORT).show();
        }
        else {
            quoteDbHelper.saveLikeStatus(1, quoteId);
            favButton.setImageResource(R.drawable.ic_fav_on);
            Snackbar.make(quoteText, getString(R.string.quote_favorites), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies plain text labelled Quote, adding a second line "- author" only when an author is
     * known. Example: text "Be still" with author "Psalm 46:10" becomes "Be still", then "- Psalm
     * 46:10" on the next line.
     */
    private void copyQuote(){
        String quote = currentQuote;
        if(currentAuthor != null){
            quote += "\n- " + currentAuthor;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Quote", quote);
        clipboard.setPrimaryClip(clip);
        Snackbar.make(quoteText, getString(R.string.quote_copied), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Must call loadQuote before reading the helper's quoteText and quoteAuthor fields; with no
     * author the author view is cleared, so the previous quote's author does not stay on screen.
     */
    private void refreshQuote(){
        quoteDbHelper.loadQuote(quoteId);
        currentAuthor = quoteDbHelper.quoteAuthor;
        currentQuote = quoteDbHelper.quoteText;
        quoteText.setText(quoteDbHelper.quoteText);
        if(quoteDbHelper.quoteAuthor != null) {
            quoteAuthor.setText("- "+quoteDbHelper.quoteAuthor);
        }else {
            quoteAuthor.setText("");
        }
    }

    /**
     * Offers the quote to any app that accepts ACTION_SEND text through a chooser; unlike
     * copyQuote, the author follows "-" with no space, on the line after the quote.
     */
    private void shareQuote(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = currentQuote + "\n";
        if(currentAuthor != null){
            shareBody += "-" + currentAuthor;
        }
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharemsg_sub));
        sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    /**
     * cancelAll removes every notification this app has posted, not only the quote reminders.
     */
    private void cancelNotifications(){
        // It is for canceling notification in Drawer
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();  //cancel all notifications
    }

    /**
     * startActivity with an options argument exists only from Jelly Bean on, so newer versions
     * also pass the scene transition options, and older ones use the plain call.
     */
    private void openAllQuotes(){
        Intent intent = new Intent(this, AllQuotesActivity.class);
        if(AndroidVersion.isJellyBeanOrLater()) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        }else {
            startActivity(intent);
        }
    }
    /**
     * Requests the next interstitial; called once in onCreate and again from the ad listener after
     * each interstitial, so an ad is normally pending for the all-quotes button.
     */
    private void loadInterstitialAd(){

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                "6E94F1C9036E601B114BD262A49521AE").addTestDevice("85519495CBB676B91E7BE03137E7823D").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Uses the same version check as openAllQuotes.
     */
    private void openFavorites(){
        Intent intent = new Intent(this, FavoritesActivity.class);
        if(AndroidVersion.isJellyBeanOrLater()) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        }else {
            startActivity(intent);
        }
    }

    /**
     * The market URI is built from this package's own id, so the listing always matches the
     * installed app.
     */
    private void rateApp(){
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName())));
    }

    private void openDeveloperApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.partnerapp"));
        startActivity(intent);
    }
    /**
     * The shared store link is also built from getPackageName rather than a fixed id.
     */
    private void shareApp(){
        Intent shareItnt = new Intent(Intent.ACTION_SEND);
        shareItnt.setType("text/plain");
        shareItnt.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_share));
        shareItnt.putExtra(Intent.EXTRA_TEXT,"Try this awesome android app - "+getString(R.string.app_name)+"\nhttps://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(shareItnt, "Share via"));
    }
    private void openFacebook(){
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/ExamplePage/")));
    }
    private void openMoreApps(){
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:Example Publisher")));
    }
    /**
     * Uses the same version check as openAllQuotes.
     */
    private void openSettings(){
        Intent intent = new Intent(this, SettingsActivity.class);
        if(AndroidVersion.isJellyBeanOrLater()) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        }else {
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onDoNow(DialogFragment dialog) {
        dialog.dismiss();
        openSettings();

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer id maps to one action; an unknown id does nothing, but the drawer call below
        // and the true result still apply, and true marks the tapped item as selected.
        int id = item.getItemId();
        if (id == R.id.nav_more) {
            openAllQuotes();
        } else if (id == R.id.nav_more_apps) {
            openMoreApps();
        } else if (id == R.id.nav_like) {
            openFacebook();
        } else if (id == R.id.nav_manage) {
            openSettings();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_favorites) {
            openFavorites();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The fragment tag lets the manager find the dialog again; its answers come back through
     * onDoNow and onLater.
     */
    public void showAlarmDialog(){
        new AlarmSettingsDialog().show(getSupportFragmentManager(), "AlarmSettingsDialog");
    }

    @Override
    public void onLater(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Show the alarm settings dialog once, on the first back press
            if(appPrefs.getBoolean(PrefKeys.ALARM_DIALOG_SHOWN) == false){
                showAlarmDialog();
                appPrefs.putBoolean(PrefKeys.ALARM_DIALOG_SHOWN, true);
            }
            else {
                super.onBackPressed();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.admob_add_id));
        appPrefs = new PreferenceStore(this, PrefKeys.PREFS_NAME);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_app_id));

        loadInterstitialAd();

        try{
            quoteDbHelper = new QuoteDatabaseHelper(this);
        }
        catch (IOException ioe){
            ioe.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        // ToolbarActivity turns the up arrow on for every screen, and the home screen has no
        // parent, so it is turned back off here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6E94F1C9036E601B114BD262A49521AE").addTestDevice("85519495CBB676B91E7BE03137E7823D").build();
        adView.loadAd(adRequest);

        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        ImageView adImage = headerView.findViewById(R.id.ad_image);

        // Tapping this image opens a store listing through openDeveloperApps.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeveloperApps();
            }
        });

        allQuotesButton = findViewById(R.id.allQuotesButton);
        shareButton = findViewById(R.id.shareButton);
        copyButton = findViewById(R.id.copyButton);
        favButton = findViewById(R.id.favButton);
        quoteAuthor = findViewById(R.id.quoteAuthor);
        quoteText = findViewById(R.id.quoteText);

        // Shows the stored shown id as is; onResume, which runs after onCreate, calls
        // updateQuoteOfDay and loads the quote again.
        quoteId = quoteDbHelper.getShownQuoteId();
        refreshQuote();

        allQuotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the interstitial if it is ready, otherwise go straight to all quotes
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                else {
                    openAllQuotes();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQuote();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyQuote();
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        // Only onAdClosed has a body: it requests the next interstitial before starting
        // AllQuotesActivity, so a later tap can show a fresh ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Request a new ad
                loadInterstitialAd();
                // open all quotes
                openAllQuotes();
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps this screen free of an options menu.
        return false;
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(quoteDbHelper != null) {
            // Passes the current shown id to updateQuoteOfDay, then reads the shown id again so
            // the screen follows whatever the helper now reports.
            quoteDbHelper.updateQuoteOfDay(quoteDbHelper.getShownQuoteId());
            quoteId = quoteDbHelper.getShownQuoteId();
            refreshQuote();
        }
        // The icon is set here rather than in refreshQuote, so it also reflects likes changed on
        // other screens while this one was paused.
        if(quoteDbHelper.isLiked(quoteId)){
            favButton.setImageResource(R.drawable.ic_fav_on);
        }else {
            favButton.setImageResource(R.drawable.ic_fav_off);

        }
        super.onResume();
        // Cancel any shown notifications
        cancelNotifications();

    }
}
