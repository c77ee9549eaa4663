/*
 * Shows one quote passed in by the starting Intent, through the extras quote, author and qID, with
 * share, copy and favorite buttons and a banner ad. The text and author come only from the extras.
 * The like state is read from and written to QuoteDatabaseHelper by qID, so the extras must
 * describe the same quote as that database id. Home navigates up to the parent activity.
 */
package in.qualavel.bibleversesdaily.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.helpers.QuoteDatabaseHelper;

import java.io.IOException;

public class SingleQuoteActivity extends ToolbarActivity {

    private Button shareButton;
    private Button copyButton;
    private TextView quoteText;
    private TextView quoteAuthor;
    private ImageButton favButton;
    /**
     * Quote and author from the Intent extras; author is null when the caller sends none.
     */
    private String quote = null;
    private String author = null;
    /**
     * Defaults to 1 when the Intent carries no qID, so the favorite button then reads and writes
     * the flag of quote id 1.
     */
    private int quoteId;
    private QuoteDatabaseHelper quoteDbHelper;

    /**
     * Uses the same clipboard format as the home screen, a quote then a line "- author" when an
     * author exists, but the confirmation text here is a literal, not a string resource.
     */
    private void copyQuote(){
        String quoteVar = quote;
        if(author != null){
            quoteVar += "\n- " + author;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Quote", quoteVar);
        clipboard.setPrimaryClip(clip);
        Snackbar.make(quoteText, "Quote Copied", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Reads the stored flag first and writes the opposite value (0 or 1), then swaps the icon; the
     * icon only mirrors the database value.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_quote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come first: ToolbarActivity sets the layout here, and all findViewById calls below
        // depend on it.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try{
            quoteDbHelper = new QuoteDatabaseHelper(this);
        }
        catch (IOException ioe){
            ioe.printStackTrace();
        }
        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adview_single);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6E94F1C9036E601B114BD262A49521AE").addTestDevice("85519495CBB676B91E7BE03137E7823D") .build();
        adView.loadAd(adRequest);
        shareButton = this.findViewById(R.id.shareButton);
        copyButton = this.findViewById(R.id.copyButton);
        quoteAuthor = this.findViewById(R.id.quoteAuthor);
        quoteText = this.findViewById(R.id.quoteText);
        favButton = this.findViewById(R.id.favButton);
        author = intent.getStringExtra("author");
        quote= intent.getStringExtra("quote");
        quoteId = intent.getIntExtra("qID", 1);
        // The starting icon comes from the stored like flag for quoteId, so it agrees with a like
        // made on another screen.
        if(quoteDbHelper.isLiked(quoteId)){
            favButton.setImageResource(R.drawable.ic_fav_on);
        }else {
            favButton.setImageResource(R.drawable.ic_fav_off);

        }
        quoteText.setText(quote);
        // With no author, the author view is left untouched.
        if(author != null) {
            quoteAuthor.setText("- "+author);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
            // Puts the quote on its own line followed by "-author" with no space, the same format
            // as MainActivity.shareQuote, and lets the chooser pick the target app.
            private void share(){
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = quote + "\n";
                if(author != null){
                    shareBody += "-" + author;
                }

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharemsg_sub));
                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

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

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
           case android.R.id.home:
                // Up goes to the declared parent activity, as in AllQuotesActivity.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
